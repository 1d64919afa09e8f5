package app.ui.metrics;

/** Equal vertical stripes, hoist to fly. */
public final class VerticalStripesSpec implements FlagEntry {
    public final int[] colors;

    public VerticalStripesSpec(int... colors) {
        this.colors = colors;
    }
}
