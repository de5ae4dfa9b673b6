/*
 * A database error dialog for a failed connection that shows the exception's message.
 */
package fi.alsabex.gui.virheDialogit;

public class YhteysVirhe extends TietokantaVirhe
{
    public YhteysVirhe(Exception error)
    {
        setHeaderText("Virhe yhdistäessä tietokantaan");
        setContentText(error.getMessage());
    }
}
