/*
 * Immutable record of one user: DMR ID, callsign, full name, first and last name, three
 * administrative regions and a group. Only name and group may be null; the constructor null-checks
 * the other seven fields, and equality covers all nine.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {

    public final String dmrId;

    public final String callsign;

    public final String name;

    public final String firstName;

    public final String lastName;

    public final String district;

    public final String regency;

    public final String province;

    public final String group;

    /**
     * The null-check messages use the key names kecamatan, kabupaten and propinsi, which
     * UserLineParser reads into district, regency and province.
     */
    public UserInfo(String dmrId, String callsign, String name, String firstName, String lastName, String district, String regency, String province, String group) {
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Intrinsics.checkNotNullParameter(district, "kecamatan");
        Intrinsics.checkNotNullParameter(regency, "kabupaten");
        Intrinsics.checkNotNullParameter(province, "propinsi");
        this.dmrId = dmrId;
        this.callsign = callsign;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.district = district;
        this.regency = regency;
        this.province = province;
        this.group = group;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) obj;
        if (!Intrinsics.areEqual(this.dmrId, userInfo.dmrId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.callsign, userInfo.callsign)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, userInfo.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firstName, userInfo.firstName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastName, userInfo.lastName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.district, userInfo.district)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.regency, userInfo.regency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.province, userInfo.province)) {
            return false;
        }
        return Intrinsics.areEqual(this.group, userInfo.group);
    }

    public final int hashCode() {
        // Standard 31-based combination in the order dmrId, callsign, name, firstName, lastName,
        // district, regency, province, group, with the nullable name and group contributing 0 when
        // null; group is added last as (…) * 31 + group.
        return (this.group == null ? 0 : this.group.hashCode()) + (((((((this.dmrId.hashCode() * 31 + this.callsign.hashCode()) * 31 + (this.name == null ? 0 : this.name.hashCode())) * 31 + this.firstName.hashCode()) * 31 + this.lastName.hashCode()) * 31 + this.district.hashCode()) * 31 + this.regency.hashCode()) * 31 + this.province.hashCode()) * 31;
    }

    public final String toString() {
        // The text uses the key names nama, kecamatan, kabupaten and propinsi for name, district,
        // regency and province, matching the saved-line keys rather than the field names.
        return "UserInfo(dmrId=" + this.dmrId + ", callsign=" + this.callsign + ", nama=" + this.name + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", kecamatan=" + this.district + ", kabupaten=" + this.regency + ", propinsi=" + this.province + ", group=" + this.group + ")";
    }
}
