package app.ui.metrics;

/** Vertical stripes (at least two) with a crescent and star. */
public final class VerticalEmblemSpec implements FlagEntry {
    public final int[] stripes;
    public final int emblemColor;

    public VerticalEmblemSpec(int[] stripes, int emblemColor) {
        this.stripes = stripes;
        this.emblemColor = emblemColor;
    }
}
