/*
 * Represents one customer's meal delivery for a given date and delivery round, and moves it to and
 * from the kuljetukset table. A delivery is built in one of two ways. From an Asiakas, each meal
 * count is the customer's count for that weekday times the portions per meal type. From database
 * rows, parsiResultSet builds it through the private constructor. The static finders open a
 * connection with Tietokanta.haeYhteys, run one query and turn the rows into objects, returning
 * null when no connection is obtained or a query fails. tallenna chooses insert or update from the
 * id, and a successful insert writes the generated key back, so later saves update the same row.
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

/**
 * Luokka joka edustaa kuljetettavaa ateriaa
 */
public class Kuljetus implements TietokantaOlio{
    /**
     * Database key; -1 marks an object not yet stored, which makes tallenna insert rather than
     * update.
     */
    private int id = -1;
    private int asiakasID;
    /**
     * Name, address, key info, notes and diet restriction are held in this object's own fields,
     * filled from the customer when built, so later changes to the Asiakas do not reach an
     * existing delivery.
     */
    private String nimi;
    private LocalDate kuljetusPäivämäärä;
    private int kuljetusKierros;
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String osoite;
    private String lisätieto;
    private String avainTieto;
    private String ruokarajoite;

    /**
     * Konstruktori joka luo kuljetuksen asiakkaan tiedoista ja kuljetuspäivämäärästä perustuen
     *
     * @param asiakas asiakas johon kuljetus liittyy
     * @param pvm     päivämäärä johon aterioita kuljettu asiakkaalle
     * @param kuljetusKierros kuljetusKierroksen numero jolla aterioita kuljetettu
     */
    public Kuljetus(Asiakas asiakas, LocalDate pvm, int kuljetusKierros){
        this.asiakasID = asiakas.getId();
        this.nimi = asiakas.getNimi();
        this.kuljetusPäivämäärä = pvm;
        this.kuljetusKierros = kuljetusKierros;

        // Number of deliveries on this weekday; it multiplies every per-meal portion count below.
        int kuljetusKerroin;

        // Only Monday to Friday have a per-day count; Saturday and Sunday fall to default and give
        // zero meals of every type.
        switch (kuljetusPäivämäärä.getDayOfWeek()) {
            case MONDAY -> kuljetusKerroin = asiakas.getMaanantaiKpl();
            case TUESDAY -> kuljetusKerroin = asiakas.getTiistaiKpl();
            case WEDNESDAY -> kuljetusKerroin = asiakas.getKeskiviikkoKpl();
            case THURSDAY -> kuljetusKerroin = asiakas.getTorstaiKpl();
            case FRIDAY -> kuljetusKerroin = asiakas.getPerjantaiKpl();
            default -> kuljetusKerroin =  0;
        }

        // Example: a Wednesday with keskiviikkoKpl 2, salaatit 1, pääruoat 1 and jälkiruoat 0
        // gives 2 salads, 2 main courses and 0 desserts.
        salaatit = kuljetusKerroin * asiakas.getSalaatit();
        pääruoat = kuljetusKerroin * asiakas.getPääruoat();
        jälkiruoat = kuljetusKerroin * asiakas.getJälkiruoat();
        osoite = asiakas.getOsoite();
        avainTieto = asiakas.getAvainTieto();
        lisätieto = asiakas.getLisätiedot();
        ruokarajoite = asiakas.getErityisruokavalio();
    }


    /**
     * Konstruktori selaus ja lukumetodia varten
     * @param id kuljetuksen id tietokannassa
     * @param asiakasID asiakkaan id tietokannassa
     * @param nimi asiakkaan nimi
     * @param kuljetusPäivämäärä ajankohta jolloin aterioita kuljetettu
     * @param kuljetusKierros kuljetusKierroksen numero johon kuljetus kuuluu
     * @param salaatit salaattien määrä
     * @param pääruoat pääruokien määrä
     * @param jälkiruoat jälkiruokien määrä
     * @param osoite toimituksen osoite
     * @param lisätieto lisätietoja toimituksesta
     * @param avainTieto ovikoodi tms lisätieto toimituksen luovutukseen
     * @param ruokarajoite ruoka-aineallergiat tms huomioitavaa kuljetuksessa löytyvistä aterioista
     */
    private Kuljetus(int id, int asiakasID, String nimi, LocalDate kuljetusPäivämäärä, int kuljetusKierros, int salaatit, int pääruoat, int jälkiruoat, String osoite, String lisätieto, String avainTieto, String ruokarajoite) {
        // Keeps the stored id, so a delivery read from the database is updated by tallenna rather
        // than inserted again.
        this.id = id;
        this.asiakasID = asiakasID;
        this.nimi = nimi;
        this.kuljetusPäivämäärä = kuljetusPäivämäärä;
        this.kuljetusKierros = kuljetusKierros;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.osoite = osoite;
        this.lisätieto = lisätieto;
        this.avainTieto = avainTieto;
        this.ruokarajoite = ruokarajoite;
    }


