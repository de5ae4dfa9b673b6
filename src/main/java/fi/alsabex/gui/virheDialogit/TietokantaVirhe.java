/*
 * The base error Alert for database problems, which sets the error type, the title and a scaled
 * database icon. Subclasses fill in only the header and content text.
 */
package fi.alsabex.gui.virheDialogit;

import fi.alsabex.Main;

import java.util.Objects;

import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

abstract class TietokantaVirhe extends Alert
{
    public TietokantaVirhe()
    {
        super(AlertType.ERROR);
        setTitle("Tietokanta");
        // The image is looked up relative to Main's package, and requireNonNull throws at once if
        // the resource is absent.
        ImageView sql = new ImageView(new Image(Objects.requireNonNull(Main.class.getResourceAsStream("tietokanta.png"))));
        sql.setPreserveRatio(true);
        sql.setFitHeight(100);
        setGraphic(sql);
    }
}
