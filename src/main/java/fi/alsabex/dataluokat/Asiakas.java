/*
 * Maps one row of table asiakkaat to an object holding a name, an address, several integer counts
 * and three free-text fields. The static methods read rows and rebuild objects through the private
 * full constructor, while the instance methods insert, update or delete the object's own row. The
 * id field ties the two sides together: -1 marks an object not yet stored, and tallenna uses it to
 * pick insert or update. Each method opens its own connection through Tietokanta.haeYhteys and
 * closes it with try-with-resources. On an SQLException a SiirtoVirhe dialog is shown and the
 * method returns null, false or the rows read so far, instead of throwing.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Asiakas implements TietokantaOlio {

    /**
     * Stays -1 until tallennaUusi writes the generated key here; update and delete both target the
     * row with this id.
     */
    private int id = -1;
    private String nimi;
    private String osoite;
    private int maanantaiKpl;
    private int tiistaiKpl;
    private int keskiviikkoKpl;
    private int torstaiKpl;
    private int perjantaiKpl;
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String erityisruokavalio;
    private String avainTieto;
    private String lisätiedot;

    public Asiakas() {
    }

    /**
     * Only the name is set: the counts stay 0, the other texts null, and id stays -1, so tallenna
     * inserts it.
     */
    public Asiakas(String nimi) {
        this.nimi = nimi;
    }

    /**
     * Used only by parsiResultSet, since it is the one constructor that also takes the stored id.
     */
    private Asiakas(int id, String nimi, String osoite, int maanantaiKpl, int tiistaiKpl, int keskiviikkoKpl, int torstaiKpl, int perjantaiKpl, int salaatit, int pääruoat, int jälkiruoat, String erityisruokavalio, String avainTieto, String lisätiedot) {
        this.id = id;
        this.nimi = nimi;
        this.osoite = osoite;
        this.maanantaiKpl = maanantaiKpl;
        this.tiistaiKpl = tiistaiKpl;
        this.keskiviikkoKpl = keskiviikkoKpl;
        this.torstaiKpl = torstaiKpl;
        this.perjantaiKpl = perjantaiKpl;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.erityisruokavalio = erityisruokavalio;
        this.avainTieto = avainTieto;
        this.lisätiedot = lisätiedot;
    }

    /**
     * Leaves id at -1, so the object is stored with tallenna or tallennaUusi.
     */
    public Asiakas(String nimi, String osoite, int maanantaiKpl, int tiistaiKpl, int keskiviikkoKpl, int torstaiKpl, int perjantaiKpl, int salaatit, int pääruoat, int jälkiruoat, String erityisruokavalio, String avainTieto, String lisätiedot) {
        this.nimi = nimi;
        this.osoite = osoite;
        this.maanantaiKpl = maanantaiKpl;
        this.tiistaiKpl = tiistaiKpl;
        this.keskiviikkoKpl = keskiviikkoKpl;
        this.torstaiKpl = torstaiKpl;
        this.perjantaiKpl = perjantaiKpl;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.erityisruokavalio = erityisruokavalio;
        this.avainTieto = avainTieto;
        this.lisätiedot = lisätiedot;
    }

    /**
     * Returns null both when no connection is available and after an SQL error, but an empty list
     * when the table has no rows; callers must handle both.
     */
    public static ArrayList<Asiakas> haeKaikki () {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery("select * from asiakkaat");
            return parsiResultSet(rs);
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
        return null;
    }

    /**
     * IDt must hold at least one element: an empty array throws ArrayIndexOutOfBoundsException at
     * IDt[0]. For {3, 7} the text becomes "3, 7". Ids with no row are simply absent, so the list
     * can be shorter than IDt, and a repeated id gives its row only once.
     */
    public static ArrayList<Asiakas> haeTietyt(int[] IDt) {
        StringBuilder sbIDt = new StringBuilder();
        sbIDt.append(IDt[0]);
        for (int i = 1; i < IDt.length; i++) {
            sbIDt.append(", ").append(IDt[i]);
        }
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            // Rows are sorted by where ", id," appears in ", " + that text + ",". For "3, 7", id 3 is
            // found at position 1 and id 7 at position 4, so the rows follow the order of IDt. The
            // separators keep id 1 from matching inside 13.
            String sql = "select * from asiakkaat where id in ("+sbIDt+") order by instr(', " + sbIDt +",', ', ' || id || ',')";
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            return parsiResultSet(rs);
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
        return null;
    }

    /**
     * Columns are read by name, so they must match the table's column names. If a read fails
     * partway, the dialog is shown and the rows read so far are returned, not null.
     */
    private static ArrayList<Asiakas> parsiResultSet(ResultSet rs) {
        ArrayList<Asiakas> asiakkaat = new ArrayList<>();
        try {
            while (rs.next()) {
                Asiakas uusi = new Asiakas(rs.getInt("id"), rs.getString("nimi"), rs.getString("osoite"),
                        rs.getInt("maanantaiKpl"), rs.getInt("tiistaiKpl"), rs.getInt("keskiviikkoKpl"), rs.getInt("torstaiKpl"),
                        rs.getInt("perjantaiKpl"), rs.getInt("salaatit"), rs.getInt("pääruoat"), rs.getInt("jälkiruoat"),
                        rs.getString("erityisruokavalio"), rs.getString("avainTieto"), rs.getString("lisätiedot"));
                asiakkaat.add(uusi);
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
        return asiakkaat;
    }

    /**
     * It does not look at id, so on an already stored object it adds a second row and moves id to
     * that row.
     */
    @Override
    public boolean tallennaUusi() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // RETURN_GENERATED_KEYS is needed so the key the database assigns can be read back
            // below.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO asiakkaat (nimi, osoite, maanantaiKpl, tiistaiKpl, keskiviikkoKpl, torstaiKpl, perjantaiKpl, salaatit, pääruoat, jälkiruoat, erityisruokavalio, avainTieto, lisätiedot) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, this.nimi);
            stmt.setString(2, this.osoite);
            stmt.setInt(3, this.maanantaiKpl);
            stmt.setInt(4, this.tiistaiKpl);
            stmt.setInt(5, this.keskiviikkoKpl);
            stmt.setInt(6, this.torstaiKpl);
            stmt.setInt(7, this.perjantaiKpl);
            stmt.setInt(8, this.salaatit);
            stmt.setInt(9, this.pääruoat);
            stmt.setInt(10, this.jälkiruoat);
            stmt.setString(11, this.erityisruokavalio);
            stmt.setString(12, this.avainTieto);
            stmt.setString(13, this.lisätiedot);
            int muokatutRivit = stmt.executeUpdate();
            // Zero changed rows and a missing key both become SQLExceptions, so they reach the
            // same dialog and false return as driver errors.
            if (muokatutRivit == 0) {
                throw new SQLException ("Käyttäjän luominen epäonnistui, rivejä ei muokattu");
            }
            // The key set sits in its own try so it is closed before the connection.
            try (ResultSet generatedKeys = stmt.getGeneratedKeys()){
                if (generatedKeys.next()){
                    this.setId(generatedKeys.getInt(1));
                } else {
                    throw new SQLException("Käyttäjän luominen epäonnistui, id:tä ei saatu");
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    @Override
    public boolean päivitäTietokantaan() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Placeholders 1 to 13 follow the same column order as the insert; the 14th is the id
            // in the WHERE clause.
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE asiakkaat set nimi = ?, osoite = ?, maanantaiKpl = ?, tiistaiKpl = ?, keskiviikkoKpl = ?, torstaiKpl = ?, perjantaiKpl = ?, salaatit = ?, pääruoat = ?, jälkiruoat = ?, erityisruokavalio = ?, avainTieto = ?, lisätiedot = ? WHERE id = ?");
            stmt.setString(1, this.nimi);
            stmt.setString(2, this.osoite);
            stmt.setInt(3, this.maanantaiKpl);
            stmt.setInt(4, this.tiistaiKpl);
            stmt.setInt(5, this.keskiviikkoKpl);
            stmt.setInt(6, this.torstaiKpl);
            stmt.setInt(7, this.perjantaiKpl);
            stmt.setInt(8, this.salaatit);
            stmt.setInt(9, this.pääruoat);
            stmt.setInt(10, this.jälkiruoat);
            stmt.setString(11, this.erityisruokavalio);
            stmt.setString(12, this.avainTieto);
            stmt.setString(13, this.lisätiedot);
            stmt.setInt(14, id);
            // The count of changed rows is ignored: if no row has this id (for example -1 or a
            // deleted row), nothing changes and true is still returned.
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
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // The id is an int, so the joined SQL holds only digits after the equals sign.
            String sql = "DELETE FROM asiakkaat WHERE id = " + id;
            Statement stmt = tietokanta.createStatement();
            // A missing row is not an error here, and the object keeps its id, so a later tallenna
            // would update a row that no longer exists.
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    @Override
    public boolean tallenna() {
        // For a new Asiakas("X") id is -1, so the row is inserted; if it gets key 12, later calls
        // update row 12.
        if (id == -1) {
            return tallennaUusi();
        } else {
            return päivitäTietokantaan();
        }
    }

    @Override
    public String toString() {
        return getNimi();
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id redirects later updates and deletes to another row; setting it back to -1 makes
     * the next tallenna insert.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getNimi() {
        return nimi;
    }

    public void setNimi(String nimi) {
        this.nimi = nimi;
    }

    public String getOsoite() {
        return osoite;
    }

    public void setOsoite(String osoite) {
        this.osoite = osoite;
    }

    public int getMaanantaiKpl() {
        return maanantaiKpl;
    }

    public void setMaanantaiKpl(int maanantaiKpl) {
        this.maanantaiKpl = maanantaiKpl;
    }

    public int getTiistaiKpl() {
        return tiistaiKpl;
    }

    public void setTiistaiKpl(int tiistaiKpl) {
        this.tiistaiKpl = tiistaiKpl;
    }

    public int getKeskiviikkoKpl() {
        return keskiviikkoKpl;
    }

    public void setKeskiviikkoKpl(int keskiviikkoKpl) {
        this.keskiviikkoKpl = keskiviikkoKpl;
    }

    public int getTorstaiKpl() {
        return torstaiKpl;
    }

    public void setTorstaiKpl(int torstaiKpl) {
        this.torstaiKpl = torstaiKpl;
    }

    public int getPerjantaiKpl() {
        return perjantaiKpl;
    }

    public void setPerjantaiKpl(int perjantaiKpl) {
        this.perjantaiKpl = perjantaiKpl;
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

    public String getErityisruokavalio() {
        return erityisruokavalio;
    }

    public void setErityisruokavalio(String erityisruokavalio) {
        this.erityisruokavalio = erityisruokavalio;
    }

    public String getAvainTieto() {
        return avainTieto;
    }

    public void setAvainTieto(String avainTieto) {
        this.avainTieto = avainTieto;
    }

    public String getLisätiedot() {
        return lisätiedot;
    }

    public void setLisätiedot(String lisätiedot) {
        this.lisätiedot = lisätiedot;
    }

}
