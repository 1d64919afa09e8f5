package app.ui.metrics;

/** A disc on a plain field. cx and cy are fractions of the width and height, radius of the height. */
public final class SunDiscSpec implements FlagEntry {
    public final int background;
    public final int discColor;
    public final float cx;
    public final float cy;
    public final float radius;

    public SunDiscSpec(int background, int discColor, float cx, float cy, float radius) {
        this.background = background;
        this.discColor = discColor;
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    /** A centred disc. */
    public SunDiscSpec(float radius, int background, int discColor) {
        this(background, discColor, 0.5f, 0.5f, radius);
    }
}
