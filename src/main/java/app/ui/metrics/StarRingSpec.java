package app.ui.metrics;

/** Stars scattered on a plain field. */
public final class StarRingSpec implements FlagEntry {
    public final int background;
    public final int starColor;
    public final int starCount;

    public StarRingSpec(int background, int starColor, int starCount) {
        this.background = background;
        this.starColor = starColor;
        this.starCount = starCount;
    }
}
