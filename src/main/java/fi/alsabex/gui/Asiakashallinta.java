/*
 * Builds a tab that lists every customer from the database in a read-only table with grouped
 * columns, and lets the user add, edit and delete rows. Adding and editing both open AsiakasIkkuna
 * on an Asiakas object and wait for it to close. The table then shows the changes either by
 * appending the new object or by redrawing the rows. Deleting asks for confirmation and drops the
 * row only when the database delete reports success. The table's item list is filled once in the
 * constructor and afterwards changed only by the add and delete actions.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.gui.elementit.MaaraTableColumn;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.Objects;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class Asiakashallinta extends TabPohja {

    /**
     * Shared by the constructor and all three actions, which read its current selection and change
     * its item list.
     */
    final TableView<Asiakas> tvAsiakkaat = new TableView<>();

    /**
     * Välilehti, jossa näytetään tietokannan asiakkaat taulukkomuodossa kuten myös muokataan niitä.
     */
    public Asiakashallinta() {
        BorderPane root = new BorderPane();
        getChildren().add(root);
        root.setPadding(oletusInsets);

        BorderPane yläpalkki = new BorderPane();
        root.setTop(yläpalkki);

        Label otsikko = new Label("Asiakashallinta");
        otsikko.setFont(tekstiFont);
        yläpalkki.setLeft(otsikko);

        HBox yläpalkinNapit = new HBox();
        yläpalkinNapit.setSpacing(5);
        yläpalkki.setRight(yläpalkinNapit);

        Button poistaValittu = new Button("Poista");
        poistaValittu.setOnAction(event -> poistaValittu());
        poistaValittu.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(poistaValittu);

        Button muokkaaAsiakasta = new Button("Muokkaa");
        muokkaaAsiakasta.setOnAction(event -> muokkaaValittua());
        muokkaaAsiakasta.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(muokkaaAsiakasta);

        Button uusiAsiakas = new Button("Uusi asiakas");
        uusiAsiakas.setOnAction(event -> uusiAsiakas());
        uusiAsiakas.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(uusiAsiakas);

        tvAsiakkaat.setEditable(false);
        tvAsiakkaat.setPlaceholder(new Label("Ei vielä tietoja"));
        // A double click edits the currently selected row; with no selection muokkaaValittua
        // returns without opening a window.
        tvAsiakkaat.setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getClickCount() == 2) {
                muokkaaValittua();
            }
        });
        tvAsiakkaat.setOnKeyPressed(e -> {
            if ((tvAsiakkaat.getSelectionModel().getSelectedItem() != null) && (e.getCode() == KeyCode.ENTER)) {
                muokkaaValittua();
            }
        });
        root.setCenter(tvAsiakkaat);

        TableColumn<Asiakas, String> tcNimi = new TableColumn<>("Nimi");
        tcNimi.setMinWidth(180);
        // PropertyValueFactory finds the value by property name through the getter, so "nimi"
        // reads getNimi(); a name with no matching getter or property leaves the cells empty.
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));

        TableColumn<Asiakas, String> tcOsoite = new TableColumn<>("Osoite");
        tcOsoite.setMinWidth(250);
        tcOsoite.setCellValueFactory(new PropertyValueFactory<>("osoite"));

        // A parent column only groups headers: the five weekday columns, and below it the three
        // portion columns, are added to its getColumns(), not to the table.
        TableColumn<Asiakas, MaaraTableColumn<Asiakas, Integer>> tcKuljetuspäivät = new TableColumn<>("Kuljetukset per päivä");
        MaaraTableColumn<Asiakas, Integer> tcMaanantaiKpl = new MaaraTableColumn<>("MA", 20);
        tcMaanantaiKpl.setCellValueFactory(new PropertyValueFactory<>("maanantaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcTiistaiKpl = new MaaraTableColumn<>("TI", 20);
        tcTiistaiKpl.setCellValueFactory(new PropertyValueFactory<>("tiistaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcKeskiviikkoKpl = new MaaraTableColumn<>("KE", 20);
        tcKeskiviikkoKpl.setCellValueFactory(new PropertyValueFactory<>("keskiviikkoKpl"));
        MaaraTableColumn<Asiakas, Integer> tcTorstaiKpl = new MaaraTableColumn<>("TO", 20);
        tcTorstaiKpl.setCellValueFactory(new PropertyValueFactory<>("torstaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcPerjantaiKpl = new MaaraTableColumn<>("PE", 20);
        tcPerjantaiKpl.setCellValueFactory(new PropertyValueFactory<>("perjantaiKpl"));
        tcKuljetuspäivät.getColumns().addAll(tcMaanantaiKpl, tcTiistaiKpl, tcKeskiviikkoKpl, tcTorstaiKpl, tcPerjantaiKpl);

        TableColumn<Asiakas, MaaraTableColumn<Asiakas, Integer>> tcKuljetusmäärät = new TableColumn<>("Määrät per kuljetus");
        MaaraTableColumn<Asiakas, Integer> tcSalaatit = new MaaraTableColumn<>("Salaatit", 90);
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));
        MaaraTableColumn<Asiakas, Integer> tcPääruoat = new MaaraTableColumn<>("Pääruoat", 90);
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));
        MaaraTableColumn<Asiakas, Integer> tcJälkiruoat = new MaaraTableColumn<>("Jälkiruoat", 90);
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));
        tcKuljetusmäärät.getColumns().addAll(tcSalaatit, tcPääruoat, tcJälkiruoat);

        TableColumn<Asiakas, String> tcErityisruokavalio = new TableColumn<>("Ruokarajoitteet");
        tcErityisruokavalio.setMinWidth(150);
        tcErityisruokavalio.setCellValueFactory(new PropertyValueFactory<>("erityisruokavalio"));

        TableColumn<Asiakas, String> tcAvainTieto = new TableColumn<>("Avaintieto");
        tcAvainTieto.setMinWidth(150);
        tcAvainTieto.setCellValueFactory(new PropertyValueFactory<>("avainTieto"));

        TableColumn<Asiakas, String> tcLisätiedot = new TableColumn<>("Lisätieto kuljetukselle");
        tcLisätiedot.setMinWidth(250);
        tcLisätiedot.setCellValueFactory(new PropertyValueFactory<>("lisätiedot"));

        tvAsiakkaat.getColumns().addAll(tcNimi, tcOsoite, tcKuljetuspäivät, tcKuljetusmäärät,
                tcErityisruokavalio, tcAvainTieto, tcLisätiedot);

        // The loop covers only the seven top-level columns in the table's own list; the nested day
        // and amount columns are not visited here.
        for (TableColumn<Asiakas, ?> column : tvAsiakkaat.getColumns()) {
            column.setEditable(false);
            column.setReorderable(false);
            column.setResizable(false);
            column.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }
        // The list from haeKaikki is copied into an observable list; a null result throws a
        // NullPointerException and the tab is not built.
        tvAsiakkaat.setItems(FXCollections.observableArrayList(Objects.requireNonNull(Asiakas.haeKaikki())));
    }

    /*
    Käynnistä tyhjän uuden asiakas olion AsiakasIkkunaan
     */
    private void uusiAsiakas() {
        Asiakas luotavaAsiakas = new Asiakas();
        AsiakasIkkuna asiakasIkkuna = new AsiakasIkkuna(luotavaAsiakas);
        asiakasIkkuna.showAndWait();
        // showAndWait blocks until the window is closed, so this check sees the id after any save;
        // the object is appended only when its id is no longer -1.
        if (luotavaAsiakas.getId() != -1) {
            tvAsiakkaat.getItems().add(luotavaAsiakas);
            tvAsiakkaat.refresh();
        }
    }

    /*
    Käynnistä valitun asiakas olion AsiakasIkkunaan
     */
    private void muokkaaValittua() {
        Asiakas muokattavaAsiakas = tvAsiakkaat.getSelectionModel().getSelectedItem();
        if (muokattavaAsiakas == null) {
            return;
        }
        AsiakasIkkuna asiakasIkkuna = new AsiakasIkkuna(muokattavaAsiakas);
        asiakasIkkuna.showAndWait();
        // The dialog changed the selected object in place, so no item is replaced; refresh()
        // redraws the rows so the cells read the new values.
        tvAsiakkaat.refresh();
    }

    /*
    Poistaa valitun asiakkaan
     */
    private void poistaValittu() {
        Asiakas valittuAsiakas = tvAsiakkaat.getSelectionModel().getSelectedItem();
        boolean läpi = false;
        if (valittuAsiakas != null) {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Oletko varma?");
            alert.setHeaderText("Poistetaanko valittu valittu asiakas?");
            alert.setContentText(valittuAsiakas.getNimi());
            // Only an OK answer deletes; Cancel or closing the dialog gives another result or none
            // and leaves läpi false.
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK) {
                läpi = valittuAsiakas.poista();
            }
            // The row is removed only after poista() returns true, so a failed database delete
            // keeps the customer in the table without any message.
            if (läpi) {
                tvAsiakkaat.getItems().remove(valittuAsiakas);
                tvAsiakkaat.refresh();
            }
        }
    }
}
