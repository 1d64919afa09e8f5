package app.ui.metrics;

/** A centred cross. */
public final class CenteredCrossSpec implements FlagEntry {
    public final int background;
    public final int cross;

    public CenteredCrossSpec(int background, int cross) {
        this.background = background;
        this.cross = cross;
    }
}
