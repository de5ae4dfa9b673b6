/*
 * Creates the SQLite database file, runs the bundled schema script against it and keeps the
 * resulting JDBC URL in a static field. haeYhteys reads that field for every connection, so an
 * instance must be constructed before any connection is requested. Errors while running the script
 * are shown in a dialog, not thrown.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.Main;
import fi.alsabex.gui.virheDialogit.SiirtoVirhe;
import fi.alsabex.gui.virheDialogit.YhteysVirhe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.scene.control.Alert;

import org.apache.commons.lang3.SystemUtils;

/**
 * Hallinnoi yhteyttä pääasialliseen tietokantaan
 */
public class Tietokanta {

    private static String osoite;
    /**
     * Default file location under the user's home directory; a true dev argument replaces it with
     * a file in the working directory.
     */
    private static String dbPath = Path.of(SystemUtils.getUserHome().getAbsolutePath(), "OneDrive", "Kuljetusruokasovellus", "tietokanta.db").toString();

    /**
     * Alustetaan sqlite tietokanta sekä yhteys siihen
     *
     * @param dev käytetäänkö työhakemistossa olevaa tietokantaa
     * @throws IOException jos tietokantatiedoston luominen epäonnistuu
     */
    public Tietokanta(boolean dev) throws IOException {
        if (dev) {
            dbPath = "tietokanta.db";
        }

        File file = new File(dbPath);

        try {
            // In dev mode the relative path has no parent, so getParentFile gives null and the
            // resulting exception is ignored.
            file.getParentFile().mkdirs();
        } catch (Exception ignored) {
        }

        // Does nothing when the file already exists, so existing data is kept.
        file.createNewFile();

        osoite = "jdbc:sqlite:" + file.getAbsolutePath();

        try (Connection conn = haeYhteys();
             InputStream is = Objects.requireNonNull(Main.class.getResourceAsStream("tietokanta.sql"));
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String sql = br.lines().collect(Collectors.joining("\n"));

            // The script is split at every semicolon, so no statement in it may contain a
            // semicolon inside a literal.
            for (String query : sql.split(";")) {
                conn.createStatement().execute(query);
            }

        } catch (Exception e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }


    }

    /**
     * Hakee tietokantayhteyden
     *
     * @return yhteys tietokantaan, virhetilanteissa null
     */
    public static Connection haeYhteys() {
        Connection connection = null;
        try {
            // Each call opens a new connection that the caller must close; on failure the dialog
            // is shown and null is returned.
            connection = DriverManager.getConnection(osoite);
        } catch (Exception e) {
            Alert virhe = new YhteysVirhe(e);
            virhe.showAndWait();
        }
        return connection;
    }

}
