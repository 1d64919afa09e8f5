package app.ui.metrics;

/** A flag drawing recipe kept in FlagRenderer.flagRegistry and drawn by FlagRenderer.drawFlag. */
public interface FlagEntry {
}
