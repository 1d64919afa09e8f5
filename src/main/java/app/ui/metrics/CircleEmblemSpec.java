package app.ui.metrics;

/** Horizontal stripes with a hoist triangle; a non-null circleColor adds a star in it. */
public final class CircleEmblemSpec implements FlagEntry {
    public final int[] colors;
    public final int emblemColor;
    public final Integer circleColor;

    public CircleEmblemSpec(int[] colors, int emblemColor, Integer circleColor) {
        this.colors = colors;
        this.emblemColor = emblemColor;
        this.circleColor = circleColor;
    }

    public CircleEmblemSpec(int[] colors, int emblemColor) {
        this(colors, emblemColor, null);
    }
}
