/*
 * A JavaFX spinner for whole numbers that the user can also type into, with a range of 0 to 50
 * unless bounds are given.
 */
package fi.alsabex.gui.elementit;

import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

public class IntegerSpinner extends Spinner<Integer>
{
    public IntegerSpinner ()
    {
        super(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,50));
        setEditable(true);
    }
    public IntegerSpinner (int min, int max)
    {
        // Both bounds are passed straight to the value factory, which clamps stepped values into
        // min..max.
        super(new SpinnerValueFactory.IntegerSpinnerValueFactory(min,max));
        setEditable(true);
    }
}
