/*
 * Builds, edits, saves and prints the delivery rows for one date and one round. Choosing a date or
 * a round, or pressing Valitse, runs päivitäListanäkymä. It puts a fresh row in place for every
 * customer on the round and then lays the stored deliveries for that date and round over them.
 * Cell edits write straight into the row objects, and tallennaKierros writes every row to the
 * database. tallennusStatus and btnTulosta are shared by all the handlers, which keep them in
 * step.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.gui.elementit.MaaraTableColumn;
import fi.alsabex.gui.elementit.TabPohja;
import fi.alsabex.tulostajat.KuljetusListaTulostaja;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ChoiceBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class KuljetusListat extends TabPohja {
    private final TableView<Kuljetus> tableView = new TableView<>();
    private final DatePicker datePicker = new DatePicker(LocalDate.now());
    /**
     * The round numbers are read once when the tab is built and are not reloaded here.
     */
    private final ComboBox<Integer> kierrosValinta = new ComboBox<>(FXCollections.observableArrayList(Kierros.haeKierrosNumerot()));
    private final Label tallennusStatus;
    private final Button btnTulosta;

    public KuljetusListat() {
        ObservableList<Integer> määräVaihtoehdot = FXCollections.observableArrayList();
        // Quantities 0 to 10 inclusive, eleven choices, shared by the three food-count columns.
        for (int i = 0; i <= 10; i++) määräVaihtoehdot.add(i);

        BorderPane root = new BorderPane();
        root.setPadding(oletusInsets);
        this.getChildren().add(root);

        final var yläpalkki = new BorderPane();

        final var infoTeksti = new Label("Kuljetuslistojen luonti");
        infoTeksti.setFont(tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        final var kierroksenValintaLaatikko = new HBox();
        kierroksenValintaLaatikko.setSpacing(5);
        kierroksenValintaLaatikko.setAlignment(Pos.CENTER);
        var valitse = new Button("Valitse");
        valitse.setFont(buttonFont);
        // Pressing Valitse with an unchanged date and round still rebuilds the rows from the
        // database and discards unsaved edits. This button is needed for that because the
        // listeners below fire only when a value changes.
        valitse.setOnAction(event -> päivitäListanäkymä());

        tallennusStatus = new Label("Tallennettu: Kyllä");
        tallennusStatus.setFont(tekstiFont);


        // A date change made before any round is picked does nothing, because päivitäListanäkymä
        // returns while the round is null.
        datePicker.valueProperty().addListener(observable -> päivitäListanäkymä());
        kierrosValinta.valueProperty().addListener(observable -> päivitäListanäkymä());

        kierroksenValintaLaatikko.getChildren().addAll(
                new Label("Valitse päivämäärä:"),
                datePicker,
                new Label("Valitse kierros:"),
                kierrosValinta,
                tallennusStatus
        );
        yläpalkki.setCenter(kierroksenValintaLaatikko);

        final var napit = new HBox();
        napit.setSpacing(5);
        var poista = new Button("Poista kuljetusrivi");
        poista.setOnAction(event -> poistaRivi());
        poista.setFont(buttonFont);
        var tallenna = new Button("Tallenna");
        tallenna.setFont(buttonFont);
        tallenna.setOnAction(event -> tallennaKierros());
        btnTulosta = new Button("Tulosta lista");
        // Printing stays disabled until the rows shown have been saved. Every reload, edit and
        // removed row disables it again.
        btnTulosta.setDisable(true);
        btnTulosta.setFont(buttonFont);
        btnTulosta.setOnAction(event -> tulostaLista());
        napit.getChildren().addAll(poista, tallenna, btnTulosta);
        yläpalkki.setRight(napit);

        root.setTop(yläpalkki);

        tableView.setEditable(true);
        tableView.setPlaceholder(new Label("Valitse kierros aloittaaksesi"));
        root.setCenter(tableView);

        // Nimi
        var tcNimi = new TableColumn<Kuljetus, String>("Nimi");
        tcNimi.setMinWidth(150);
        tcNimi.setCellFactory(TextFieldTableCell.forTableColumn());
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));
        tcNimi.setOnEditCommit(
                event -> {
                    // The edited row is looked up by its table position. Every edit then marks the
                    // view as unsaved and disables printing until the next save.
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setNimi(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Osoite
        var tcOsoite = new TableColumn<Kuljetus, String>("Osoite");
        tcOsoite.setMinWidth(250);
        tcOsoite.setCellFactory(TextFieldTableCell.forTableColumn());
        tcOsoite.setCellValueFactory(new PropertyValueFactory<>("osoite"));
        tcOsoite.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setOsoite(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Salaatit
        var tcSalaatit = new MaaraTableColumn<Kuljetus, Integer>("Salaatit", 100);
        tcSalaatit.setCellFactory(ChoiceBoxTableCell.forTableColumn(määräVaihtoehdot));
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));
        tcSalaatit.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setSalaatit(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Pääruoat
        var tcPääruoat = new MaaraTableColumn<Kuljetus, Integer>("Pääruoat", 100);
        tcPääruoat.setCellFactory(ChoiceBoxTableCell.forTableColumn(määräVaihtoehdot));
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));
        tcPääruoat.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setPääruoat(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Jälkiruoat
        var tcJälkiruoat = new MaaraTableColumn<Kuljetus, Integer>("Jälkiruoat", 100);
        tcJälkiruoat.setCellFactory(ChoiceBoxTableCell.forTableColumn(määräVaihtoehdot));
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));
        tcJälkiruoat.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setJälkiruoat(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Ruokarajoite
        var tcRuokarajoite = new TableColumn<Kuljetus, String>("Ruokarajoite");
        tcRuokarajoite.setMinWidth(200);
        tcRuokarajoite.setCellFactory(TextFieldTableCell.forTableColumn());
        tcRuokarajoite.setCellValueFactory(new PropertyValueFactory<>("ruokarajoite"));
        tcRuokarajoite.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setRuokarajoite(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Lisätieto
        var tcLisätieto = new TableColumn<Kuljetus, String>("Lisätieto kuljetukselle");
        tcLisätieto.setMinWidth(200);
        tcLisätieto.setCellFactory(TextFieldTableCell.forTableColumn());
        tcLisätieto.setCellValueFactory(new PropertyValueFactory<>("lisätieto"));
        tcLisätieto.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setLisätieto(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });
        // Avaintieto
        var tcAvainTieto = new TableColumn<Kuljetus, String>("Avaintieto");
        tcAvainTieto.setMinWidth(200);
        tcAvainTieto.setCellFactory(TextFieldTableCell.forTableColumn());
        tcAvainTieto.setCellValueFactory(new PropertyValueFactory<>("avainTieto"));
        tcAvainTieto.setOnEditCommit(
                event -> {
                    Kuljetus k = event.getTableView().getItems().get(event.getTablePosition().getRow());
                    k.setAvainTieto(event.getNewValue());
                    tallennusStatus.setText("Tallennettu: Ei");
                    btnTulosta.setDisable(true);
                });

        // Sarakkeet käyttöön
        tableView.getColumns().addAll(tcNimi, tcOsoite, tcSalaatit, tcPääruoat, tcJälkiruoat, tcRuokarajoite, tcLisätieto, tcAvainTieto);
        // Yhteinen style -tyylittely
        for (var tc : tableView.getColumns()) {
            tc.setSortable(false);
            tc.setEditable(true);
            tc.setResizable(true);
            tc.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }
    }

    /**
     * Päivittää listanäkymän sarakkeiden ja rivien sisällön
     */
    private void päivitäListanäkymä() {
        LocalDate valittuPäivä = datePicker.getValue();
        // Ilman valittua kierrosta ei ole mitään näytettävää
        if (kierrosValinta.getValue() == null) return;
        int valittuKierros = kierrosValinta.getValue();

        // Rows are rebuilt in two passes. For example, round customers A, B and C plus stored
        // deliveries for B and D give: A new, B stored, C new, then D appended. D is appended
        // because it is no longer on the round but still has a delivery that day.
        ArrayList<Kuljetus> luetutKuljetuksetKierrokselle = Kuljetus.haePäivänKuljetuksetKierroksella(valittuPäivä, valittuKierros);
        // requireNonNull throws a NullPointerException if no round with the chosen number is
        // found, before the table is changed.
        ObservableList<Asiakas> kierroksenAsiakkaat = Objects.requireNonNull(Kierros.haeKierros(valittuKierros)).getAsiakkaat();

        ArrayList<Kuljetus> näytettävätKuljetukset = new ArrayList<>();
        HashSet<Integer> näytettävätAsiakasIDt = new HashSet<>();

        // Lisää asiakkaat näytettävinä uusina kuljetuksina
        for (Asiakas asiakas : kierroksenAsiakkaat) {
            // These rows are placeholders. tallennaKierros inserts, rather than updates, any row
            // whose id is not above 0.
            näytettävätKuljetukset.add(new Kuljetus(asiakas, valittuPäivä, valittuKierros));
            näytettävätAsiakasIDt.add(asiakas.getId());
        }

        for (Kuljetus luettuKuljetus : Objects.requireNonNull(luetutKuljetuksetKierrokselle)) {
            // Jos luetun kuljetuksen asiakas on jo listalla korvaa metodi korvaa placeholderina
            // toimivan uuden kuljetuksen luetulla kuljetuksella (koska lueta kuljetus sisältää tiedon
            // kuljetuksen id:stä), muuten lisää kuljetus listaan
            if (näytettävätAsiakasIDt.contains(luettuKuljetus.getAsiakasID())) {
                for (Kuljetus näytettäväKuljetus : näytettävätKuljetukset) {
                    if (näytettäväKuljetus.getAsiakasID() == luettuKuljetus.getAsiakasID())
                        näytettävätKuljetukset.set(näytettävätKuljetukset.indexOf(näytettäväKuljetus), luettuKuljetus);
                }
            } else näytettävätKuljetukset.add(luettuKuljetus);
        }

        tableView.setItems(FXCollections.observableArrayList(näytettävätKuljetukset));
        // The view counts as unsaved even straight after a load, because the placeholder rows for
        // customers without a stored delivery exist only in memory.
        tallennusStatus.setText("Tallennettu: Ei");
        btnTulosta.setDisable(true);
    }


    /**
     * Poistaa valitun rivin.
     */
    private void poistaRivi() {
        Kuljetus valittu = tableView.getSelectionModel().getSelectedItem();
        if (valittu == null) return;
        // A stored row is deleted from the database at once, not at the next Tallenna. A row for a
        // customer who is still on the round comes back as a fresh placeholder on the next reload.
        tableView.getItems().remove(valittu);
        // Josus kuljetus löytyy jo tietokannasta, poistetaan kuljetusrivi myös tietokannasta
        if (valittu.getId() > 0) valittu.poista();
        tableView.refresh();
        tallennusStatus.setText("Tallennettu: Ei");
        btnTulosta.setDisable(true);
    }

    /**
     * Tallentaa kierroksen muutokset tietokantaan.
     */
    private void tallennaKierros() {
        try {
            // Rows with a positive id are updated and the rest are inserted. If one write throws,
            // the rows before it stay written, while the status stays unsaved and printing stays
            // disabled.
            for (Kuljetus kuljetus : tableView.getItems())
                if (kuljetus.getId() > 0) kuljetus.päivitäTietokantaan();
                else kuljetus.tallennaUusi();
            tallennusStatus.setText("Tallennettu: Kyllä");
            btnTulosta.setDisable(false);
        } catch (Exception e) {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Virhe");
            alert.setHeaderText("Tallennus epäonnistui");
            alert.setContentText(e.getMessage());
            alert.showAndWait();
        }
    }

    private void tulostaLista() {
        // Any change of round reloads the rows and disables this button, so the round passed here
        // is the one the rows belong to.
        KuljetusListaTulostaja.tulosta(tableView.getItems(), kierrosValinta.getValue());
    }
}
