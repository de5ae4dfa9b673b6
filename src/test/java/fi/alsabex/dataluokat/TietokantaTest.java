package fi.alsabex.dataluokat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

/**
 * Testit ajetaan target/testikanta -hakemistossa, jonne Tietokanta(true) tekee tietokanta.db:n.
 */
class TietokantaTest {

    /**
     * Aloittaa tyhjästä tietokannasta, jonka taulut tehdään tietokanta.sql:stä
     */
    static void tyhjäKanta() throws Exception {
        // Deletes the database file in the working directory so that the constructor below must
        // create it again.
        Files.deleteIfExists(Path.of("tietokanta.db"));
        new Tietokanta(true);
    }

    /**
     * Builds an unsaved customer with every count set to 1 and empty text fields, for tests that
     * only need a valid row.
     */
    static Asiakas asiakas(String nimi) {
        return new Asiakas(nimi, nimi + "n osoite", 1, 1, 1, 1, 1, 1, 1, 1, "", "", "");
    }

    @Test
    void käynnistysTekeeTaulutJaSäilyttääTallennetun() throws Exception {
        tyhjäKanta();
        List<String> taulut = new ArrayList<>();
        try (Connection yhteys = Tietokanta.haeYhteys()) {
            // Lists user tables, leaving out SQLite's own internal tables, sorted so the
            // comparison is stable.
            ResultSet rs = yhteys.createStatement().executeQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite%' order by name");
            while (rs.next()) taulut.add(rs.getString(1));
        }
        assertEquals(List.of("asiakkaat", "kierrokset", "kuljetukset"), taulut);

        asiakas("Matti").tallenna();
        new Kierros(1, FXCollections.observableArrayList(Asiakas.haeKaikki())).tallenna();
        // Opening the existing file again must keep the rows saved above, which the two assertions
        // below check.
        new Tietokanta(true);

        assertEquals("Matti", Asiakas.haeKaikki().getFirst().getNimi());
        assertEquals(List.of(1), Kierros.haeKierrosNumerot());
    }
}
