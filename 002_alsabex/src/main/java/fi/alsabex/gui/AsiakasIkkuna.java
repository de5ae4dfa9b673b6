/*
 * Shows an editing window for one customer record and saves the edits. The constructor builds
 * three left-side tabs of form fields: lunch delivery counts and notes, dinner counts, and contact
 * and billing details. Cancel and Save buttons sit under the tabs, and the fields are filled from
 * the customer when it has a positive id. The window edits the Asiakas object it was given in
 * place: näytäAsiakas copies object values into the controls, and tallenna copies them back into
 * the same object before storing it. Saving calls päivitäTietokantaan for an existing id and
 * tallennaUusi otherwise, with up to four attempts. On success it shows a weekly lunch summary and
 * closes the window.
 */
package fi.alsabex.gui;

import fi.alsabex.Main;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.gui.elementit.IntegerSpinner;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The constructor builds and fills the window but never shows it, so the caller must call show or
 * showAndWait on the new instance.
 */
public class AsiakasIkkuna extends Stage {

    /**
     * The customer being edited; tallenna writes every control value into this same object, so any
     * other holder of the reference sees the new values even if the database save later fails.
     */
    final Asiakas käsiteltäväAsiakas;
    final TextField tfNimi; //AsiakasTieto
    final TextField tfOsoite; //AsiakasTieto
    final TextField tfRuokarajoitteet; //AsiakasTieto
    final TextField tfAvainTieto; //AsiakasTieto
    final TextField tfLisätiedot; //AsiakasTieto
    final TextField tfYhteyshenkilönNimi; //AsiakasTieto
    final TextField tfLaskutusOsoite; //AsiakasTieto
    final TextField tfYhteyshenkilönPuhelinnumero; //AsiakasTieto
    final TextField tfYhteyshenkilönSähköposti; //AsiakasTieto
    final IntegerSpinner tfMaanantai; //Tilaustieto
    final IntegerSpinner tfTiistai; //Tilaustieto
    final IntegerSpinner tfKeskiviikko; //Tilaustieto
    final IntegerSpinner tfTorstai; //Tilaustieto
    final IntegerSpinner tfPerjantai; //Tilaustieto
    final IntegerSpinner tfLauantai; //Tilaustieto
    final IntegerSpinner tfSunnuntai; //Tilaustieto
    final IntegerSpinner tfSalaatit; //TilausTieto
    final IntegerSpinner tfPääruoat; //TilausTieto
    final IntegerSpinner tfJälkiruoat; //TilausTieto
    final IntegerSpinner tfDinnerMaanantai; //Tilaustieto
    final IntegerSpinner tfDinnerTiistai; //Tilaustieto
    final IntegerSpinner tfDinnerKeskiviikko; //Tilaustieto
    final IntegerSpinner tfDinnerTorstai; //Tilaustieto
    final IntegerSpinner tfDinnerPerjantai; //Tilaustieto
    final IntegerSpinner tfDinnerLauantai; //Tilaustieto
    final IntegerSpinner tfDinnerSunnuntai; //Tilaustieto
    final IntegerSpinner tfDinnerSalaatit; //TilausTieto
    final IntegerSpinner tfDinnerPääruoat; //TilausTieto
    final IntegerSpinner tfDinnerJälkiruoat; //TilausTieto

