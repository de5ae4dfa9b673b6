/*
 * Builds a PDF list of one delivery round's deliveries with PDFBox and sends it to a printer the
 * user picks in the system print dialog. A header with the date and round number opens the first
 * page. Each delivery is then written as two text lines and a separator, and a new page starts
 * once the per-page count is passed. Font, size and leading come from Tulostaja, and any I/O or
 * printing error is shown in a SiirtoVirhe dialog.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.time.format.DateTimeFormatter;

import javafx.collections.ObservableList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.printing.PDFPageable;

public class KuljetusListaTulostaja extends Tulostaja
{
    public static void tulosta(ObservableList<Kuljetus> kuljetukset, int kierrosnumero)
    {
        // Each entry uses 15 + 5 + 20 = 40 points of height, so 17 entries below the header take
        // 705 points from the start at y = 750.
        int kuljetuksetPerSivu = 17;
        try (PDDocument dokumentti = new PDDocument())
        {
            PDPage sivu = new PDPage();
            dokumentti.addPage(sivu);

            PDPageContentStream sisältö = new PDPageContentStream(dokumentti, sivu);
            sisältö.beginText();
            sisältö.setFont(fontti, fonttiKoko);
            sisältö.setLeading(leading);
            sisältö.newLineAtOffset(25,750);

            // The header date comes from the first delivery, so the list must not be empty.
            sisältö.showText(kuljetukset.getFirst().getKuljetusPäivämäärä()
                    .format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) +", kierros " + kierrosnumero);

            sisältö.newLineAtOffset(0, -25);

            int riviLaskuri = 1;

            for (Kuljetus kuljetus : kuljetukset)
            {
                // Kuljetukset ilman ruokia jätetään pois listasta
                if (kuljetus.getSalaatit() + kuljetus.getPääruoat() + kuljetus.getJälkiruoat() < 1)
                    continue;
                // Opening a page closes the old stream first, and the text state (font, leading,
                // start point) must be set up again on the new stream.
                if (riviLaskuri > kuljetuksetPerSivu)
                {
                    sisältö.endText();
                    sisältö.close();
                    PDPage uusiSivu = new PDPage();
                    dokumentti.addPage(uusiSivu);
                    sisältö = new PDPageContentStream(dokumentti, uusiSivu);
                    sisältö.beginText();
                    sisältö.setFont(fontti, fonttiKoko);
                    sisältö.setLeading(leading);
                    sisältö.newLineAtOffset(25,750);
                    // Resetting to 0 rather than 1 lets pages after the first, which have no
                    // header, hold 18 entries (18 × 40 = 720 points).
                    riviLaskuri = 0;
                }
                sisältö.showText(
                        kuljetus.getNimi());
                int sarake1 = 150;

                sisältö.newLineAtOffset(sarake1, 0);
                sisältö.showText(
                        kuljetus.getOsoite());
                int sarake2 = 230;
                sisältö.newLineAtOffset(sarake2, 0);
                sisältö.showText(
                        kuljetus.getAvainTieto());

                // Offsets are relative to the start of the current line, so moving back by 150 +
                // 230 returns to the left margin, 15 points lower.
                sisältö.newLineAtOffset(-sarake1 - sarake2, -15);

                sisältö.showText("Sal: " + kuljetus.getSalaatit() + "   Pr: " + kuljetus.getPääruoat() +
                        "   Jr: " + kuljetus.getJälkiruoat());

                sisältö.newLineAtOffset(sarake1, 0);
                sisältö.showText(
                        kuljetus.getRuokarajoite());
                sisältö.newLineAtOffset(sarake2, 0);
                sisältö.showText(
                        kuljetus.getLisätieto());
                sisältö.newLineAtOffset(-sarake1 - sarake2, -5);

                sisältö.showText(
                        "________________________________________________________________________________");

                sisältö.newLineAtOffset(0, -20);
                riviLaskuri++;
            }
            sisältö.endText();
            sisältö.close();

            PrinterJob tuloste = PrinterJob.getPrinterJob();
            tuloste.setPageable(new PDFPageable(dokumentti));
            // If the user cancels the dialog, nothing is printed, and the document is still closed
            // by try-with-resources.
            if (tuloste.printDialog())
                tuloste.print();
        }
        catch(IOException | PrinterException e)
        {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }
    }
}
