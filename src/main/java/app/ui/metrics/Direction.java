package app.ui.metrics;

/** Which way the DX path dot travels: none, own station to the other, or the other to own. */
public enum Direction {
    NONE,
    TO_OTHER,
    TO_OWN
}
