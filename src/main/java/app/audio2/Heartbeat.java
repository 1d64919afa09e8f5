/*
 * Shared message for type-4 packets; handlePacket takes no action on it.
 */
package app.audio2;

import app.common.AppGlobals;

public final class Heartbeat extends AppGlobals {
    public static final Heartbeat INSTANCE = new Heartbeat();

    public Heartbeat() {
        super(0);
    }
}
