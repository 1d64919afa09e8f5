/*
 * Five named connection states; the enum holds no data or behaviour.
 */
package app.audio2;

public enum ConnState {
    CONNECTING,
    AUTH_PENDING,
    REGISTERED,
    REJECTED,
    RX_ONLY;
}
