/*
 * Starts the JavaFX window: creates Tietokanta with Main's dev flag, then a left-side TabPane of
 * four tabs whose views one listener builds on selection by matching tab titles, and shows the
 * stage maximized with an icon.
 */
package fi.alsabex;

import fi.alsabex.dataluokat.Tietokanta;
import fi.alsabex.gui.Asiakashallinta;
import fi.alsabex.gui.Kierroshallinta;
import fi.alsabex.gui.KuljetusListat;
import fi.alsabex.gui.KuljetusRaportit;

import java.io.IOException;
import java.util.Objects;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class App extends Application{

    static void main() {
        launch();
    }

    @Override
    public void start (Stage primaryStage) throws IOException {
        // The instance is not kept; it is only built before the first view is created.
        new Tietokanta(Main.dev);

        //Tab pane on välilehtipalkki, joka sisältää välilehtiä
        TabPane root = new TabPane();
        root.setSide(Side.LEFT);
        root.setTabMinWidth(50);
        root.setTabMinHeight(35);
        root.setTabMaxHeight(50);
        // The first tab is selected as soon as the tabs are added, before the listener below
        // exists, so no change event fires for it and its view has to be given here.
        Tab asiakasHallinta = new Tab("Asiakashallinta", new Asiakashallinta());
        Tab kierrostenHallinta = new Tab("Kierrostenhallinta");
        Tab kuljetusListat = new Tab("Kuljetuslistat");
        Tab kuljetetut = new Tab("Kuljetetut");
        root.getTabs().addAll(asiakasHallinta, kierrostenHallinta, kuljetusListat, kuljetetut);

        //Yksi kuuntelija, jolla välilehtien sisältö ladataan vasta kun niitä klikataan
        root.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // Each selection builds a new view, so anything held by a tab's earlier view is
            // dropped on return; titles must match these cases exactly, and a tab with any other
            // title gets no content.
            switch (newValue.getText()){
                case "Asiakashallinta" :  newValue.setContent(new Asiakashallinta());
                    break;
                case "Kierrostenhallinta" : newValue.setContent(new Kierroshallinta());
                    break;
                case "Kuljetuslistat" : newValue.setContent(new KuljetusListat());
                    break;
                case "Kuljetetut" : newValue.setContent(new KuljetusRaportit());
                    break;
            }
        });

        for (Tab tab : root.getTabs()) {
            tab.setClosable(false);
            tab.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-font-family: Open Sans");
        }

        Scene scene = new Scene(root);

        primaryStage.setScene(scene);
        primaryStage.setTitle("Ruokamanageri");
        primaryStage.setMaximized(true);
        primaryStage.show();
        // The image is looked up relative to Main's package; requireNonNull throws
        // NullPointerException if it is missing, after the window is already shown.
        primaryStage.getIcons().add(new Image(Objects.requireNonNull(Main.class.getResourceAsStream("kuljetusruokalaatikko.jpg"))));
    }
}
