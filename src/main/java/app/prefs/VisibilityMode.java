package app.prefs;

/** Tri-state visibility mode. */
public enum VisibilityMode {
    /** Active. */
    AKTIF,
    /** Static. */
    STATIS,
    /** Hidden. */
    SEMBUNYIKAN
}
