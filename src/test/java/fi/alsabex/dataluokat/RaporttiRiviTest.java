/*
 * Tests report building over a three-day range with one delivery just before and one just after
 * it. Without the exact flag, rows are summed per name, the range bounds become the row's dates
 * and the extra notes are joined with newlines. With it, each delivery in the range is its own row
 * dated by its own day.
 */
package fi.alsabex.dataluokat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class RaporttiRiviTest {

    private static final LocalDate ALKU = LocalDate.of(2026, 12, 14);
    private static final LocalDate LOPPU = LocalDate.of(2026, 12, 16);

    private static void kuljetus(String nimi, LocalDate pvm, int salaatit, String lisätieto) {
        Kuljetus k = new Kuljetus(TietokantaTest.asiakas(nimi), pvm, 1);
        k.setSalaatit(salaatit);
        k.setLisätieto(lisätieto);
        k.tallenna();
    }

    private static List<String> rivit(boolean tarkka) {
        return RaporttiRivi.haeRaportti(ALKU, LOPPU, tarkka).stream()
                .map(r -> r.getNimi() + " " + r.getAlkuPvm() + " " + r.getLoppuPvm() + " " + r.getSalaatit() + " " + r.getLisätiedot()).toList();
    }

    @Test
    void raporttiSummaaNimittäinTaiNäyttääJokaisenKuljetuksenAikaväliltä() throws Exception {
        TietokantaTest.tyhjäKanta();
        // The 100-salad deliveries lie outside the range, so any total that includes them shows
        // the boundaries are wrong.
        kuljetus("Pekka", ALKU.minusDays(1), 100, "ennen");
        kuljetus("Pekka", ALKU, 1, "alku");
        kuljetus("Anna", ALKU.plusDays(1), 2, "keskellä");
        kuljetus("Pekka", LOPPU, 3, "loppu");
        kuljetus("Pekka", LOPPU.plusDays(1), 100, "jälkeen");

        // Pekka's two deliveries in range sum to 1 + 3 = 4, and both rows carry the range start
        // and end rather than the delivery days.
        assertEquals(List.of(
                "Anna 2026-12-14 2026-12-16 2 keskellä",
                "Pekka 2026-12-14 2026-12-16 4 alku\nloppu"), rivit(false));
        // Rows come out ordered by name and then by date, with start and end both equal to the
        // delivery day.
        assertEquals(List.of(
                "Anna 2026-12-15 2026-12-15 2 keskellä",
                "Pekka 2026-12-14 2026-12-14 1 alku",
                "Pekka 2026-12-16 2026-12-16 3 loppu"), rivit(true));
    }
}
