package app.ui.metrics;

/** A flag with its own drawing in FlagRenderer.drawFlag, chosen by name. */
public final class NamedFlagSpec implements FlagEntry {
    public final String name;

    public NamedFlagSpec(String name) {
        this.name = name;
    }
}
