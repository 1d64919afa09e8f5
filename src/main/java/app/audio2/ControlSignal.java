/*
 * Marker messages: TIMEOUT for packet type 7, and UNKNOWN for anything handlePacket cannot parse.
 */
package app.audio2;

import app.common.AppGlobals;

public final class ControlSignal extends AppGlobals {
    public static final ControlSignal TIMEOUT = new ControlSignal();
    public static final ControlSignal UNKNOWN = new ControlSignal();

    public ControlSignal() {
        super(0);
    }
}
