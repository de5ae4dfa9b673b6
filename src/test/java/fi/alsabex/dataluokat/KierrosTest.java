/*
 * Tests that Kierros keeps both its round number and its customer order through the database.
 * Three customers are saved first so that they have ids to store in the round's id string. One
 * test saves rounds out of number order and expects the finders to sort by number. The other
 * saves, edits and saves again to check update, then deletes.
 */
package fi.alsabex.dataluokat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import javafx.collections.FXCollections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KierrosTest {

    private Asiakas a, b, c;

    @BeforeEach
    void alusta() throws Exception {
        TietokantaTest.tyhjäKanta();
        a = TietokantaTest.asiakas("A");
        b = TietokantaTest.asiakas("B");
        c = TietokantaTest.asiakas("C");
        // Saving gives each customer the id that Kierros writes into its asiakasIDt column.
        a.tallenna();
        b.tallenna();
        c.tallenna();
    }

    private static List<String> nimet(Kierros kierros) {
        return kierros.getAsiakkaat().stream().map(Asiakas::getNimi).toList();
    }

    @Test
    void kierrosSäilyttääNumeronsaJaAsiakkaidenJärjestyksen() {
        // Round 2 is saved before round 1 so that the sorted result shows ordering comes from the
        // query, not from insertion order.
        new Kierros(2, FXCollections.observableArrayList(b)).tallenna();
        new Kierros(1, FXCollections.observableArrayList(c, a)).tallenna();

        List<Kierros> kaikki = Kierros.haeKaikki();
        assertEquals(List.of(1, 2), kaikki.stream().map(Kierros::getKierrosNumero).toList());
        // C before A is the reverse of their save order, so the result follows the stored id
        // string and not id order.
        assertEquals(List.of("C", "A"), nimet(kaikki.getFirst()));
        assertEquals(List.of("B"), nimet(kaikki.get(1)));
        assertEquals(List.of(1, 2), Kierros.haeKierrosNumerot());
        assertEquals(List.of("C", "A"), nimet(Kierros.haeKierros(1)));
    }

    @Test
    void numeronMuutosPäivittääJaPoistoPoistaa() {
        Kierros kierros = new Kierros(3, FXCollections.observableArrayList(a));
        kierros.tallenna();
        kierros.setKierrosNumero(1);
        kierros.setAsiakkaat(FXCollections.observableArrayList(b, a));
        // The first tallenna set the id, so this one updates the same row, which is why number 3
        // disappears below instead of remaining as a second round.
        kierros.tallenna();

        assertEquals(List.of(1), Kierros.haeKierrosNumerot());
        assertEquals(List.of("B", "A"), nimet(Kierros.haeKierros(1)));
        assertNull(Kierros.haeKierros(3));

        kierros.poista();
        assertEquals(List.of(), Kierros.haeKierrosNumerot());
        assertNull(Kierros.haeKierros(1));
    }
}
