package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Apuluokka joka esittää raportin rivin
 */
public class RaporttiRivi {
    private final String nimi;
    private final LocalDate alkuPvm;
    private final LocalDate loppuPvm;
    private final int salaatit;
    private final int pääruoat;
    private final int jälkiruoat;
    private final String lisätiedot;

    /**
     * Konstruktori
     * @param nimi asiakkaan nimi
     * @param alkuPvm ajanjakson alkupäivä
     * @param loppuPvm ajanjakson loppupäivä
     * @param salaatit salaattien määrä
     * @param pääruoat pääruokien määrä
     * @param jälkiruoat jälkiruokien määrä
     * @param lisätiedot lisätietoja toimituksista
     */
    public RaporttiRivi(String nimi, LocalDate alkuPvm, LocalDate loppuPvm, int salaatit, int pääruoat, int jälkiruoat, String lisätiedot) {
        this.nimi = nimi;
        this.alkuPvm = alkuPvm;
        this.loppuPvm = loppuPvm;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.lisätiedot = lisätiedot;
    }


    /**
     * Hakee tietokannasta ajanjakson raportin
     * @param alkuPvm ajankohta josta raportti haetaan
     * @param loppuPvm ajankohta johon raportti haetaan
     * @param tarkka haetaanko jokainen kuljetus omana rivinään vai asiakkaittain summattuna
     * @return raportti annetulta aikaväliltä, virhetilanteessa null
     */
    public static ArrayList<RaporttiRivi> haeRaportti (LocalDate alkuPvm, LocalDate loppuPvm, boolean tarkka){
        ArrayList<RaporttiRivi> raportti = new ArrayList<>();

        try(Connection tietokanta = Tietokanta.haeYhteys()) {
            // haeYhteys has shown its dialog and returned null when the connection failed.
            if (tietokanta == null) return null;

            // tarkka gives one row per delivery. Otherwise there is one row per name over the
            // whole period.
            if (tarkka) {
                PreparedStatement stmt = tietokanta.prepareStatement("select nimi, kuljetusPäivämäärä, salaatit, pääruoat, jälkiruoat, lisätieto from kuljetukset where kuljetusPäivämäärä between ? and ? order by nimi");
                stmt.setDate(1, Date.valueOf(alkuPvm));
                stmt.setDate(2, Date.valueOf(loppuPvm));

                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    // Column 2 is used as both start and end, so each detailed row covers a single
                    // day.
                    RaporttiRivi uusi = new RaporttiRivi(rs.getString(1), rs.getDate(2).toLocalDate(), rs.getDate(2).toLocalDate(), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getString(6));
                    raportti.add(uusi);
                }
            } else {
                // Grouping is by nimi, not asiakasID, so deliveries under the same name are summed
                // into one row. group_concat joins the non-null lisätieto values with newlines and
                // yields null when all are null. kuljetusPäivämäärä is selected but not read in
                // this branch.
                PreparedStatement stmt = tietokanta.prepareStatement("select nimi, kuljetusPäivämäärä, sum(salaatit), sum(pääruoat), sum(jälkiruoat), group_concat(lisätieto, '\n') from kuljetukset where kuljetusPäivämäärä between ? and ? group by nimi order by nimi;");
                stmt.setDate(1, Date.valueOf(alkuPvm));
                stmt.setDate(2, Date.valueOf(loppuPvm));

                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    // Summed rows carry the requested period as their range.
                    RaporttiRivi uusi = new RaporttiRivi(rs.getString(1), alkuPvm, loppuPvm, rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getString(6));
                    raportti.add(uusi);
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();

            // Null signals an error. A period with no deliveries returns an empty list.
            return null;
        }

        return raportti;
    }

    @Override
    public String toString() {
        return nimi + ":\nSal: " + salaatit + ", Pr: " + pääruoat + ", Jr: " + jälkiruoat +"\nLisätiedot:\n" + lisätiedot;
    }

    public String getNimi() {
        return nimi;
    }

    public LocalDate getAlkuPvm() {
        return alkuPvm;
    }

    public LocalDate getLoppuPvm() {
        return loppuPvm;
    }

    public int getSalaatit() {
        return salaatit;
    }

    public int getPääruoat() {
        return pääruoat;
    }

    public int getJälkiruoat() {
        return jälkiruoat;
    }

    public String getLisätiedot() {
        return lisätiedot;
    }
}
