/*
 * Shows and prints a delivery report for a date range. Hae reads the two date pickers and the
 * Tarkka box, fetches report rows through RaporttiRivi.haeRaportti and shows them in a read-only
 * table. Tulosta raportti passes the rows and the range of the most recent fetch to the report
 * printer. raportti, raportinAlkuPvm and raportinLoppuPvm carry that fetch from one button to the
 * other.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.RaporttiRivi;
import fi.alsabex.gui.elementit.PaivamaaraTableCell;
import fi.alsabex.gui.elementit.TabPohja;
import fi.alsabex.tulostajat.KuljetusRaporttiTulostaja;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class KuljetusRaportit extends TabPohja {
    private final TableView<RaporttiRivi> tableView = new TableView<>();
    private final DatePicker alkuPvm;
    private final DatePicker loppuPvm;
    /**
     * Rows of the latest fetch. They are replaced on each Hae and are not read back from the
     * table.
     */
    private ArrayList<RaporttiRivi> raportti;
    /**
     * The range of the latest fetch, which the printout is labelled with.
     */
    private LocalDate raportinAlkuPvm;
    private LocalDate raportinLoppuPvm;
    /**
     * Its state is passed as the third argument of the report query each time Hae is pressed.
     */
    private final CheckBox tarkka;

    /**
     * Stores the picked dates before fetching, so the printout is labelled with exactly the range
     * the rows were fetched for. The Tarkka setting is read at the same moment.
     */
    void haeRaportti() {
        raportinAlkuPvm = alkuPvm.getValue();
        raportinLoppuPvm = loppuPvm.getValue();
        raportti = RaporttiRivi.haeRaportti(raportinAlkuPvm, raportinLoppuPvm, tarkka.isSelected());
        // requireNonNull throws a NullPointerException if the fetch returns null, before the table
        // is touched.
        tableView.setItems(FXCollections.observableArrayList(Objects.requireNonNull(raportti)));
        tableView.refresh();
    }

    void tulostaRaportti(){
        // The rows and the dates both come from the last fetch, so dates changed without pressing
        // Hae don't relabel the old rows.
        KuljetusRaporttiTulostaja.luoRaportti(raportti, raportinAlkuPvm, raportinLoppuPvm);
    }


    public KuljetusRaportit() {
        BorderPane root = new BorderPane();
        root.setPadding(oletusInsets);
        this.getChildren().add(root);

        final var yläpalkki = new BorderPane();
        root.setTop(yläpalkki);

        var infoTeksti = new Label("Kuljetusraportit");
        infoTeksti.setFont(tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        final var yläpalkinNapit = new HBox();
        yläpalkinNapit.setAlignment(Pos.CENTER);
        yläpalkinNapit.setSpacing(5);
        yläpalkki.setRight(yläpalkinNapit);

        tarkka = new CheckBox("Tarkka");
        // Subtracting day-of-month minus one gives the first of the current month; for example, on
        // the 17th it subtracts 16 days. The end date defaults to today.
        alkuPvm = new DatePicker(LocalDate.now().minusDays(LocalDate.now().getDayOfMonth() - 1));
        loppuPvm = new DatePicker(LocalDate.now());
        var haeKuljetukset = new Button("Hae");
        haeKuljetukset.setFont(buttonFont);
        haeKuljetukset.setOnAction(event -> haeRaportti());

        var tulostaRaportti = new Button("Tulosta raportti");
        tulostaRaportti.setFont(buttonFont);
        tulostaRaportti.setOnAction(event -> tulostaRaportti());

        yläpalkinNapit.getChildren().addAll(tarkka, new Label("Hae kuljetukset välillä:"), alkuPvm, new Label("-"), loppuPvm, haeKuljetukset, tulostaRaportti);

        root.setCenter(tableView);
        // Nimi
        var tcNimi = new TableColumn<RaporttiRivi, String>("Nimi");
        tcNimi.setMinWidth(150);
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));
        // Päiväys
        var tcPvm = new TableColumn<RaporttiRivi, LocalDate>("Päivämäärä");
        tcPvm.setMinWidth(150);
        tcPvm.setCellFactory(column -> new PaivamaaraTableCell());
        // The date column shows each row's loppuPvm property, formatted by PaivamaaraTableCell.
        tcPvm.setCellValueFactory(new PropertyValueFactory<>("loppuPvm"));
        // Salaatit
        var tcSalaatit = new TableColumn<RaporttiRivi, Integer>("Salaatit");
        tcSalaatit.setMinWidth(100);
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));
        // Pääruoat
        var tcPääruoat = new TableColumn<RaporttiRivi, Integer>("Pääruoat");
        tcPääruoat.setMinWidth(100);
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));
        // Jälkiruoat
        var tcJälkiruoat = new TableColumn<RaporttiRivi, Integer>("Jälkiruoat");
        tcJälkiruoat.setMinWidth(100);
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));
        // Lisätiedot
        var tcLisätiedot = new TableColumn<RaporttiRivi, String>("Lisätiedot");
        tcLisätiedot.setMinWidth(500);
        tcLisätiedot.setCellValueFactory(new PropertyValueFactory<>("lisätiedot"));
        // Lisää nämä taulun sarakkeiksi
        tableView.getColumns().addAll(tcNimi, tcPvm, tcSalaatit, tcPääruoat, tcJälkiruoat, tcLisätiedot);
        tableView.setPlaceholder(new Label("Hae raportti"));
        // Yhteinen style -tyylittely
        for (var tc : tableView.getColumns()) {
            tc.setSortable(false);
            // Every column is read-only, since the report rows are only shown and printed.
            tc.setEditable(false);
            tc.setResizable(true);
            tc.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }
    }

}
