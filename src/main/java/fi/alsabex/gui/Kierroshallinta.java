/*
 * Lets the user move customers between delivery rounds in a multi-column list and store the
 * result. All rounds and all customers are read once when the tab is built. rakennaSarakkeet turns
 * them into one column per round, in list order, followed by a column of customers who are on no
 * round. lisaaKierros appends a round and its column in matching positions. tallennaKierrokset
 * relies on that pairing to copy each column back into its round, delete empty rounds and renumber
 * the rest before rebuilding the columns.
 */
package fi.alsabex.gui;

import com.dlsc.gemsfx.MultiColumnListView;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;
import fi.alsabex.gui.elementit.AsiakasListCell;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class Kierroshallinta extends TabPohja {
    private final MultiColumnListView<Asiakas> mclv = new MultiColumnListView<>();
    /**
     * Holds the rounds in the same order as the leading columns of mclv. Both lisaaKierros and
     * tallennaKierrokset change this list, so it must stay aligned with the columns.
     */
    private final ArrayList<Kierros> kierrokset = Kierros.haeKaikki();
    private final ArrayList<Asiakas> kaikkiAsiakkaat = Asiakas.haeKaikki();

    public Kierroshallinta() {
        BorderPane root = new BorderPane();
        this.getChildren().add(root);
        root.setPadding(oletusInsets);

        root.setCenter(mclv);
        mclv.setCellFactory(listview -> new AsiakasListCell(mclv));
        mclv.setPlaceholderFrom(new Asiakas(""));
        mclv.setPlaceholderTo(new Asiakas(""));
        rakennaSarakkeet();

        BorderPane yläpalkki = new BorderPane();
        root.setTop(yläpalkki);

        var infoTeksti = new Label("Siirrä asiakkaat haluamallesi kierrokselle. Kierroksia voit lisätä painamalla lisää kierros painiketta.\nTyhjät kierrokset poistuvat kierroksia tallentaessa.");
        infoTeksti.setFont(tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        var yläpalkinNapit = new HBox();
        yläpalkinNapit.setSpacing(5);
        yläpalkki.setRight(yläpalkinNapit);

        var lisääKierros = new Button("Lisää uusi kierros");
        lisääKierros.setOnAction(event -> lisaaKierros());
        lisääKierros.setFont(buttonFont);
        yläpalkinNapit.getChildren().add(lisääKierros);

        var tallenna = new Button("Tallenna kierrokset");
        tallenna.setFont(buttonFont);
        tallenna.setOnAction(event -> tallennaKierrokset());
        yläpalkinNapit.getChildren().add(tallenna);
    }

    /**
     * Rakentaa sarakkeet uudestaan
     */
    private void rakennaSarakkeet() {
        // Column order follows kierrokset, and "Ei vielä kierroksella" is always added last. The
        // columns are set at once: GemsFX's skin fails on an empty column list, so it is never cleared.
        var sarakkeet = new ArrayList<MultiColumnListView.ListViewColumn<Asiakas>>();
        var eiKierroksella = FXCollections.observableArrayList(new ArrayList<Asiakas>());
        var kierroksellaOlevatAsiakasIDt = new HashSet<Integer>();
        if (!kierrokset.isEmpty()) {
            // Käy kaikki kierrokset läpi ja lisää ne uusina sarakkeina
            for (Kierros k : kierrokset) {
                var sarake = new MultiColumnListView.ListViewColumn<Asiakas>();
                sarake.setHeader(new Label("Kierros " + k.getKierrosNumero()));
                // The round's customer list itself becomes the column's items, so the round and
                // its column show the same list.
                sarake.setItems(k.getAsiakkaat());
                // Customers are matched by id, so a customer on any round is left out of the last
                // column even when a different Asiakas object represents them.
                for (Asiakas asiakas : k.getAsiakkaat()) kierroksellaOlevatAsiakasIDt.add(asiakas.getId());
                sarakkeet.add(sarake);
            }
        }
        // Lisää sarake ilman kierrosta oleville ja täytä se kierroksella olemattomilla
        // asiakkailla
        for (Asiakas asiakas : Objects.requireNonNull(kaikkiAsiakkaat)) if (!kierroksellaOlevatAsiakasIDt.contains(asiakas.getId()))
            eiKierroksella.add(asiakas);

        var colEiKierroksella = new MultiColumnListView.ListViewColumn<Asiakas>();
        colEiKierroksella.setHeader(new Label("Ei vielä kierroksella"));
        // The unassigned column gets a list that no Kierros holds. Its contents are never saved;
        // they are worked out again on every rebuild from the customers who are on no round.
        colEiKierroksella.setItems(FXCollections.observableArrayList(eiKierroksella));
        sarakkeet.add(colEiKierroksella);
        mclv.getColumns().setAll(sarakkeet);
    }

    /**
     * Lisää uuden kierroksen
     */
    private void lisaaKierros() {
        // With two rounds plus the unassigned column the count is 3, so the new round is numbered
        // 3.
        final var uudenKierroksenNumero = mclv.getColumns().size(); // Asiakkaattomat kierrokset poistetaan tallennusvaiheessa, joten kierroksen uudella
        // numerolla ei ole väliä kunhan se ei ole sama kuin muiden sarakkeet
        final var lisättäväKierros = new Kierros(uudenKierroksenNumero, FXCollections.observableArrayList(new ArrayList<>()));
        kierrokset.add(lisättäväKierros);
        final var uusiSarake = new MultiColumnListView.ListViewColumn<Asiakas>();
        uusiSarake.setHeader(new Label("Kierros " + uudenKierroksenNumero));
        uusiSarake.setItems(lisättäväKierros.getAsiakkaat());
        // Index size minus one, e.g. 2 when the number is 3, puts the new column just before the
        // unassigned column, which stays last. This is the same position as the round just
        // appended to kierrokset.
        mclv.getColumns().add(uudenKierroksenNumero - 1, uusiSarake);
    }

    private void tallennaKierrokset() {
        int kierrosNumero = 1;
        int columnIndex = 0;
        // i advances only past kept rounds, because removing a round shifts the next one into slot
        // i. columnIndex advances on every pass, since no column is removed here. For example,
        // rounds with 3, 0 and 2 customers read columns 0, 1 and 2, delete the middle round and
        // renumber the others 1 and 2. The unassigned column after them is never read.
        for (int i = 0; i < kierrokset.size(); ) {
            final var k = kierrokset.get(i);
            k.setAsiakkaat(mclv.getColumns().get(columnIndex++).getItems()); // Päivitä kierroksen asiakkaat sen sisältämistä asiakkaista
            if (k.getAsiakkaat().isEmpty()) {
                k.poista(); // Jos kierros ei sisällä asiakkaita, kierros-rivi poistetaan tietokannasta ja lista (kierrokset)
                kierrokset.remove(i);
                continue;
            }
            // Muuten kierros-rivi tallennetaan päivitettynä tietokantaan
            k.setKierrosNumero(kierrosNumero++);
            k.tallenna();
            i++;
        }
        // Rebuilding drops the columns of deleted rounds and relabels the remaining ones with
        // their new numbers.
        rakennaSarakkeet();

        // Informoi käyttäjää onnistuneesta tallennuksesta
        Alert info = new Alert(Alert.AlertType.INFORMATION);
        info.setTitle("Kierrokset tallennettu");
        info.setHeaderText("Kierrokset tallennettu onnistuneesti");
        info.setContentText(null);
        info.showAndWait();
    }
}
