package app.prefs;

/**
 * Content selection for the info panel.
 */
public enum InfoPanelMode {
    /**
     * Ordinals follow declaration order; OFF is zero.
     */
    OFF,
    ANTICS,
    WEATHER,
    TICKER,
    DXPATH
}
