package globals;

import app.ui.MainActivityTask;

/**
 * The "busy" hook. MainActivity stores a MainActivityTask here whose invoke() reports whether the
 * radio is receiving or transmitting; background network jobs wait while it says true.
 */
public abstract class AppGlobals {
    public static MainActivityTask activeTask;
}
