package fi.alsabex.ruokamanageri.gui.elementit;

import javafx.scene.control.TableColumn;

/**
 * This class extends TableColumn with options for minimum and maximum width
 */
public class MaaraTableColumn<S, T> extends TableColumn<S, T> {

    /**
     * Creates a MaaraTableColumn with minimum and maximum width, which remain the same. No resizing allowed.
     */
    public MaaraTableColumn(String columnLabel, int width){
        // Equal minimum and maximum widths pin the column to exactly the given width.
        this(columnLabel, width, width);
        // Must follow this(...), which sets resizable to true; swapping the order would leave the
        // column resizable.
        setResizable(false);
    }

    /**
     * Creates a MaaraTableColumn with the given minimum and maximum width, resizing allowed.
     */
    public MaaraTableColumn(String columnLabel, int minWidth, int maxWidth) {
        super(columnLabel);
        setResizable(true);
        setReorderable(false);
        setMinWidth(minWidth);
        setMaxWidth(maxWidth);
        setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
    }

}
