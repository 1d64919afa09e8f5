package app.ui.metrics;

/** State of the DX path view; SEARCHING is the grid look-up in progress. */
public enum DxState {
    IDLE,
    SHOWING,
    SEARCHING,
    NO_DATA,
    NO_PERMISSION
}
