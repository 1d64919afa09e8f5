package callbacks;

import app.audio2.BridgeClient;
import app.prefs.TalkgroupConfig;

import com.bradatix.txrx.MainActivity;

/**
 * Posted on the UI handler when a bridge client asks to reconnect (kind 2, BridgeCallbackAction;
 * the TG and the kind it is given are not needed here).
 * The connection is rebuilt only while that client is still the active session, so a request from
 * a client that was already replaced or closed does nothing.
 */
public final class BridgeReconnect implements Runnable {
    public final MainActivity activity;
    public final BridgeClient client;

    public BridgeReconnect(MainActivity activity, BridgeClient client, TalkgroupConfig config, int kind) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public final void run() {
        if (activity.activeSession == client && activity.connected) {
            activity.disconnect();
            activity.connect();
        }
    }
}
