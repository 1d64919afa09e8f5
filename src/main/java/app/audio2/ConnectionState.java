package app.audio2;

/**
 * Status koneksi dan registrasi.
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    LOGIN_PENDING,
    REGISTERED,
    REJECTED,
    NO_REPLY;
}
