/*
 * Shows a form window for one customer object. The constructor lays out a grid of text fields and
 * integer spinners, and when the object already has a positive id it copies the stored values into
 * them. Saving, from the button or the Enter key, checks name and address, writes every field back
 * into the same object and then updates or inserts it in the database over repeated attempts.
 * Because the object is edited in place, a caller that opened the window with showAndWait reads
 * the results straight from it after the window closes.
 */
package fi.alsabex.gui;

import fi.alsabex.Main;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.gui.elementit.IntegerSpinner;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class AsiakasIkkuna extends Stage {

    /**
     * The customer object the form reads from and writes into. It is not copied, so the caller
     * sees every change, even when the database save later fails.
     */
    final Asiakas käsiteltäväAsiakas;
    final TextField tfNimi, tfOsoite, tfRuokarajoitteet, tfAvainTieto, tfLisätiedot;
    /**
     * Counts per weekday and portions per delivery, read as Integer values with getValue when
     * saving.
     */
    final IntegerSpinner tfMaanantai, tfTiistai, tfKeskiviikko, tfTorstai, tfPerjantai,
            tfSalaatit, tfPääruoat, tfJälkiruoat;

    /**
     * Ikkuna, mitä hyödynnetään uuden asiakkaan tallentamiseen ja olemassa olevan muokkaamiseen.
     *
     * @param käsiteltäväAsiakas käsiteltävä asiakasolio
     */
    public AsiakasIkkuna(Asiakas käsiteltäväAsiakas) {
        this.käsiteltäväAsiakas = käsiteltäväAsiakas;
        setTitle("Asiakasikkuna");
        GridPane root = new GridPane();
        root.setPadding(new Insets(15));
        root.setHgap(10);
        root.setVgap(10);
        // Key handler on the whole grid: Enter runs the same save as the Tallenna button and
        // Escape closes without saving; other keys are ignored.
        root.setOnKeyPressed(e -> {
            switch (e.getCode()) {
                case ENTER -> tallenna();
                case ESCAPE -> AsiakasIkkuna.this.close();
            }
        });

        // Each row is appended at getRowCount(), the number of rows already present, so rows
        // appear in the order of these calls, and moving a block of code moves its row.
        root.addRow(root.getRowCount(), new Label("Vahvistetut kentät pakollisia"));

        Label nimi = new Label("Asiakkaan etu- ja sukunimi");
        nimi.setStyle("-fx-font-weight: bold;");
        tfNimi = new TextField();
        tfNimi.setPromptText("Pakollinen tieto");
        root.addRow(root.getRowCount(), nimi, tfNimi);

        Label osoite = new Label("Osoite");
        osoite.setStyle("-fx-font-weight: bold;");
        tfOsoite = new TextField();
        tfOsoite.setPromptText("Pakollinen tieto");
        root.addRow(root.getRowCount(), osoite, tfOsoite);

        root.addRow(root.getRowCount(), new Label("Määrät per kuljetus"));

        Label salaatit = new Label("Salaatit");
        tfSalaatit = new IntegerSpinner();
        root.addRow(root.getRowCount(), salaatit, tfSalaatit);

        Label pääruoat = new Label("Pääruoat");
        tfPääruoat = new IntegerSpinner();
        root.addRow(root.getRowCount(), pääruoat, tfPääruoat);

        Label jälkiruoat = new Label("Jälkiruoat");
        tfJälkiruoat = new IntegerSpinner();
        root.addRow(root.getRowCount(), jälkiruoat, tfJälkiruoat);

        root.addRow(root.getRowCount(), new Label("Kuljetukset per päivä"));

        Label maanantai = new Label("Maanantai");
        tfMaanantai = new IntegerSpinner();
        root.addRow(root.getRowCount(), maanantai, tfMaanantai);

        Label tiistai = new Label("Tiistai");
        tfTiistai = new IntegerSpinner();
        root.addRow(root.getRowCount(), tiistai, tfTiistai);

        Label keskiviikko = new Label("Keskiviikko");
        tfKeskiviikko = new IntegerSpinner();
        root.addRow(root.getRowCount(), keskiviikko, tfKeskiviikko);

        Label torstai = new Label("Torstai");
        tfTorstai = new IntegerSpinner();
        root.addRow(root.getRowCount(), torstai, tfTorstai);

        Label perjantai = new Label("Perjantai");
        tfPerjantai = new IntegerSpinner();
        root.addRow(root.getRowCount(), perjantai, tfPerjantai);

        Label ruokarajoitteet = new Label("Ruokarajoitteet");
        tfRuokarajoitteet = new TextField();
        root.addRow(root.getRowCount(), ruokarajoitteet, tfRuokarajoitteet);

        Label avainTieto = new Label("Avaintieto");
        tfAvainTieto = new TextField();
        root.addRow(root.getRowCount(), avainTieto, tfAvainTieto);

        Label lisätiedot = new Label("Kuljetuksen lisätiedot");
        tfLisätiedot = new TextField();
        tfLisätiedot.setPromptText("Näkyy raporteilla");
        root.addRow(root.getRowCount(), lisätiedot, tfLisätiedot);

        Button peruuta = new Button("Peruuta");
        peruuta.setFont(TabPohja.buttonFont);
        peruuta.setMinWidth(160);
        peruuta.setOnAction(event -> AsiakasIkkuna.this.close());

        Button tallenna = new Button("Tallenna");
        tallenna.setFont(TabPohja.buttonFont);
        tallenna.setMinWidth(160);
        tallenna.setOnAction(event -> tallenna());
        root.addRow(root.getRowCount(), peruuta, tallenna);

        setScene(new Scene(root));
        // requireNonNull makes a missing icon resource fail here with a NullPointerException
        // instead of passing null to Image.
        getIcons().add(new Image(Objects.requireNonNull(Main.class.getResourceAsStream("kuljetusruokalaatikko.jpg"))));
        setAlwaysOnTop(true);
        setResizable(false);
        // Only an object with a positive id is treated as already stored and loaded into the
        // fields; otherwise the text fields stay empty and the spinners keep their starting
        // values.
        if (käsiteltäväAsiakas.getId() > 0) {
            näytäAsiakas();
        }
    }

    /*
    Asettaa asiakkaan tiedot ikkunaan
     */
    private void näytäAsiakas() {
        tfNimi.setText(käsiteltäväAsiakas.getNimi());
        tfOsoite.setText(käsiteltäväAsiakas.getOsoite());

        // Values go through the value factory, so each spinner shows the stored count as its
        // current value.
        tfMaanantai.getValueFactory().setValue(käsiteltäväAsiakas.getMaanantaiKpl());
        tfTiistai.getValueFactory().setValue(käsiteltäväAsiakas.getTiistaiKpl());
        tfKeskiviikko.getValueFactory().setValue(käsiteltäväAsiakas.getKeskiviikkoKpl());
        tfTorstai.getValueFactory().setValue(käsiteltäväAsiakas.getTorstaiKpl());
        tfPerjantai.getValueFactory().setValue(käsiteltäväAsiakas.getPerjantaiKpl());

        tfSalaatit.getValueFactory().setValue(käsiteltäväAsiakas.getSalaatit());
        tfPääruoat.getValueFactory().setValue(käsiteltäväAsiakas.getPääruoat());
        tfJälkiruoat.getValueFactory().setValue(käsiteltäväAsiakas.getJälkiruoat());

        tfRuokarajoitteet.setText(käsiteltäväAsiakas.getErityisruokavalio());
        tfAvainTieto.setText(käsiteltäväAsiakas.getAvainTieto());
        tfLisätiedot.setText(käsiteltäväAsiakas.getLisätiedot());
    }

    /*
    Tallentaa ikkuna tiedot uuteen kontaktiin tai olemassa olevaan.
     */
    private void tallenna() {
        // An always-on-top window could cover the alerts shown below, so the flag is lowered first
        // and raised again at the end, after the alerts, also when the input is rejected.
        setAlwaysOnTop(false);
        String nimi = tfNimi.getText();
        String osoite = tfOsoite.getText();
        // Only empty strings are rejected, so a name or address made of spaces passes. On
        // rejection nothing is written to the object and the window stays open.
        if (nimi.isEmpty() || osoite.isEmpty()) {
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Tarkista tiedot");
            alert.setHeaderText(null);
            alert.setContentText("Nimi tai osoite ei voi olla tyhjiä");
            alert.showAndWait();
        } else {
            // All fields are copied into the object before the database call, so the object holds
            // the new values even if every save attempt below fails.
            käsiteltäväAsiakas.setNimi(nimi);
            käsiteltäväAsiakas.setOsoite(osoite);

            käsiteltäväAsiakas.setMaanantaiKpl(tfMaanantai.getValue());
            käsiteltäväAsiakas.setTiistaiKpl(tfTiistai.getValue());
            käsiteltäväAsiakas.setKeskiviikkoKpl(tfKeskiviikko.getValue());
            käsiteltäväAsiakas.setTorstaiKpl(tfTorstai.getValue());
            käsiteltäväAsiakas.setPerjantaiKpl(tfPerjantai.getValue());

            käsiteltäväAsiakas.setSalaatit(tfSalaatit.getValue());
            käsiteltäväAsiakas.setPääruoat(tfPääruoat.getValue());
            käsiteltäväAsiakas.setJälkiruoat(tfJälkiruoat.getValue());

            käsiteltäväAsiakas.setErityisruokavalio(tfRuokarajoitteet.getText());
            käsiteltäväAsiakas.setAvainTieto(tfAvainTieto.getText());
            käsiteltäväAsiakas.setLisätiedot(tfLisätiedot.getText());

            boolean läpi = false;
            int maxYritykset = 3;
            int yritykset = 0;
            // The same id test as in the constructor picks update or insert. The counter is
            // checked after each call, so when every call returns false the loop makes four calls
            // (counter 1, 2, 3, then 4 > 3 breaks); a true result ends the loop at the next
            // condition check.
            while (!läpi) {
                if (käsiteltäväAsiakas.getId() > 0) {
                    läpi = käsiteltäväAsiakas.päivitäTietokantaan();
                } else {
                    läpi = käsiteltäväAsiakas.tallennaUusi();
                }
                if (++yritykset > maxYritykset) {
                    break;
                }
            }
            // If all attempts failed, no message is shown and the window stays open with the
            // entered values.
            if (läpi) {
                // Example: deliveries of 1, 0, 2, 0 and 1 give 4 per week; with 2 salads per
                // delivery the message says 8 salads.
                int viikonKuljetukset = käsiteltäväAsiakas.getMaanantaiKpl() + käsiteltäväAsiakas.getTiistaiKpl() +
                        käsiteltäväAsiakas.getKeskiviikkoKpl() + käsiteltäväAsiakas.getTorstaiKpl() +
                        käsiteltäväAsiakas.getPerjantaiKpl();

                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Onnistuimme!");
                alert.setHeaderText("Asiakkaan tallentaminen onnistui!");
                alert.setContentText(String.format("%s saa jatkossa yhteensä \n%s salaattia, %s pääruokaa ja %s jälkiruokaa viikossa",
                        käsiteltäväAsiakas.getNimi(), käsiteltäväAsiakas.getSalaatit() * viikonKuljetukset,
                        käsiteltäväAsiakas.getPääruoat() * viikonKuljetukset, käsiteltäväAsiakas.getJälkiruoat() * viikonKuljetukset));
                alert.showAndWait();
                // The window closes only after a successful save and after the user dismisses the
                // alert.
                AsiakasIkkuna.this.close();
            }
        }
        setAlwaysOnTop(true);
    }
}
