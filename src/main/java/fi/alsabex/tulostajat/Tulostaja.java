/*
 * Holds the Helvetica font, the 14-point size and the 14.5-point line leading that the PDF
 * printers in this package use for all of their text.
 */
package fi.alsabex.tulostajat;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public abstract class Tulostaja
{
    static final PDFont fontti = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    static final int fonttiKoko = 14;
    static final float leading = 14.5f;

}
