package app.ui.metrics;

/** A cross shifted toward the hoist. */
public final class NordicCrossSpec implements FlagEntry {
    public final int background;
    public final int cross;

    public NordicCrossSpec(int background, int cross) {
        this.background = background;
        this.cross = cross;
    }
}
