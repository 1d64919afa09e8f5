package app.ui.metrics;

/** Horizontal stripes with a centred disc; radiusRatio is a fraction of the height. */
public final class CircleStripesSpec implements FlagEntry {
    public final int[] stripes;
    public final int circleColor;
    public final float radiusRatio;

    public CircleStripesSpec(int[] stripes, int circleColor, float radiusRatio) {
        this.stripes = stripes;
        this.circleColor = circleColor;
        this.radiusRatio = radiusRatio;
    }
}
