package app.ui.metrics;

/** A centred cross. */
public final class OffsetCrossSpec implements FlagEntry {
    public final int background;
    public final int cross;

    public OffsetCrossSpec(int background, int cross) {
        this.background = background;
        this.cross = cross;
    }
}
