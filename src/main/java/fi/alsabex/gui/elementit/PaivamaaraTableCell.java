/*
 * Shows report-row dates as a two-digit day and month and a four-digit year separated by slashes,
 * and blanks empty or null cells so that recycled cells keep no old text.
 */
package fi.alsabex.gui.elementit;

import fi.alsabex.dataluokat.RaporttiRivi;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;

/**
 * Raporttitaulun päivämääräsolu, muodossa dd/MM/yyyy.
 */
public class PaivamaaraTableCell extends TableCell<RaporttiRivi, LocalDate>
{
    @Override
    protected void updateItem(LocalDate pvm, boolean empty)
    {
        super.updateItem(pvm, empty);
        if (empty || pvm == null) {
            setText(null);
        } else {
            setText(pvm.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        }
    }
}
