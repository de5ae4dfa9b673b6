/*
 * Reads report rows for a date range from kuljetukset left-joined to asiakkaat, and formats each
 * row as printable text. haeRaportti either lists each qualifying delivery separately or, when
 * tarkka is false, sums them per customer and meal type. All fields are final and the only
 * constructor is private, so rows come only from haeRaportti and are not changed after reading.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Objects;

public class RaporttiRivi {
    private final String nimi;
    private final LocalDate pvm;
    private final Kuljetus.Tyyppi tyyppi;
    private final int salaatit;
    private final int pääruoat;
    private final int jälkiruoat;
    private final String erva;
    private final String lisätiedot;
    private final String yhteyshenkilönNimi;
    private final String laskutusOsoite;
    private final String yhteyshenkilönPuhelinnumero;
    private final String yhteyshenkilönSähköposti;
    /**
     * Parameters follow result columns 2 to 13 of both queries in order, so erva receives
     * asiakkaat.erityisruokavalio and tyyppi comes last; column 1, asiakasID, is not kept.
     */
    private RaporttiRivi(String nimi, LocalDate pvm, int salaatit, int pääruoat, int jälkiruoat, String lisätiedot, String yhteyshenkilönNimi, String laskutusOsoite, String yhteyshenkilönPuhelinnumero, String yhteyshenkilönSähköposti, String erva, Kuljetus.Tyyppi tyyppi) {
        this.nimi = nimi;
        this.pvm = pvm;
        this.tyyppi = tyyppi;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.lisätiedot = lisätiedot;
        this.erva = erva;
        this.yhteyshenkilönNimi = yhteyshenkilönNimi;
        this.laskutusOsoite = laskutusOsoite;
        this.yhteyshenkilönPuhelinnumero = yhteyshenkilönPuhelinnumero;
        this.yhteyshenkilönSähköposti = yhteyshenkilönSähköposti;
    }
    /**
     * Returns null when no connection opens or a query fails (after the dialog), otherwise a list
     * that may be empty. Both modes keep a delivery only when a count is above zero or lisätieto
     * is longer than three characters, unlike Kuljetus.kuljetetaan, which accepts any non-blank
     * note. The left join keeps deliveries whose asiakasID has no customer row, with null contact
     * fields.
     */
    @SuppressWarnings("GrazieInspection")
    public static ArrayList<RaporttiRivi> haeRaportti(LocalDate alkuPvm, LocalDate loppuPvm, boolean tarkka) {
        ArrayList<RaporttiRivi> raportti = new ArrayList<>();
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            if (tietokanta == null) return null;
            if (tarkka) {
                PreparedStatement stmt = tietokanta.prepareStatement("""
                    select kuljetukset.asiakasID,
                           kuljetukset.nimi,
                           kuljetukset.kuljetusPäivämäärä,
                           kuljetukset.salaatit,
                           kuljetukset.pääruoat,
                           kuljetukset.jälkiruoat,
                           kuljetukset.lisätieto,
                           asiakkaat.yhteyshenkilönNimi,
                           asiakkaat.laskutusosoite,
                           asiakkaat.yhteyshenkilönPuhelinnumero,
                           asiakkaat.yhteyshenkilönSähköposti,
                           asiakkaat.erityisruokavalio,
                           kuljetukset.tyyppi
                    from kuljetukset
                    left join asiakkaat on kuljetukset.asiakasID=asiakkaat.id
                    where (kuljetusPäivämäärä between ? and ?) and (kuljetukset.salaatit > 0 or kuljetukset.pääruoat > 0 or kuljetukset.jälkiruoat > 0 or LENGTH(kuljetukset.lisätieto) > 3)
                    order by asiakkaat.yhteyshenkilönNimi DESC, kuljetukset.nimi, kuljetukset.kuljetusPäivämäärä, kuljetukset.tyyppi
                    """);
                // between includes both ends, so alkuPvm equal to loppuPvm selects that one day.
                stmt.setDate(1, Date.valueOf(alkuPvm));
                stmt.setDate(2, Date.valueOf(loppuPvm));
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // Starts at 2 to skip asiakasID; Java evaluates the arguments left to right,
                    // so each i++ reads the next column, nimi at 2 through tyyppi at 13, matching
                    // the constructor's parameter order.
                    int i = 2;
                    RaporttiRivi uusi = new RaporttiRivi(rs.getString(i++), rs.getDate(i++).toLocalDate(), rs.getInt(i++), rs.getInt(i++), rs.getInt(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), Kuljetus.Tyyppi.valueOf(rs.getString(i++).strip()));
                    raportti.add(uusi);
                }
            } else {
                // Groups by asiakasID and tyyppi, giving one row per customer and meal type for
                // the whole range, with counts summed and notes joined. The date and other
                // ungrouped columns are bare columns in an aggregate query, which SQLite fills
                // from one row of the group, so pvm is one delivery's date, not the range.
                PreparedStatement stmt = tietokanta.prepareStatement("""
                    select kuljetukset.asiakasID,
                           kuljetukset.nimi,
                           kuljetukset.kuljetusPäivämäärä,
                           sum(kuljetukset.salaatit),
                           sum(kuljetukset.pääruoat),
                           sum(kuljetukset.jälkiruoat),
                           group_concat(kuljetukset.lisätieto, ?),
                           asiakkaat.yhteyshenkilönNimi,
                           asiakkaat.laskutusosoite,
                           asiakkaat.yhteyshenkilönPuhelinnumero,
                           asiakkaat.yhteyshenkilönSähköposti,
                           asiakkaat.erityisruokavalio,
                           kuljetukset.tyyppi
                    from kuljetukset
                    left join asiakkaat on kuljetukset.asiakasID=asiakkaat.id
                    where (kuljetusPäivämäärä between ? and ?) and (kuljetukset.salaatit > 0 or kuljetukset.pääruoat > 0 or kuljetukset.jälkiruoat > 0 or LENGTH(kuljetukset.lisätieto) > 3)
                    group by kuljetukset.asiakasID, kuljetukset.tyyppi
                    order by asiakkaat.yhteyshenkilönNimi DESC, kuljetukset.nimi, kuljetukset.kuljetusPäivämäärä, kuljetukset.tyyppi
                    """);
                // The separator placeholder comes first in the query text, so it takes index 1 and
                // the dates move to 2 and 3; notes "a" and "b" in one group become a, a line
                // break, then b.
                stmt.setString(1, "\n");
                stmt.setDate(2, Date.valueOf(alkuPvm));
                stmt.setDate(3, Date.valueOf(loppuPvm));
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    int i = 2;
                    RaporttiRivi uusi = new RaporttiRivi(rs.getString(i++), rs.getDate(i++).toLocalDate(), rs.getInt(i++), rs.getInt(i++), rs.getInt(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), rs.getString(i++), Kuljetus.Tyyppi.valueOf(rs.getString(i++).strip()));
                    raportti.add(uusi);
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
            return null;
        }
        return raportti;
    }
    @Override
    public String toString() {
        // Null contact fields become the text "null" through concatenation. The replace drops
        // those lines and stripTrailing keeps the leading newline that puts the contact block
        // on its own line, e.g. "\nA\nnull\nB" becomes "\nA\nB". Missing notes print as "".
        String laskutustiedot = "\n" + yhteyshenkilönNimi + "\n" + laskutusOsoite + "\n" + yhteyshenkilönPuhelinnumero + "\n" + yhteyshenkilönSähköposti;
        // The second line reads for example "Lounas Sal: 1, Pr: 2, Jr: 0", after a first line of
        // nimi and erva, followed by the notes and the contact block.
        return (
                nimi + " " + erva + "\n" +
                tyyppi + " Sal: " + salaatit +
                ", Pr: " + pääruoat +
                ", Jr: " + jälkiruoat +
                "\nLisätiedot:\n" + Objects.requireNonNullElse(getLisätiedot(), "") +
                laskutustiedot.replace("\nnull", "").stripTrailing()
        );
    }
    public String getNimi() {
        return nimi;
    }
    public LocalDate getPvm() {
        return pvm;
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
    /**
     * Removes leading and trailing whitespace, which in summary mode includes the separator line
     * break when the first or last joined note is empty; null stays null and toString prints it as
     * an empty string.
     */
    public String getLisätiedot() {
        if (lisätiedot == null) return null;
        return lisätiedot.strip().trim().stripLeading().stripTrailing();
    }
    public String getYhteyshenkilönNimi() {
        return yhteyshenkilönNimi;
    }
    public String getLaskutusOsoite() {
        return laskutusOsoite;
    }
    public String getYhteyshenkilönPuhelinnumero() {
        return yhteyshenkilönPuhelinnumero;
    }
    public String getYhteyshenkilönSähköposti() {
        return yhteyshenkilönSähköposti;
    }
    public String getErva() {
        return erva;
    }
    public Kuljetus.Tyyppi getTyyppi() {
        return tyyppi;
    }
}
