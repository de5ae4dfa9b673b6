/*
 * A StackPane base for tab content that applies a light gray background, 5-pixel padding and a
 * rounded black border when it is built. Its public static fonts, insets, style string and border
 * are shared constants that other GUI code can reuse for a consistent look.
 */
package fi.alsabex.gui.elementit;

import javafx.geometry.Insets;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class TabPohja extends StackPane
{
    public static final Insets oletusInsets = new Insets(5);
    public static final String oletusStyle = "-fx-background-color: lightgray;";

    public static final Font otsikkoFont = Font.font("Open Sans", FontWeight.BOLD, 18);
    public static final Font buttonFont = Font.font("Open Sans", FontWeight.BOLD, 16);
    public static final Font tekstiFont = Font.font("Open Sans", FontWeight.NORMAL, 16);
    /**
     * A solid black stroke with 5-pixel corner radii and default widths, set as the pane's border
     * in the constructor.
     */
    public static final Border oletusBorder = new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, new CornerRadii(5), BorderWidths.DEFAULT));

    public TabPohja ()
    {
        setStyle(oletusStyle);
        setPadding(oletusInsets);
        setBorder(oletusBorder);
    }
}