    /**
     * Luo uuden asiakasikkunan
     * @param käsiteltäväAsiakas Asiakas, johon tehdyt muutokset tallennetaan
     */
    public AsiakasIkkuna(Asiakas käsiteltäväAsiakas) {
        this.käsiteltäväAsiakas = käsiteltäväAsiakas; //Asetetaan annettu asiakas luokan omaksi muuttujaksi

        //Asetetaan ikkunalle otsikko annetun asiakkaan nimen mukaan. Mikäli nimeä ei ole, käytetään tekstiä "Uusi asiakas".
        if(käsiteltäväAsiakas.getNimi() != null) setTitle(käsiteltäväAsiakas.getNimi());
        else setTitle("Uusi asiakas");

        //Luo välilehtipaneelin ja asettaa välilehtien tyylin
        TabPane tabPane = new TabPane();
        // Places the tab headers down the left edge of the window instead of along the top.
        tabPane.setSide(Side.LEFT);
            // Minimum header width shared by all three tabs, in JavaFX layout units.
            int leveys = 150;
        tabPane.setTabMinWidth(leveys);
            //navigoinnin korkeus
            tabPane.setTabMinHeight(35);
            // Setting both the minimum and the maximum to 35 fixes every tab header at exactly
            // that height.
            tabPane.setTabMaxHeight(35);

            // Key presses reach this handler when they land on the tab pane or bubble up from a
            // focused field inside it that does not consume them. Enter runs the same save as the
            // Save button, Escape closes without copying anything into the customer, and every
            // other key falls through to the empty default.
            tabPane.setOnKeyPressed(e -> {
                switch (e.getCode()) {
                    case ENTER -> tallenna();
                    case ESCAPE -> close();
                    default -> {}
                }
            });

            // Luodaan välilehdet käyttäjän valittavaksi.
            Tab tabLounastiedot = new TabPohja("Kuljetustiedot");
            Tab tabPäivällistiedot = new TabPohja("Päivällistiedot");
            Tab tabAsiakastiedot = new TabPohja("Asiakastiedot");

            // The order given here fixes the order of the headers from top to bottom: delivery and
            // lunch first, dinner second, customer details last.
            tabPane.getTabs().addAll(tabLounastiedot, tabPäivällistiedot, tabAsiakastiedot);

        //Lisää henkilön tilaamat ateriat viikolle
        GridPane lounasTiedot = new GridPane();
        // All three grids use the same padding and gaps, so the tabs line up when the user
        // switches between them.
        lounasTiedot.setPadding(new Insets(15));
        lounasTiedot.setHgap(10);
        lounasTiedot.setVgap(10);
        tabLounastiedot.setContent(lounasTiedot);

            // Each addRow takes the current row count as its index, so rows stack in the order the
            // calls are made. A row holding only a label, like this one, serves as a section
            // heading.
            lounasTiedot.addRow(lounasTiedot.getRowCount(), new Label("Lounaat per kuljetus"));

            Label salaatit = new Label("Salaatit");
                // Lunch salads per delivery; tallenna multiplies this by the weekly delivery total
                // for the confirmation text.
                tfSalaatit = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), salaatit, tfSalaatit);

            Label pääruoat = new Label("Pääruoat");
                tfPääruoat = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), pääruoat, tfPääruoat);

            Label jälkiruoat = new Label("Jälkiruoat");
                tfJälkiruoat = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), jälkiruoat, tfJälkiruoat);

            // Heading for the per-weekday delivery counts, whose sum tallenna uses as the weekly
            // delivery total.
            lounasTiedot.addRow(lounasTiedot.getRowCount(), new Label("Kuljetukset per päivä"));

            Label maanantai = new Label("Maanantai");
                // Monday delivery count, one term of the seven-day sum in tallenna.
                tfMaanantai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), maanantai, tfMaanantai);

            Label tiistai = new Label("Tiistai");
                tfTiistai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), tiistai, tfTiistai);

            Label keskiviikko = new Label("Keskiviikko");
                tfKeskiviikko = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), keskiviikko, tfKeskiviikko);

            Label torstai = new Label("Torstai");
                tfTorstai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), torstai, tfTorstai);

            Label perjantai = new Label("Perjantai");
                tfPerjantai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), perjantai, tfPerjantai);

            // Saturday and Sunday create their labels inline because no other code needs a
            // reference to them.
            tfLauantai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), new Label("Lauantai"), tfLauantai);

            tfSunnuntai = new IntegerSpinner();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), new Label("Sunnuntai"), tfSunnuntai);

            Label ruokarajoitteet = new Label("Ruokarajoitteet");
                // Dietary restriction, key information and delivery notes appear on this first tab
                // but are stored as general customer fields, not as lunch counts.
                tfRuokarajoitteet = new TextField();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), ruokarajoitteet, tfRuokarajoitteet);

            Label avainTieto = new Label("Avaintieto");
                tfAvainTieto = new TextField();
                lounasTiedot.addRow(lounasTiedot.getRowCount(), avainTieto, tfAvainTieto);

            Label lisätiedot = new Label("Kuljetuksen lisätiedot");
                tfLisätiedot = new TextField();
                // The prompt shows only while the field is empty and tells the user that this text
                // appears on reports.
                tfLisätiedot.setPromptText("Näkyy raporteilla");
                lounasTiedot.addRow(lounasTiedot.getRowCount(), lisätiedot, tfLisätiedot);

        // Lisää henkilön tilaamat päivälliset viikolle
        GridPane päivällisTiedot = new GridPane();
        päivällisTiedot.setPadding(new Insets(15));
        päivällisTiedot.setHgap(10);
        päivällisTiedot.setVgap(10);
        tabPäivällistiedot.setContent(päivällisTiedot);

            // The dinner tab repeats the lunch layout exactly, so each lunch spinner has a dinner
            // counterpart in the same row position.
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Päivälliset per kuljetus"));

            // The dinner values are saved with the customer but are left out of the weekly summary
            // that tallenna shows.
            tfDinnerSalaatit = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Salaatit"), tfDinnerSalaatit);

            tfDinnerPääruoat = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Pääruoat"), tfDinnerPääruoat);

            tfDinnerJälkiruoat = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Jälkiruoat"), tfDinnerJälkiruoat);

            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Kuljetukset per päivä"));

            tfDinnerMaanantai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Maanantai"), tfDinnerMaanantai);

            tfDinnerTiistai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Tiistai"), tfDinnerTiistai);

            tfDinnerKeskiviikko = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Keskiviikko"), tfDinnerKeskiviikko);

            tfDinnerTorstai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Torstai"), tfDinnerTorstai);

            tfDinnerPerjantai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Perjantai"), tfDinnerPerjantai);

            tfDinnerLauantai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Lauantai"), tfDinnerLauantai);

            tfDinnerSunnuntai = new IntegerSpinner();
            päivällisTiedot.addRow(päivällisTiedot.getRowCount(), new Label("Sunnuntai"), tfDinnerSunnuntai);

        //Lisää henkilön yhteystiedot, laskutusosoitteen ja yhteyshenkilön yhteystiedot
        GridPane asiakasTiedot = new GridPane();
        asiakasTiedot.setPadding(new Insets(15));
        asiakasTiedot.setHgap(10);
        asiakasTiedot.setVgap(10);
        tabAsiakastiedot.setContent(asiakasTiedot);

            Label nimi = new Label("Asiakkaan etu- ja sukunimi");
                // Bold marks the two required fields, which are the only ones tallenna checks for
                // emptiness.
                nimi.setStyle("-fx-font-weight: bold;");
                tfNimi = new TextField();
                // The prompt text is a visual hint only; tallenna enforces the requirement itself.
                tfNimi.setPromptText("Pakollinen tieto");
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), nimi, tfNimi);

            Label osoite = new Label("Osoite");
                osoite.setStyle("-fx-font-weight: bold;");
                tfOsoite = new TextField();
                tfOsoite.setPromptText("Pakollinen tieto");
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), osoite, tfOsoite);

            // The contact person's name, phone and email fields follow. Apart from the billing
            // address, this block holds contact-person data rather than the customer's own
            // details.
            Label yhteyshenkilönNimi = new Label("Yhteyshenkilön etu- ja sukunimi");
                tfYhteyshenkilönNimi = new TextField();
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönNimi, tfYhteyshenkilönNimi);

            Label laskutusOsoite = new Label("Laskutusosoite");
                tfLaskutusOsoite = new TextField();
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), laskutusOsoite, tfLaskutusOsoite);

            Label yhteyshenkilönPuhelinnumero = new Label("Puhelinnumero");
                tfYhteyshenkilönPuhelinnumero = new TextField();
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönPuhelinnumero, tfYhteyshenkilönPuhelinnumero);

            Label yhteyshenkilönSähköposti = new Label("Sähköposti");
                tfYhteyshenkilönSähköposti = new TextField();
                asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönSähköposti, tfYhteyshenkilönSähköposti);

        //Painikkeet Peruuta ja Tallenna
        HBox napit = new HBox();

            Button peruuta = new Button("Peruuta");
                peruuta.setFont(TabPohja.BUTTON_FONT);
                // Cancel closes the window without copying any field, so the customer object keeps
                // whatever values it had when the window opened.
                peruuta.setOnAction(event -> close());

            Button tallenna = new Button("Tallenna");
                tallenna.setFont(TabPohja.BUTTON_FONT);
                // Save may leave the window open. It closes only after a successful store, and the
                // required-field check can stop it earlier.
                tallenna.setOnAction(event -> tallenna());

            napit.getChildren().addAll(peruuta, tallenna);

        //Asetetaan napit oikeaan reunaan, niiden väliin pieni väli ja ympärille täyte
        napit.setAlignment(Pos.CENTER_RIGHT);
        napit.setSpacing(10);
        // Uses the same shared insets that TabPohja defines for other windows.
        napit.setPadding(TabPohja.INSETS);

        //Lisää kaikki luodut elementit ikkunaan.
        VBox root = new VBox();
        // The tab pane comes first so the button row stays below the form.
        root.getChildren().addAll(tabPane, napit);
        // The scene is created without dimensions, so the window takes the root's preferred size.
        // Because resizing is disabled below, that size is final.
        setScene(new Scene(root));

        //Asettaa ikkunalle kuvakkeen
        this.getIcons().add(new Image(Objects.requireNonNull(Main.class.getClassLoader().getResourceAsStream("kuljetusruokalaatikko.jpg"))));

        //Asetaa ikkunan aina muiden ikkunoiden päälle tuotavaksi
        setAlwaysOnTop(true);

        //Estää ikkunan koon muokkaamisen
        setResizable(false);

        //Mikäli valittu asiakas on asiakastietokannassa, näyttää muttujaan tallennetut tiedot.
        if(käsiteltäväAsiakas.getId() > 0) näytäAsiakas();
    }

    /**
     * Näyttää käsiteltävän asiakkaan tiedot ikkunan kentissä.
     */
    private void näytäAsiakas() {
        // Runs only from the constructor, after every control has been created, and only for a
        // customer with a positive id. A new customer keeps empty text fields and the spinners'
        // starting values.
        tfNimi.setText(käsiteltäväAsiakas.getNimi());
        tfOsoite.setText(käsiteltäväAsiakas.getOsoite());

        // Spinner values are set through the value factory, so each spinner shows the stored count
        // instead of its default.
        tfMaanantai.getValueFactory().setValue(käsiteltäväAsiakas.getMaanantaiKpl());
        tfTiistai.getValueFactory().setValue(käsiteltäväAsiakas.getTiistaiKpl());
        tfKeskiviikko.getValueFactory().setValue(käsiteltäväAsiakas.getKeskiviikkoKpl());
        tfTorstai.getValueFactory().setValue(käsiteltäväAsiakas.getTorstaiKpl());
        tfPerjantai.getValueFactory().setValue(käsiteltäväAsiakas.getPerjantaiKpl());
        tfLauantai.getValueFactory().setValue(käsiteltäväAsiakas.getLauantaiKpl()); //VIIKONLOPPUKULJETUS
        tfSunnuntai.getValueFactory().setValue(käsiteltäväAsiakas.getSunnuntaiKpl()); //VIIKONLOPPUKULJETUS

        tfSalaatit.getValueFactory().setValue(käsiteltäväAsiakas.getSalaatit());
        tfPääruoat.getValueFactory().setValue(käsiteltäväAsiakas.getPääruoat());
        tfJälkiruoat.getValueFactory().setValue(käsiteltäväAsiakas.getJälkiruoat());

        tfDinnerMaanantai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerMaanantaiKpl());
        tfDinnerTiistai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerTiistaiKpl());
        tfDinnerKeskiviikko.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerKeskiviikkoKpl());
        tfDinnerTorstai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerTorstaiKpl());
        tfDinnerPerjantai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerPerjantaiKpl());
        tfDinnerLauantai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerLauantaiKpl()); //VIIKONLOPPUKULJETUS
        tfDinnerSunnuntai.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerSunnuntaiKpl()); //VIIKONLOPPUKULJETUS

        tfDinnerSalaatit.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerSalaatit());
        tfDinnerPääruoat.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerPääruoat());
        tfDinnerJälkiruoat.getValueFactory().setValue(käsiteltäväAsiakas.getDinnerJälkiruoat());

        // The stored special-diet value fills the field labelled Ruokarajoitteet.
        tfRuokarajoitteet.setText(käsiteltäväAsiakas.getErityisruokavalio());
        tfAvainTieto.setText(käsiteltäväAsiakas.getAvainTieto());
        tfLisätiedot.setText(käsiteltäväAsiakas.getLisätiedot());

        tfYhteyshenkilönNimi.setText(käsiteltäväAsiakas.getYhteyshenkilönNimi());

        tfLaskutusOsoite.setText(käsiteltäväAsiakas.getLaskutusOsoite());

        tfYhteyshenkilönPuhelinnumero.setText(käsiteltäväAsiakas.getYhteyshenkilönPuhelinnumero());
        tfYhteyshenkilönSähköposti.setText(käsiteltäväAsiakas.getYhteyshenkilönSähköposti());
    }

    /**
     * Tallentaa kenttien tiedot käsiteltävään asiakkaaseen ja tallentaa asiakkaan tietokantaan,
     * uutena tai päivitettynä sen mukaan, onko asiakkaalla jo tunniste.
     */
    private void tallenna() {
        // This window is always on top, so it is lowered here to keep the validation and
        // confirmation alerts from opening behind it. It is raised again on every path, the early
        // return on invalid input included.
        setAlwaysOnTop(false);

        //Pakolliset tiedot asiakkaan nimi ja osoite
        String nimi = tfNimi.getText();
        String osoite = tfOsoite.getText();

        //Mikäli nimi tai osoite on tyhjä, estetään jatkaminen
        if(nimi.isEmpty() || osoite.isEmpty()){
            // An empty name or address stops the save before any value is copied, so the customer
            // object stays unchanged. Text made only of spaces is not empty and passes this check.
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Tarkista tiedot");
            alert.setHeaderText(null);
            alert.setContentText("Nimi tai osoite ei voi olla tyhjiä");
            alert.showAndWait();
            setAlwaysOnTop(true);
            return;
        }

        // From here every control value overwrites the customer before any database call. If every
        // attempt later fails, the object still holds the new values.
        käsiteltäväAsiakas.setNimi(nimi);
        käsiteltäväAsiakas.setOsoite(osoite);

        käsiteltäväAsiakas.setMaanantaiKpl(tfMaanantai.getValue());
        käsiteltäväAsiakas.setTiistaiKpl(tfTiistai.getValue());
        käsiteltäväAsiakas.setKeskiviikkoKpl(tfKeskiviikko.getValue());
        käsiteltäväAsiakas.setTorstaiKpl(tfTorstai.getValue());
        käsiteltäväAsiakas.setPerjantaiKpl(tfPerjantai.getValue());
        käsiteltäväAsiakas.setLauantaiKpl(tfLauantai.getValue()); //VIIKONLOPPUKULJETUS
        käsiteltäväAsiakas.setSunnuntaiKpl(tfSunnuntai.getValue()); //VIIKONLOPPUKULJETUS

        käsiteltäväAsiakas.setSalaatit(tfSalaatit.getValue());
        käsiteltäväAsiakas.setPääruoat(tfPääruoat.getValue());
        käsiteltäväAsiakas.setJälkiruoat(tfJälkiruoat.getValue());

        käsiteltäväAsiakas.setDinnerMaanantaiKpl(tfDinnerMaanantai.getValue());
        käsiteltäväAsiakas.setDinnerTiistaiKpl(tfDinnerTiistai.getValue());
        käsiteltäväAsiakas.setDinnerKeskiviikkoKpl(tfDinnerKeskiviikko.getValue());
        käsiteltäväAsiakas.setDinnerTorstaiKpl(tfDinnerTorstai.getValue());
        käsiteltäväAsiakas.setDinnerPerjantaiKpl(tfDinnerPerjantai.getValue());
        käsiteltäväAsiakas.setDinnerLauantaiKpl(tfDinnerLauantai.getValue()); //VIIKONLOPPUKULJETUS
        käsiteltäväAsiakas.setDinnerSunnuntaiKpl(tfDinnerSunnuntai.getValue()); //VIIKONLOPPUKULJETUS

        käsiteltäväAsiakas.setDinnerSalaatit(tfDinnerSalaatit.getValue());
        käsiteltäväAsiakas.setDinnerPääruoat(tfDinnerPääruoat.getValue());
        käsiteltäväAsiakas.setDinnerJälkiruoat(tfDinnerJälkiruoat.getValue());

        käsiteltäväAsiakas.setErityisruokavalio(tfRuokarajoitteet.getText());
        käsiteltäväAsiakas.setAvainTieto(tfAvainTieto.getText());
        käsiteltäväAsiakas.setLisätiedot(tfLisätiedot.getText());

        käsiteltäväAsiakas.setYhteyshenkilönNimi(tfYhteyshenkilönNimi.getText());

        käsiteltäväAsiakas.setLaskutusOsoite(tfLaskutusOsoite.getText());

        käsiteltäväAsiakas.setYhteyshenkilönPuhelinnumero(tfYhteyshenkilönPuhelinnumero.getText());
        käsiteltäväAsiakas.setYhteyshenkilönSähköposti(tfYhteyshenkilönSähköposti.getText());

        //Muuttuja, joka kertoo, onko asiakkaan tallentaminen onnistunut
        boolean onnistuiko = false;
        // Counts save attempts so the loop below can stop even if the call keeps returning false.
        int monesyritys = 0;

        //Mikäli asiakkaan tallentaminen ei onnistu, tallennusta kokeillaan muutama kerta
        while(!onnistuiko){
            // A positive id means an existing record to update, and zero or below means a new
            // record to insert. The id is checked again on each attempt.
            if(käsiteltäväAsiakas.getId() > 0) onnistuiko = käsiteltäväAsiakas.päivitäTietokantaan();
            else onnistuiko = käsiteltäväAsiakas.tallennaUusi();

            monesyritys++;
            // Traced on repeated failure: after attempts one to four the counter reads 1, 2, 3 and
            // 4, and the break fires at 4. That gives at most four save calls. A success on any
            // attempt ends the loop through its own condition.
            if(monesyritys > 3) break;
        }

        //Mikäli asiakkaan tallentaminen onnistuu
        if(onnistuiko){
            //Luodaan vahvistusikkuna, joka näyttää asiakkaan viikossa saamien lounasaterioiden määrät
            int viikonKuljetukset = käsiteltäväAsiakas.getMaanantaiKpl() + käsiteltäväAsiakas.getTiistaiKpl() + käsiteltäväAsiakas.getKeskiviikkoKpl()
                    + käsiteltäväAsiakas.getTorstaiKpl() + käsiteltäväAsiakas.getPerjantaiKpl() + käsiteltäväAsiakas.getLauantaiKpl()
                    + käsiteltäväAsiakas.getSunnuntaiKpl();
            // Worked example: one delivery Monday to Friday and none at the weekend gives a weekly
            // total of 5. With 2 salads, 1 main course and 1 dessert per delivery, the text
            // reports 10, 5 and 5.
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Onnistuimme!");
            alert.setHeaderText("Asiakkaan tallentaminen onnistui!");
            // The %s placeholders print the integer products directly, and the line break puts the
            // totals on a second line after the customer's name.
            alert.setContentText(String.format("%s saa lounaalla yhteensä \n%s salaattia, %s pääruokaa ja %s jälkiruokaa viikossa",
                    käsiteltäväAsiakas.getNimi(),
                    käsiteltäväAsiakas.getSalaatit() * viikonKuljetukset,
                    käsiteltäväAsiakas.getPääruoat() * viikonKuljetukset,
                    käsiteltäväAsiakas.getJälkiruoat() * viikonKuljetukset));
            // showAndWait blocks until the user dismisses the summary; only then is the editing
            // window closed.
            alert.showAndWait();

            //Lopuksi ikkuna suljetaan
            close();
        }
        // This runs on both paths. After a successful save it follows close, and after four failed
        // attempts it runs with no message shown, so the window simply stays open with the user's
        // input for another try.
        setAlwaysOnTop(true);
    }
}
