/*
 * Sets dev when any command-line argument is given, then starts App.
 */
package fi.alsabex;

public class Main {
    public static boolean dev;
    static void main (String[] args) {
        if (args.length > 0) {
            dev = true;
        } else {
            dev = false;
        }
        App.main();
    }
}
