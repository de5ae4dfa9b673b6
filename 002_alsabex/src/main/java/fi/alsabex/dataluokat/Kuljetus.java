/*
 * Models one delivery for one customer on one date, round and Tyyppi, holding the three food
 * counts plus the address, key, note and diet text copied from the customer. Objects come from an
 * Asiakas (counts taken for that date and type), from the copy constructor, or from rows of the
 * kuljetukset table via haeKierroksenKuljetukset and parsiResultSet. tallenna inserts or updates
 * depending on whether id still holds -1, and tallennaUusi writes the generated key back so later
 * saves update the same row. The database methods open their own connection through
 * Tietokanta.haeYhteys and report SQLExceptions in a SiirtoVirhe dialog, returning false or null
 * instead of throwing.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;

public class Kuljetus implements TietokantaOlio {
    /**
     * Stored in the tyyppi column as the constant's name via toString and read back with valueOf,
     * so renaming a constant breaks reading existing rows; a stored text that matches no constant
     * makes valueOf throw IllegalArgumentException.
     */
    public enum Tyyppi {
        Lounas, Päivällinen;
    }
    /**
     * -1 marks an object with no table row yet; tallenna relies on it to choose an insert, and
     * tallennaUusi replaces it with the generated key.
     */
    private int id = -1;
    private int asiakasID;
    private String nimi;
    private LocalDate kuljetusPäivämäärä;
    private int kuljetusKierros;
    private Tyyppi tyyppi;
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String osoite;
    private String lisätieto;
    private String avainTieto;
    private String ruokarajoite;
    /**
     * Copies every field, id included, so the copy refers to the same row and tallenna on it
     * updates that row rather than inserting. The String and LocalDate values are immutable, so
     * edits to one object never show in the other.
     */
    public Kuljetus(Kuljetus vanha) {
        this.id = vanha.id;
        this.asiakasID = vanha.asiakasID;
        this.nimi = vanha.nimi;
        this.kuljetusPäivämäärä = vanha.kuljetusPäivämäärä;
        this.kuljetusKierros = vanha.kuljetusKierros;
        this.tyyppi = vanha.tyyppi;
        this.salaatit = vanha.salaatit;
        this.pääruoat = vanha.pääruoat;
        this.jälkiruoat = vanha.jälkiruoat;
        this.osoite = vanha.osoite;
        this.lisätieto = vanha.lisätieto;
        this.avainTieto = vanha.avainTieto;
        this.ruokarajoite = vanha.ruokarajoite;
    }
    /**
     * id stays -1, so the first tallenna inserts. The counts come from asiakas for this pvm and
     * tyyppi, the same lookups palautaMäärät repeats later.
     */
    public Kuljetus(Asiakas asiakas, LocalDate pvm, int kuljetusKierros, Tyyppi tyyppi) {
        this.asiakasID = asiakas.getId();
        this.nimi = asiakas.getNimi();
        this.kuljetusPäivämäärä = pvm;
        this.kuljetusKierros = kuljetusKierros;
        this.tyyppi = tyyppi;
        this.salaatit = asiakas.getKuljetuksenSalaatit(pvm, tyyppi);
        this.pääruoat = asiakas.getKuljetuksenPääruoat(pvm, tyyppi);
        this.jälkiruoat = asiakas.getKuljetuksenJälkiruoat(pvm, tyyppi);
        this.osoite = asiakas.getOsoite();
        this.avainTieto = asiakas.getAvainTieto();
        this.lisätieto = asiakas.getLisätiedot();
        this.ruokarajoite = asiakas.getErityisruokavalio();
    }
    /**
     * Rebuilds a stored row for parsiResultSet; tyyppi is the last parameter although it is
     * assigned early, so the argument order at the call must follow this signature.
     */
    private Kuljetus(int id, int asiakasID, String nimi, LocalDate kuljetusPäivämäärä, int kuljetusKierros, int salaatit, int pääruoat, int jälkiruoat, String osoite, String lisätieto, String avainTieto, String ruokarajoite, Tyyppi tyyppi) {
        this.id = id;
        this.asiakasID = asiakasID;
        this.nimi = nimi;
        this.kuljetusPäivämäärä = kuljetusPäivämäärä;
        this.kuljetusKierros = kuljetusKierros;
        this.tyyppi = tyyppi;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.osoite = osoite;
        this.lisätieto = lisätieto;
        this.avainTieto = avainTieto;
        this.ruokarajoite = ruokarajoite;
    }
    /**
     * Returns the deliveries of one round, date and type: null when no connection could be opened
     * or the query failed (after its dialog), an empty list when nothing matches. A failure while
     * reading rows is handled inside parsiResultSet, so that case returns the rows read so far
     * rather than null.
     */
    public static ArrayList<Kuljetus> haeKierroksenKuljetukset(LocalDate päivä, int kuljetusKierros, Tyyppi tyyppi) {
        ArrayList<Kuljetus> lista;
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kuljetukset WHERE kuljetusKierros = ? and kuljetusPäivämäärä = ? and tyyppi = ?");
            stmt.setInt(1, kuljetusKierros);
            stmt.setDate(2, Date.valueOf(päivä));
            stmt.setString(3, tyyppi.toString());
            ResultSet rs = stmt.executeQuery();
            lista = parsiResultSet(rs);
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
            return null;
        }
        return lista;
    }
    @Override
    public boolean tallennaUusi(){
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO kuljetukset (asiakasID, nimi, kuljetusPäivämäärä, kuljetusKierros, tyyppi, salaatit, pääruoat, jälkiruoat, ruokarajoite, osoite, avainTieto, lisätieto) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setInt(1, asiakasID);
            stmt.setString(2, nimi);
            stmt.setDate(3, Date.valueOf(kuljetusPäivämäärä));
            stmt.setInt(4, kuljetusKierros);
            stmt.setString(5, tyyppi.toString());
            stmt.setInt(6, salaatit);
            stmt.setInt(7, pääruoat);
            stmt.setInt(8, jälkiruoat);
            stmt.setString(9, ruokarajoite);
            stmt.setString(10, osoite);
            stmt.setString(11, avainTieto);
            stmt.setString(12, lisätieto);
            // A zero row count is turned into an SQLException so it takes the same
            // dialog-and-false path as a driver error.
            int muokatutRivit = stmt.executeUpdate();
            if (muokatutRivit == 0) {
                throw new SQLException("Kuljetuksen luominen epäonnistui, rivejä ei muokattu");
            }
            // RETURN_GENERATED_KEYS above makes the new row's key available here; storing it means
            // a second tallenna updates this row instead of inserting another one.
            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    setId(generatedKeys.getInt(1));
                }
                else {
                    throw new SQLException("Kuljetuksen luominen epäonnistui, id:tä ei saatu");
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }
    /**
     * Overwrites every column of the row whose id matches, with id bound last to fill the WHERE
     * placeholder. The affected row count is not checked, so true is returned even when no row has
     * that id.
     */
    @Override
    public boolean päivitäTietokantaan() {
        try (Connection tietokanta = Tietokanta.haeYhteys()){
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE kuljetukset set asiakasID = ?, nimi = ?, kuljetusPäivämäärä = ?, kuljetusKierros = ?, tyyppi = ?, salaatit = ?, pääruoat = ?, jälkiruoat = ?, ruokarajoite = ?, osoite = ?, avainTieto = ?, lisätieto = ? WHERE id = ?");
            stmt.setInt(1, asiakasID);
            stmt.setString(2, nimi);
            stmt.setDate(3, Date.valueOf(kuljetusPäivämäärä));
            stmt.setInt(4, kuljetusKierros);
            stmt.setString(5, tyyppi.toString());
            stmt.setInt(6, salaatit);
            stmt.setInt(7, pääruoat);
            stmt.setInt(8, jälkiruoat);
            stmt.setString(9, ruokarajoite);
            stmt.setString(10, osoite);
            stmt.setString(11, avainTieto);
            stmt.setString(12, lisätieto);
            stmt.setInt(13, id);
            stmt.executeUpdate();
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }
    @Override
    public boolean poista() {
        // Pitäskö tää ekaks kysyä varmistusdialogin kautta?
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            String sql = "DELETE FROM kuljetukset WHERE id = " + id;
            Statement stmt = tietokanta.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }
    /**
     * Chooses insert or update from id alone: -1 inserts, any other value updates the row with
     * that key.
     */
    @Override
    public boolean tallenna() {
        if (id == -1) return tallennaUusi();
        else return päivitäTietokantaan();
    }
    /**
     * Maps each row by column name, so column order in the table does not matter. rs.getDate
     * returns null for an SQL NULL, so a row without kuljetusPäivämäärä stops with a
     * NullPointerException; tyyppi is stripped first so surrounding whitespace in the stored text
     * still matches a constant.
     */
    private static ArrayList<Kuljetus> parsiResultSet(ResultSet rs) {
        ArrayList<Kuljetus> kuljetukset = new ArrayList<>();
        try {
            while (rs.next()) {
                Kuljetus uusi = new Kuljetus(
                        rs.getInt("id"),
                        rs.getInt("asiakasID"),
                        rs.getString("nimi"),
                        rs.getDate("kuljetusPäivämäärä").toLocalDate(),
                        rs.getInt("kuljetusKierros"),
                        rs.getInt("salaatit"),
                        rs.getInt("pääruoat"),
                        rs.getInt("jälkiruoat"),
                        rs.getString("osoite"),
                        rs.getString("lisätieto"),
                        rs.getString("avainTieto"),
                        rs.getString("ruokarajoite"),
                        Tyyppi.valueOf(rs.getString("tyyppi").strip())
                );
                System.out.println(rs.getString("tyyppi").equals(Tyyppi.Lounas.toString()));
                System.out.println(Tyyppi.Lounas);
                System.out.println(uusi.getTyyppi());
                System.out.println(Tyyppi.valueOf(rs.getString("tyyppi").strip()));
                kuljetukset.add(uusi);
            }
        } catch (SQLException e) {
            // On a read error the dialog is shown and the list built so far is returned, possibly
            // empty, never null.
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
        return kuljetukset;
    }
    @Override
    public String toString() {
        return "Kuljetus{" +
                "id=" + id +
                ", asiakasID=" + asiakasID +
                ", nimi='" + nimi + '\'' +
                ", kuljetusPäivämäärä=" + kuljetusPäivämäärä +
                ", kuljetusKierros=" + kuljetusKierros +
                ", tyyppi =" + tyyppi +
                ", salaatit=" + salaatit +
                ", pääruoat=" + pääruoat +
                ", jälkiruoat=" + jälkiruoat +
                ", osoite='" + osoite + '\'' +
                ", lisätieto='" + lisätieto + '\'' +
                ", avainTieto='" + avainTieto + '\'' +
                ", ruokarajoite='" + ruokarajoite + '\'' +
                '}';
    }
    /**
     * Zeroes the three counts and empties lisätieto in memory only, so kuljetetaan becomes false;
     * nothing reaches the table until tallenna is called.
     */
    public void nollaa() {
        setSalaatit(0);
        setPääruoat(0);
        setJälkiruoat(0);
        setLisätieto("");
    }
    /**
     * Undoes nollaa by reading the counts and notes again from asiakas for this object's own date
     * and type; address, key and diet text are left as they are. Passing a different customer
     * copies that customer's values.
     */
    public void palautaMäärät(Asiakas asiakas) {
        setSalaatit(asiakas.getKuljetuksenSalaatit(kuljetusPäivämäärä, tyyppi));
        setPääruoat(asiakas.getKuljetuksenPääruoat(kuljetusPäivämäärä, tyyppi));
        setJälkiruoat(asiakas.getKuljetuksenJälkiruoat(kuljetusPäivämäärä, tyyppi));
        setLisätieto(asiakas.getLisätiedot());
    }
    /**
     * True when any count is above zero or lisätieto has a non-whitespace character: counts 0, 0,
     * 1 give true, while counts 0, 0, 0 with lisätieto of two spaces give false. lisätieto must
     * not be null here.
     */
    public boolean kuljetetaan() {
        return salaatit > 0 || pääruoat > 0 || jälkiruoat > 0 || !lisätieto.isBlank();
    }
    public int getId() {return id;}
    public void setId(int id) {this.id = id;}
    public int getAsiakasID() {return asiakasID;}
    public void setAsiakasID(int asiakasID) {this.asiakasID = asiakasID;}
    public String getNimi() {return nimi;}
    public void setNimi(String nimi) {this.nimi = nimi;}
    public LocalDate getKuljetusPäivämäärä() {return kuljetusPäivämäärä;}
    public void setKuljetusPäivämäärä(LocalDate kuljetusPäivämäärä) {this.kuljetusPäivämäärä = kuljetusPäivämäärä;}
    public int getKuljetusKierros() {return kuljetusKierros;}
    public void setKuljetusKierros(int kuljetusKierros) {this.kuljetusKierros = kuljetusKierros;}
    public int getSalaatit() {return salaatit;}
    public void setSalaatit(int salaatit) {this.salaatit = salaatit;}
    public int getPääruoat() {return pääruoat;}
    public void setPääruoat(int pääruoat) {this.pääruoat = pääruoat;}
    public int getJälkiruoat() {return jälkiruoat;}
    public void setJälkiruoat(int jälkiruoat) {this.jälkiruoat = jälkiruoat;}
    public String getOsoite() {return osoite;}
    public void setOsoite(String osoite) {this.osoite = osoite;}
    public String getLisätieto() {return lisätieto;}
    public void setLisätieto(String lisätieto) {this.lisätieto = lisätieto;}
    public String getAvainTieto() {return avainTieto;}
    public void setAvainTieto(String avainTieto) {this.avainTieto = avainTieto;}
    public String getRuokarajoite() {return ruokarajoite;}
    public void setRuokarajoite(String ruokarajoite) {this.ruokarajoite = ruokarajoite;}
    public Tyyppi getTyyppi() {
        return tyyppi;
    }
    public void setTyyppi(Tyyppi tyyppi) {
        this.tyyppi = tyyppi;
    }
}
