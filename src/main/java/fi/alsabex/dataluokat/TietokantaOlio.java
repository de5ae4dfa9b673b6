package fi.alsabex.dataluokat;

/**
 * Tietokantaan tallennettava olio. Id -1 tarkoittaa, ettei oliota ole vielä tallennettu.
 */
public interface TietokantaOlio {

    /**
     * Tallentaa olion uutena rivinä tietokantaan
     *
     * @return true jos tallennus onnistui, muuten false
     */
    boolean tallennaUusi();

    /**
     * Päivittää jo tallennetun olion rivin tietokantaan
     *
     * @return true jos päivitys onnistui, muuten false
     */
    boolean päivitäTietokantaan();

    /**
     * Poistaa olion rivin tietokannasta
     *
     * @return true jos poisto onnistui, muuten false
     */
    boolean poista();

    /**
     * Tallentaa uutena tai päivittää olemassa olevan
     *
     * @return true jos onnistuu, muuten false
     */
    boolean tallenna();
}
