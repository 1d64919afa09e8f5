package app.ui.metrics;

/** Equal horizontal stripes, top to bottom. */
public final class HorizontalStripesSpec implements FlagEntry {
    public final int[] colors;

    public HorizontalStripesSpec(int... colors) {
        this.colors = colors;
    }
}
