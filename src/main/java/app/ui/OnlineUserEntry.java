/*
 * Holds one online user as a dmrId, a callsign and a name, compared and hashed by all three
 * fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineUserEntry {
    public final String callsign;
    public final String dmrId;
    public final String name;

    /**
     * dmrId and callsign must be non-null; name is not checked here.
     */
    public OnlineUserEntry(String dmrId, String callsign, String name) {
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        this.dmrId = dmrId;
        this.callsign = callsign;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnlineUserEntry)) {
            return false;
        }
        OnlineUserEntry onlineUserEntry = (OnlineUserEntry) obj;
        // Equal only when all three fields match, with areEqual treating two nulls as equal.
        if (!Intrinsics.areEqual(this.dmrId, onlineUserEntry.dmrId) || !Intrinsics.areEqual(this.callsign, onlineUserEntry.callsign) || !Intrinsics.areEqual(this.name, onlineUserEntry.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equivalent to (dmrId * 31 + callsign) * 31 + name, the usual 31-based combination in
        // field order.
        return this.name.hashCode() + (this.dmrId.hashCode() * 31 + this.callsign.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "OnlineUserEntry(dmrId=" + this.dmrId + ", callsign=" + this.callsign + ", nama=" + this.name + ")";
    }
}
