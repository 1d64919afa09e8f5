package app.ui.metrics;

/** Horizontal stripes with a crescent and star. */
public final class EmblemStripesSpec implements FlagEntry {
    public final int[] stripes;
    public final int emblemColor;

    public EmblemStripesSpec(int[] stripes, int emblemColor) {
        this.stripes = stripes;
        this.emblemColor = emblemColor;
    }
}
