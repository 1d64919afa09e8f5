package app.ui;

/**
 * Receives the place found by a DX-path lookup (BridgeStatusRunnable kind 2), or null when none of
 * the candidates could be geocoded.
 */
public interface LookupCallback {
    Object invoke(Object result);
}
