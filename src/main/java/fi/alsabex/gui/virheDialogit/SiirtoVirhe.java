/*
 * Database error dialog with a data transfer header, showing the exception's message as its
 * content.
 */
package fi.alsabex.gui.virheDialogit;

public class SiirtoVirhe extends TietokantaVirhe
{
    public SiirtoVirhe(Exception error)
    {
        setHeaderText("Virhe tietojen siirrossa");
        setContentText(error.getMessage());
    }
}
