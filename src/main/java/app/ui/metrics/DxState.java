package app.ui.metrics;

/** State of the DX path view; DxPathView reads ordinal 2 as the grid look-up in progress. */
public enum DxState {
    IDLE,
    SHOWING,
    SEARCHING,
    NO_DATA,
    NO_PERMISSION
}
