/*
 * Tests Kuljetus amounts and storage on a fresh database. The first test builds deliveries for
 * seven consecutive days and checks that each day's salad, main and dessert amounts equal that
 * weekday's count times the customer's per-meal amounts, with zero on the weekend. The second
 * saves deliveries on different days and rounds and checks that the day-and-round lookup returns
 * only the matching, updated one.
 */
package fi.alsabex.dataluokat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KuljetusTest {

    private static final LocalDate MAANANTAI = LocalDate.of(2026, 12, 14);

    @BeforeEach
    void alusta() throws Exception {
        TietokantaTest.tyhjäKanta();
    }

    @Test
    void uusiKuljetusOttaaViikonpäivänMäärätJaViikonloppunaNolla() {
        // The five day counts are 1 to 5 for Monday to Friday, then 2 salads, 3 mains and 1
        // dessert per meal.
        Asiakas asiakas = new Asiakas("Matti", "Kotikatu 1", 1, 2, 3, 4, 5, 2, 3, 1, "", "", "");

        List<List<Integer>> määrät = new ArrayList<>();
        for (int päivä = 0; päivä < 7; päivä++) {
            Kuljetus k = new Kuljetus(asiakas, MAANANTAI.plusDays(päivä), 1);
            määrät.add(List.of(k.getSalaatit(), k.getPääruoat(), k.getJälkiruoat()));
        }

        // For example Wednesday has count 3, giving 3×2, 3×3 and 3×1 = 6, 9, 3; the expectations
        // treat the first day as Monday.
        assertEquals(List.of(List.of(2, 3, 1), List.of(4, 6, 2), List.of(6, 9, 3), List.of(8, 12, 4), List.of(10, 15, 5),
                List.of(0, 0, 0), List.of(0, 0, 0)), määrät);
    }

    @Test
    void tallennettuTuleePäivänJaKierroksenListalleJaPäivittyy() {
        Asiakas asiakas = TietokantaTest.asiakas("Pekka");
        asiakas.tallenna();
        Kuljetus kuljetus = new Kuljetus(asiakas, MAANANTAI, 1);
        kuljetus.tallenna();
        // A second round on the same day and the same round on the next day must both be excluded
        // by the lookup below.
        new Kuljetus(asiakas, MAANANTAI, 2).tallenna();
        new Kuljetus(asiakas, MAANANTAI.plusDays(1), 1).tallenna();

        kuljetus.setSalaatit(5);
        kuljetus.setLisätieto("jätä oven taakse");
        // This third tallenna of the same object updates its row, so the table still holds three
        // deliveries.
        kuljetus.tallenna();

        List<Kuljetus> lista = Kuljetus.haePäivänKuljetuksetKierroksella(MAANANTAI, 1);
        assertEquals(1, lista.size());
        Kuljetus luettu = lista.getFirst();
        assertEquals(List.of(asiakas.getId(), 1, 5), List.of(luettu.getAsiakasID(), luettu.getKuljetusKierros(), luettu.getSalaatit()));
        assertEquals(List.of("Pekka", MAANANTAI, "jätä oven taakse"), List.of(luettu.getNimi(), luettu.getKuljetusPäivämäärä(), luettu.getLisätieto()));
        assertEquals(3, Kuljetus.haeKaikki().size());
    }
}
