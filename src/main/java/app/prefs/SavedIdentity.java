/*
 * Immutable value holding a callsign, password and DMR ID. The constructor requires all three to
 * be non-null, and equality and hashing cover every field.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class SavedIdentity {

    public final String callsign;

    public final String password;

    public final String dmrId;

    public SavedIdentity(String callsign, String password, String dmrId) {
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        this.callsign = callsign;
        this.password = password;
        this.dmrId = dmrId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedIdentity)) {
            return false;
        }
        SavedIdentity savedIdentity = (SavedIdentity) obj;
        if (!Intrinsics.areEqual(this.callsign, savedIdentity.callsign)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, savedIdentity.password)) {
            return false;
        }
        return Intrinsics.areEqual(this.dmrId, savedIdentity.dmrId);
    }

    public final int hashCode() {
        // Equivalent to (callsign.hashCode() * 31 + password.hashCode()) * 31 + dmrId.hashCode(),
        // the usual 31-based combination in field order.
        return this.dmrId.hashCode() + (this.callsign.hashCode() * 31 + this.password.hashCode()) * 31;
    }

    public final String toString() {
        return "SavedIdentity(callsign=" + this.callsign + ", password=" + this.password + ", dmrId=" + this.dmrId + ")";
    }
}
