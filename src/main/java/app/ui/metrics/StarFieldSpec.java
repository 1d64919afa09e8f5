package app.ui.metrics;

/** Stars scattered on a plain field. */
public final class StarFieldSpec implements FlagEntry {
    public final int background;
    public final int starColor;
    public final int starCount;

    public StarFieldSpec(int background, int starColor, int starCount) {
        this.background = background;
        this.starColor = starColor;
        this.starCount = starCount;
    }
}
