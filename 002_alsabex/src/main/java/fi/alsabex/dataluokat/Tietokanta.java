/*
 * Holds, in static fields, the SQLite file and JDBC URL that the data classes connect through. The
 * constructor picks the file (testikanta.db in the working directory when dev is true, else a
 * fixed path under the user's home), tries to create it, sets the URL and runs the bundled
 * tietokanta.sql one statement at a time. haeYhteys opens a new connection per call and returns
 * null after a dialog on failure; osoite is set only by the constructor, so it must run before any
 * connection is requested.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.Main;
import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;

import org.apache.commons.lang3.SystemUtils;

public class Tietokanta {

    private static String osoite;
    private static File tietokantatiedosto = Path.of(SystemUtils.getUserHome().getAbsolutePath(), "OneDrive", "Kuljetusruokasovellus", "tietokanta.db").toFile();

    public Tietokanta(boolean dev) {

        if (dev) {
            tietokantatiedosto = new File("testikanta.db");
        }

        try {
            tietokantatiedosto.getParentFile().mkdirs();
            tietokantatiedosto.createNewFile();
        } catch (Exception ignored) {}

        osoite = "jdbc:sqlite:" + tietokantatiedosto.getAbsolutePath();
        String sql = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(Objects.requireNonNull(Main.class.getClassLoader().getResourceAsStream("tietokanta.sql"))))) {
            sql = br.readAllAsString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        for (String query : sql.split(";")) {
            try (Connection conn = Tietokanta.haeYhteys()) {
                // haeYhteys has shown its dialog and returned null, so the script is not run.
                if (conn == null) return;
                conn.createStatement().execute(query);
            } catch (SQLException e) {
                // Errors whose message contains "duplicate column name" are passed over so the
                // script can run again on an existing database; other errors show a dialog and the
                // loop goes on.
                if (!e.getMessage().contains("duplicate column name")) Tietokanta.handleException(e);
            }
        }
    }

    public static Connection haeYhteys() {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(osoite);
        } catch (SQLException e) {
            handleException(e);
        }
        return connection;
    }

    private static void handleException(Exception e) {
        SiirtoVirhe virhe = new SiirtoVirhe(e);
        virhe.showAndWait();
    }
}
