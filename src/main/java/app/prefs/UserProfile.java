/*
 * Immutable saved login profile holding an optional id, a display name, a callsign, a password and
 * a DMR ID. The constructor null-checks every field but id, and equality compares all five.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class UserProfile {

    public final String id;

    public final String profileName;

    public final String callsign;

    public final String password;

    public final String dmrId;

    /**
     * A null id is allowed and compares equal only to another null id.
     */
    public UserProfile(String id, String profileName, String callsign, String password, String dmrId) {
        Intrinsics.checkNotNullParameter(profileName, "profileName");
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        this.id = id;
        this.profileName = profileName;
        this.callsign = callsign;
        this.password = password;
        this.dmrId = dmrId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile userProfile = (UserProfile) obj;
        if (!Intrinsics.areEqual(this.id, userProfile.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.profileName, userProfile.profileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.callsign, userProfile.callsign)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, userProfile.password)) {
            return false;
        }
        return Intrinsics.areEqual(this.dmrId, userProfile.dmrId);
    }

    public final int hashCode() {
        // Equivalent to ((((idHash * 31 + profileName) * 31 + callsign) * 31 + password) * 31 +
        // dmrId), using each field's hashCode, with idHash set to 0 for a null id.
        return this.dmrId.hashCode() + ((((this.id == null ? 0 : this.id.hashCode()) * 31 + this.profileName.hashCode()) * 31 + this.callsign.hashCode()) * 31 + this.password.hashCode()) * 31;
    }

    public final String toString() {
        return "UserProfile(id=" + this.id + ", profileName=" + this.profileName + ", callsign=" + this.callsign + ", password=" + this.password + ", dmrId=" + this.dmrId + ")";
    }
}
