/*
 * Shows a customer in a gemsfx MultiColumnListView column by its name, and clears the text when
 * the cell is empty or holds null so that a reused cell shows no stale name.
 */
package fi.alsabex.gui.elementit;

import com.dlsc.gemsfx.MultiColumnListView;

import fi.alsabex.dataluokat.Asiakas;

/**
 * Kierroshallinnan solu, joka näyttää asiakkaan nimen.
 */
public class AsiakasListCell extends MultiColumnListView.ColumnListCell<Asiakas>
{
    public AsiakasListCell(MultiColumnListView<Asiakas> mclv)
    {
        super(mclv);
    }

    @Override
    protected void updateItem(Asiakas asiakas, boolean empty)
    {
        super.updateItem(asiakas, empty);
        if (empty || asiakas == null) {
            setText(null);
        } else {
            setText(asiakas.getNimi());
        }
    }
}
