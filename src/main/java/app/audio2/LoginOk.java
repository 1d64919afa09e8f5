/*
 * Message for a type-19 packet, holding the whole payload decoded as UTF-8; receiving it sets the
 * client to REGISTERED.
 */
package app.audio2;

import app.common.AppGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class LoginOk extends AppGlobals {
    public final String callsign;

    public LoginOk(String callsign) {
        super(0);
        this.callsign = callsign;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof LoginOk)) return false; LoginOk that = (LoginOk) o; return Intrinsics.areEqual(callsign, that.callsign); }
    @Override public int hashCode() { return callsign.hashCode(); }
    @Override public String toString() { return "LoginOk(callsign=" + callsign + ")"; }
}
