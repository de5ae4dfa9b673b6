/*
 * Stores delivery rounds in the kierrokset table over JDBC, keeping each round's customers as a
 * comma-separated id string and rebuilding the Asiakas objects when loading. The static finders
 * open a connection, run a query and hand the rows to parsiResultSet, which splits the id string
 * and fetches those customers through Asiakas.haeTietyt. The instance methods write back: tallenna
 * inserts or updates depending on whether id is still -1, and tallennaUusi keeps the generated key
 * so a later tallenna updates the same row. Each method catches SQLException, shows it in a
 * SiirtoVirhe dialog and reports failure as null or false.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Kuljetuskierros: kierroksen numero ja sen asiakkaat ajojärjestyksessä. Asiakkaiden id:t
 * tallennetaan järjestyksessä pilkuilla eroteltuna, esim. "3,7". Id -1 tarkoittaa, ettei kierrosta
 * ole vielä tallennettu.
 */
public class Kierros implements TietokantaOlio {

    /**
     * Stays -1 until tallennaUusi reads the generated key, or is set from the row by the private
     * constructor; tallenna branches on this value.
     */
    private int id = -1;
    private int kierrosNumero;
    /**
     * The list order is the driving order and is exactly what asiakasIDt writes. The constructor
     * and setter keep the caller's list itself, so later edits to it are saved by the next
     * tallenna.
     */
    private ObservableList<Asiakas> asiakkaat;

    public Kierros(int kierrosNumero, ObservableList<Asiakas> asiakkaat) {
        this.kierrosNumero = kierrosNumero;
        this.asiakkaat = asiakkaat;
    }

    /**
     * Called only from parsiResultSet, for rows already in the table, so the id is always a real
     * key here.
     */
    private Kierros(int id, int kierrosNumero, ObservableList<Asiakas> asiakkaat) {
        this.id = id;
        this.kierrosNumero = kierrosNumero;
        this.asiakkaat = asiakkaat;
    }

    /**
     * Hakee kaikki kierrokset kierrosnumeron mukaisessa järjestyksessä
     *
     * @return lista kierroksia, virhetilanteessa null
     */
    public static ArrayList<Kierros> haeKaikki() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // A missing connection counts as failure without showing a dialog.
            if (tietokanta == null) return null;
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT * FROM kierrokset ORDER BY kierrosNumero");
            return parsiResultSet(rs);
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }
        return null;
    }

    /**
     * Hakee tallennettujen kierrosten numerot järjestyksessä
     *
     * @return lista kierrosnumeroita, virhetilanteessa null
     */
    public static ArrayList<Integer> haeKierrosNumerot() {
        // On an SQL error the method returns null rather than the numbers read so far.
        ArrayList<Integer> numerot = new ArrayList<>();
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT kierrosNumero FROM kierrokset ORDER BY kierrosNumero");
            while (rs.next()) {
                numerot.add(rs.getInt(1));
            }
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
            return null;
        }
        return numerot;
    }

    /**
     * Hakee kierroksen sen numerolla
     *
     * @param kierrosNumero haettavan kierroksen numero
     * @return kierros, tai null jos kierrosta ei ole tai haku epäonnistui
     */
    public static Kierros haeKierros(int kierrosNumero) {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            PreparedStatement stmt = tietokanta.prepareStatement("SELECT * FROM kierrokset WHERE kierrosNumero = ?");
            stmt.setInt(1, kierrosNumero);
            ArrayList<Kierros> kierrokset = parsiResultSet(stmt.executeQuery());
            // If several rows share the number, only the first parsed row is returned.
            return kierrokset.isEmpty() ? null : kierrokset.getFirst();
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }
        return null;
    }

    /**
     * Apumetodi, joka luo kierrokset ResultSetistä ja hakee niiden asiakkaat id:iden järjestyksessä
     */
    private static ArrayList<Kierros> parsiResultSet(ResultSet rs) throws SQLException {
        ArrayList<Kierros> kierrokset = new ArrayList<>();
        while (rs.next()) {
            // Blank pieces are dropped, so an empty column becomes an empty array: "" splits to
            // [""], which the filter removes.
            int[] IDt = Arrays.stream(rs.getString("asiakasIDt").split(",")).filter(s -> !s.isBlank()).mapToInt(Integer::parseInt).toArray();
            // haeTietyt tarvitsee vähintään yhden id:n
            ObservableList<Asiakas> asiakkaat = FXCollections.observableArrayList();
            if (IDt.length > 0) asiakkaat.addAll(Asiakas.haeTietyt(IDt));
            kierrokset.add(new Kierros(rs.getInt("id"), rs.getInt("kierrosNumero"), asiakkaat));
        }
        return kierrokset;
    }

    /**
     * Asiakkaiden id:t järjestyksessä, esim. "3,7"
     */
    private String asiakasIDt() {
        // An empty customer list gives "", which parsiResultSet reads back as a round with no
        // customers.
        return asiakkaat.stream().map(asiakas -> String.valueOf(asiakas.getId())).collect(Collectors.joining(","));
    }

    @Override
    public boolean tallennaUusi() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new row's id.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO kierrokset (kierrosNumero, asiakasIDt) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setInt(1, kierrosNumero);
            stmt.setString(2, asiakasIDt());
            // Zero inserted rows is turned into an SQLException so it ends in the same dialog and
            // false result as a driver error.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("Kierroksen luominen epäonnistui, rivejä ei muokattu");
            }
            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    // Storing the key switches this object from insert to update for later
                    // tallenna calls.
                    this.id = generatedKeys.getInt(1);
                } else {
                    throw new SQLException("Kierroksen luominen epäonnistui, id:tä ei saatu");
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
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE kierrokset SET kierrosNumero = ?, asiakasIDt = ? WHERE id = ?");
            stmt.setInt(1, kierrosNumero);
            stmt.setString(2, asiakasIDt());
            stmt.setInt(3, id);
            // The affected-row count is not checked, so this returns true whenever no exception is
            // thrown.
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
            PreparedStatement stmt = tietokanta.prepareStatement("DELETE FROM kierrokset WHERE id = ?");
            stmt.setInt(1, id);
            stmt.executeUpdate();
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    @Override
    public boolean tallenna() {
        // -1 means no row exists yet, so the round is inserted; any other id updates that row.
        if (id == -1) {
            return tallennaUusi();
        }
        return päivitäTietokantaan();
    }

    public int getKierrosNumero() {
        return kierrosNumero;
    }

    public void setKierrosNumero(int kierrosNumero) {
        this.kierrosNumero = kierrosNumero;
    }

    public ObservableList<Asiakas> getAsiakkaat() {
        return asiakkaat;
    }

    public void setAsiakkaat(ObservableList<Asiakas> asiakkaat) {
        this.asiakkaat = asiakkaat;
    }
}
