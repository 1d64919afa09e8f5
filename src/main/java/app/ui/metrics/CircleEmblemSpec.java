package app.ui.metrics;

/** Horizontal stripes with a hoist triangle; a non-null starColor adds a star in it. */
public final class CircleEmblemSpec implements FlagEntry {
    public final int[] colors;
    public final int emblemColor;
    public final Integer starColor;

    public CircleEmblemSpec(int[] colors, int emblemColor, Integer starColor) {
        this.colors = colors;
        this.emblemColor = emblemColor;
        this.starColor = starColor;
    }

    public CircleEmblemSpec(int[] colors, int emblemColor) {
        this(colors, emblemColor, null);
    }
}
