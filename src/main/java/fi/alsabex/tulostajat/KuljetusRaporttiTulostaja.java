/*
 * Prints a report for a date range by writing each RaporttiRivi's text, line by line, into a
 * PDFBox document and sending it to a printer chosen in the print dialog. A title line opens the
 * first page. Pages break on a running line count, so a single row may be split across two pages.
 * Every exception is shown in a SiirtoVirhe dialog.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.dataluokat.RaporttiRivi;
import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.awt.print.PrinterJob;
import java.time.LocalDate;
import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.printing.PDFPageable;

public class KuljetusRaporttiTulostaja extends Tulostaja
{
    public static void luoRaportti(ArrayList<RaporttiRivi> raporttiRivit, LocalDate alkuPvm, LocalDate loppuPvm)
    {
        int rivitPerSivu = 44;
        try (PDDocument dokumentti = new PDDocument())
        {
            PDPage sivu = new PDPage();
            dokumentti.addPage(sivu);

            PDPageContentStream sisältö = new PDPageContentStream(dokumentti, sivu);
            sisältö.beginText();
            sisältö.setFont(fontti, fonttiKoko);
            sisältö.setLeading(leading);
            sisältö.newLineAtOffset(25,750);

            sisältö.showText("Raportti aikaväliltä " + alkuPvm + " - " + loppuPvm);

            sisältö.newLineAtOffset(0, -25);

            // The count starts at 2 to cover the title and the gap under it. The first page breaks
            // when it reaches 44, so it holds 42 report lines, and each later page holds 44 (44 to
            // 87, and so on).
            int riviLaskuri = 2;

            for (RaporttiRivi rivi : raporttiRivit)
            {
                // Each row's toString output may span several lines, and each of them is counted
                // and placed separately.
                String[] teksti = rivi.toString().split("\n");
                for (String t : teksti)
                {
                    if (riviLaskuri % rivitPerSivu == 0)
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
                    }
                    sisältö.showText(t);
                    riviLaskuri++;
                    sisältö.newLine();
                }

                // This adds a 5-point gap between report rows on top of the normal leading, and
                // the gap is not counted in the line count.
                sisältö.newLineAtOffset(0,-5);
            }
            sisältö.endText();
            sisältö.close();
            PrinterJob tuloste = PrinterJob.getPrinterJob();
            tuloste.setPageable(new PDFPageable(dokumentti));
            if (tuloste.printDialog())
                tuloste.print();
        }
        catch (Exception e)
        {
            SiirtoVirhe virhe = new SiirtoVirhe(e);
            virhe.showAndWait();
        }
    }
}