    /**
     * selauslistausta varten hakee kaikki kuljetukset
     * @return ArrayList kuljetuksia
     */
    public static ArrayList<Kuljetus> haeKaikki(){
        // The rows are parsed inside the try block because try-with-resources closes the
        // connection on leaving it, and the result set cannot be read after that.
        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            // haeYhteys has already shown a connection error dialog; null tells the caller nothing
            // was fetched, unlike an empty list, which means no matching rows.
            if (tietokanta == null) return null;

            Statement stmt = tietokanta.createStatement();

            ResultSet rs = stmt.executeQuery("SELECT * FROM kuljetukset;");

            return parsiResultSet(rs);

        } catch (SQLException e){
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }

        // Reached only after an SQL error has been shown to the user.
        return null;
    }

    /**
     * Hakee tietokannasta kaikki saman päivän kuljetukset
     *
     * @param päivä päivä jolta kuljetukset haetaan
     * @return lista kuljetuksia
     */
    public static ArrayList<Kuljetus> haePäivänKuljetukset (LocalDate päivä){
        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;

            // Matches the exact date only; rows from every round are returned.
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kuljetukset WHERE kuljetusPäivämäärä = ?;");
            stmt.setDate(1, Date.valueOf(päivä));

            ResultSet rs = stmt.executeQuery();

            return parsiResultSet(rs);

        } catch (SQLException e){
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }

        return null;
    }


    /**
     * hakee tietokannasta kaikki päivän ja kuljetuskierroksen kuljetukset
     *
     * @param päivä päivä jolta kuljetukset haetaan
     * @param kuljetusKierros kuljetusKierros josta kuljetukset haetaan
     * @return lista kuljetuksia
     */
    public static ArrayList<Kuljetus> haePäivänKuljetuksetKierroksella (LocalDate päivä, int kuljetusKierros){
        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;

            // Placeholder order is round first, then date, so the setInt and setDate indexes below
            // must follow it.
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kuljetukset WHERE kuljetusKierros = ? and kuljetusPäivämäärä = ?");
            stmt.setInt(1, kuljetusKierros);
            stmt.setDate(2, Date.valueOf(päivä));

            ResultSet rs = stmt.executeQuery();

            return parsiResultSet(rs);

        } catch (SQLException e){
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }

        return null;
    }

    /**
     * hakee kuljetukset annetuilta aikaväliltä
     * @param alku ajanjakson alkupäivämäärä
     * @param loppu ajanjakson loppupäivämäärä
     * @return lista kuljetuksia annetuilta aikaväliltä
     */
    public static ArrayList<Kuljetus> haeAikaJakso (LocalDate alku, LocalDate loppu){
        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;

            // BETWEEN includes both end days, so alku on a Monday and loppu on the Friday of that
            // week returns deliveries for all five days; if alku is after loppu no row matches.
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kuljetukset WHERE kuljetusPäivämäärä BETWEEN ? AND ?");
            stmt.setDate(1, Date.valueOf(alku));
            stmt.setDate(2, Date.valueOf(loppu));

            ResultSet rs = stmt.executeQuery();

            return parsiResultSet(rs);

        } catch (SQLException e){
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }

        return null;
    }

    /**
     * Hakee kuljetukset annetulta aikaväliltä ja tietyltä kuljetusKierrokselta
     * @param alku ajanjakson alkupäivämäärä
     * @param loppu ajanjakson loppupäivämäärä
     * @param kuljetusKierros kuljetusKierros josta kuljetukset haetaan
     * @return lista kuljetuksia annetuilta ehdoilta
     */
    public static ArrayList<Kuljetus> haeAikaJaksollaJaKierroksella (LocalDate alku, LocalDate loppu, int kuljetusKierros){
        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;

            // Round is bound to index 1 and the range to indexes 2 and 3, matching the order of
            // the placeholders.
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kuljetukset WHERE kuljetusKierros = ? and kuljetusPäivämäärä BETWEEN ? AND ?");
            stmt.setInt(1, kuljetusKierros);
            stmt.setDate(2, Date.valueOf(alku));
            stmt.setDate(3, Date.valueOf(loppu));

            ResultSet rs = stmt.executeQuery();

            return parsiResultSet(rs);

        } catch (SQLException e){
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }

        return null;
    }

    /**
     * Tallentaa uuden kuljetuksen tietokantaan
     *
     * @return true jos tallennus onnistui muuten false
     */
    @Override
    public boolean tallennaUusi(){
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // RETURN_GENERATED_KEYS lets the new row's id be read back after the insert. The
            // parameter indexes below follow this column list, not the order of the fields in the
            // class.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO kuljetukset " +
                    "(asiakasID, nimi, kuljetusPäivämäärä, kuljetusKierros, salaatit, pääruoat, jälkiruoat, ruokarajoite, osoite, avainTieto, lisätieto) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

            stmt.setInt(1, asiakasID);
            stmt.setString(2, nimi);
            stmt.setDate(3, Date.valueOf(kuljetusPäivämäärä));
            stmt.setInt(4, kuljetusKierros);
            stmt.setInt(5, salaatit);
            stmt.setInt(6, pääruoat);
            stmt.setInt(7, jälkiruoat);
            stmt.setString(8, ruokarajoite);
            stmt.setString(9, osoite);
            stmt.setString(10, avainTieto);
            stmt.setString(11, lisätieto);

            int muokatutRivit = stmt.executeUpdate();

            // A zero row count is turned into an SQLException so it goes through the same dialog
            // and false return as a driver error.
            if (muokatutRivit == 0) {
                throw new SQLException("Kuljetuksen luominen epäonnistui, rivejä ei muokattu");
            }

            //Tallenna id objektiin
            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    // Once the id is set it is no longer -1, so the next tallenna call updates
                    // this row instead of inserting a second one.
                    this.setId(generatedKeys.getInt(1));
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
        // True only when a row was inserted and its key stored in the object.
        return true;
    }

    /**
     * Päivittää jo olemassa olevan kuljetuksen tietokantaan
     *
     * @return true jos päivitys onnistui, muuten false
     */
    @Override
    public boolean päivitäTietokantaan () {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // id is bound last, at index 12, and selects the row; every other column is
            // overwritten with this object's current values.
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE kuljetukset set " +
                    "asiakasID = ?, nimi = ?, kuljetusPäivämäärä = ?, kuljetusKierros = ?, salaatit = ?, pääruoat = ?, jälkiruoat = ?, ruokarajoite = ?, osoite = ?, avainTieto = ?, lisätieto = ? " +
                    "WHERE id = ?");

            stmt.setInt(1, asiakasID);
            stmt.setString(2, nimi);
            stmt.setDate(3, Date.valueOf(kuljetusPäivämäärä));
            stmt.setInt(4, kuljetusKierros);
            stmt.setInt(5, salaatit);
            stmt.setInt(6, pääruoat);
            stmt.setInt(7, jälkiruoat);
            stmt.setString(8, ruokarajoite);
            stmt.setString(9, osoite);
            stmt.setString(10, avainTieto);
            stmt.setString(11, lisätieto);
            stmt.setInt(12, id);

            // The returned row count is not checked, so the method reports true whenever the
            // statement runs without an exception, also when no row has this id.
            stmt.executeUpdate();
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    /**
     * Poistaa kuljetuksen tietokannasta
     * @return true jos poisto onnistui, muuten false
     */
    @Override
    public boolean poista() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // id is an int, so it is concatenated directly into the statement; for an unsaved
            // object with id -1 no row matches, and the method still returns true.
            String sql = "DELETE FROM kuljetukset WHERE id = " + this.id;

            Statement stmt = tietokanta.createStatement();
            stmt.executeUpdate(sql);
            return true;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
    }

    /**
     * Tallentaa tietokantaan joko uutena tai päivittää olemassa olevan
     *
     * @return true jos onnistuu muuten false
     */
    @Override
    public boolean tallenna() {
        // -1 is the unsaved marker set at declaration; any other value is treated as an existing
        // row.
        if (this.id == -1) {
            return tallennaUusi();
        }
        return päivitäTietokantaan();
    }

    /**
     * Apumetodi luodaan olio ResultSetistä
     * @param rs tietokannasta tullut resultset
     * @return lista olioita
     */
    private static ArrayList<Kuljetus> parsiResultSet (ResultSet rs){
        // Columns are read by name, so the order of columns in the table does not affect this
        // mapping.
        ArrayList<Kuljetus> kuljetukset = new ArrayList<>();
        try {
            // If reading fails partway, the error dialog is shown and the rows built so far are
            // returned, so callers can receive a shorter list rather than null.
            while (rs.next()) {
                Kuljetus uusi = new Kuljetus(rs.getInt("id"), rs.getInt("asiakasID"), rs.getString("nimi"), rs.getDate("kuljetusPäivämäärä").toLocalDate(), rs.getInt("kuljetusKierros"),
                        rs.getInt("salaatit"), rs.getInt("pääruoat"), rs.getInt("jälkiruoat"), rs.getString("osoite"), rs.getString("lisätieto"),
                        rs.getString("avainTieto"), rs.getString("ruokarajoite"));
                kuljetukset.add(uusi);
            }
        } catch (SQLException e) {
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
                ", salaatit=" + salaatit +
                ", pääruoat=" + pääruoat +
                ", jälkiruoat=" + jälkiruoat +
                ", osoite='" + osoite + '\'' +
                ", lisätieto='" + lisätieto + '\'' +
                ", avainTieto='" + avainTieto + '\'' +
                ", ruokarajoite='" + ruokarajoite + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    /**
     * Used by tallennaUusi to record the generated key; setting any value other than -1 makes
     * tallenna update instead of insert.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getAsiakasID() {
        return asiakasID;
    }

    public void setAsiakasID(int asiakasID) {
        this.asiakasID = asiakasID;
    }

    public String getNimi() {
        return nimi;
    }

    public void setNimi(String nimi) {
        this.nimi = nimi;
    }

    public LocalDate getKuljetusPäivämäärä() {
        return kuljetusPäivämäärä;
    }

    /**
     * Changing the date does not recompute the meal counts; the weekday multiplier is applied only
     * in the public constructor.
     */
    public void setKuljetusPäivämäärä(LocalDate kuljetusPäivämäärä) {
        this.kuljetusPäivämäärä = kuljetusPäivämäärä;
    }

    public int getKuljetusKierros() {
        return kuljetusKierros;
    }

    public void setKuljetusKierros(int kuljetusKierros) {
        this.kuljetusKierros = kuljetusKierros;
    }

    public int getSalaatit() {
        return salaatit;
    }

    public void setSalaatit(int salaatit) {
        this.salaatit = salaatit;
    }

    public int getPääruoat() {
        return pääruoat;
    }

    public void setPääruoat(int pääruoat) {
        this.pääruoat = pääruoat;
    }

    public int getJälkiruoat() {
        return jälkiruoat;
    }

    public void setJälkiruoat(int jälkiruoat) {
        this.jälkiruoat = jälkiruoat;
    }

    public String getOsoite() {
        return osoite;
    }

    public void setOsoite(String osoite) {
        this.osoite = osoite;
    }

    public String getLisätieto() {
        return lisätieto;
    }

    public void setLisätieto(String lisätieto) {
        this.lisätieto = lisätieto;
    }

    public String getAvainTieto() {
        return avainTieto;
    }

    public void setAvainTieto(String avainTieto) {
        this.avainTieto = avainTieto;
    }

    public String getRuokarajoite() {
        return ruokarajoite;
    }

    public void setRuokarajoite(String ruokarajoite) {
        this.ruokarajoite = ruokarajoite;
    }
}
