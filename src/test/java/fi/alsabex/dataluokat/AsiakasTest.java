/*
 * Tests the Asiakas persistence round trip against a fresh database before each test. One test
 * checks that every constructor field survives saving and reading, that a second tallenna updates
 * the same row instead of adding one, and that poista empties the table. The other checks that
 * haeTietyt returns customers in the order of the requested ids, not in table order.
 */
package fi.alsabex.dataluokat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AsiakasTest {

    @BeforeEach
    void alusta() throws Exception {
        TietokantaTest.tyhjäKanta();
    }

    @Test
    void tallennaLisääPäivittääJaPoistaaSamanRivin() {
        Asiakas uusi = new Asiakas("Liisa Öhman", "Mäkitie 2", 1, 2, 3, 4, 5, 6, 7, 8, "pähkinä", "ovikoodi 12", "soita äänekkäästi");
        assertTrue(uusi.tallenna());

        // The database was emptied before the test, so the only row is the one just saved.
        Asiakas luettu = Asiakas.haeKaikki().getFirst();
        assertEquals(List.of("Liisa Öhman", "Mäkitie 2", "pähkinä", "ovikoodi 12", "soita äänekkäästi"),
                List.of(luettu.getNimi(), luettu.getOsoite(), luettu.getErityisruokavalio(), luettu.getAvainTieto(), luettu.getLisätiedot()));
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8),
                List.of(luettu.getMaanantaiKpl(), luettu.getTiistaiKpl(), luettu.getKeskiviikkoKpl(), luettu.getTorstaiKpl(),
                        luettu.getPerjantaiKpl(), luettu.getSalaatit(), luettu.getPääruoat(), luettu.getJälkiruoat()));

        luettu.setOsoite("Rantatie 7");
        assertTrue(luettu.tallenna());
        // One row after the second tallenna proves the saved object took its id and was updated
        // rather than inserted again.
        assertEquals(1, Asiakas.haeKaikki().size());
        assertEquals("Rantatie 7", Asiakas.haeKaikki().getFirst().getOsoite());

        assertTrue(luettu.poista());
        assertTrue(Asiakas.haeKaikki().isEmpty());
    }

    @Test
    void haeTietytPalauttaaIdienJärjestyksessä() {
        // A fresh database numbers these rows 1 to 13 in save order, so "Asiakas i" has id i, and
        // the assertion relies on this.
        for (int i = 1; i <= 13; i++) TietokantaTest.asiakas("Asiakas " + i).tallenna();

        // 1 ja 3 ovat myös luvun 13 numeroita
        List<String> nimet = Asiakas.haeTietyt(new int[]{13, 3, 1}).stream().map(Asiakas::getNimi).toList();

        assertEquals(List.of("Asiakas 13", "Asiakas 3", "Asiakas 1"), nimet);
    }
}
