/*
 * Records one update download as an immutable value: the download id, the target version's code
 * and name, its source URL, expected SHA-256 digest and release notes. equals, hashCode and
 * toString each cover all six fields in the same order.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

/**
 * A pending update download.
 */
public final class OtaPendingDownload {

    public final long downloadId;
    public final int versionCode;
    public final String versionName;
    public final String url;
    public final String sha256;
    public final String notes;

    public OtaPendingDownload(long downloadId, int versionCode,
                              String versionName, String url,
                              String sha256, String notes) {
        this.downloadId = downloadId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.sha256 = sha256;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OtaPendingDownload)) {
            return false;
        }
        OtaPendingDownload other = (OtaPendingDownload) o;
        if (downloadId != other.downloadId) {
            return false;
        }
        if (versionCode != other.versionCode) {
            return false;
        }
        // Intrinsics.areEqual tolerates null on either side, unlike calling equals on the field
        // directly.
        if (!Intrinsics.areEqual(versionName, other.versionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(sha256, other.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(notes, other.notes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the long id into an int by XORing its high and low 32 bits, as Long.hashCode does.
        // For example, id 0x100000001 gives (int) 0x100000000, which is 0.
        long id = this.downloadId;
        int result = ((int) (id ^ id >>> 32) * 31 + versionCode) * 31;
        int withVersionName = (result + versionName.hashCode()) * 31;
        int withUrl = (withVersionName + url.hashCode()) * 31;
        int withSha256 = (withUrl + sha256.hashCode()) * 31;
        // notes is added last without a trailing multiply, which closes the 31-based fold over all
        // six fields.
        return notes.hashCode() + withSha256;
    }

    @Override
    public final String toString() {
        // Prints fields as name=value in declaration order; the download id prints as a plain
        // decimal long.
        return "OtaPendingDownload(downloadId=" + downloadId + ", versionCode=" + versionCode + ", versionName="
                + versionName + ", url=" + url + ", sha256=" + sha256 + ", notes=" + notes + ")";
    }
}
