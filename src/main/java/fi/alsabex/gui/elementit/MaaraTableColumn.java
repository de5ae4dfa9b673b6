/*
 * Table column with a fixed minimum width that users can neither resize nor drag to another
 * position.
 */
package fi.alsabex.gui.elementit;

import javafx.scene.control.TableColumn;

public class MaaraTableColumn<S, T> extends TableColumn<S, T>
{
    /**
     * Users cannot resize or reorder this column.
     */
    public MaaraTableColumn (String columnLabel, int minWidth)
    {
        super(columnLabel);
        setResizable(false);
        setReorderable(false);
        setMinWidth(minWidth);
    }
}
