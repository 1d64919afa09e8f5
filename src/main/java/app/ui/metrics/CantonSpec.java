package app.ui.metrics;

/**
 * Horizontal stripes with a canton in the upper hoist corner. cantonWidth and cantonHeight are
 * fractions of the flag; a null starColor draws no star in the canton.
 */
public final class CantonSpec implements FlagEntry {
    public final int[] colors;
    public final int cantonColor;
    public final float cantonWidth;
    public final float cantonHeight;
    public final Integer starColor;

    public CantonSpec(int[] colors, int cantonColor, float cantonWidth, float cantonHeight, Integer starColor) {
        this.colors = colors;
        this.cantonColor = cantonColor;
        this.cantonWidth = cantonWidth;
        this.cantonHeight = cantonHeight;
        this.starColor = starColor;
    }

    public CantonSpec(int[] colors, int cantonColor) {
        this(colors, cantonColor, 0.40f, 0.5f, null);
    }
}
