/*
 * Pairs a UserInfo with the millisecond time stored alongside it; UserLineParser builds these from
 * saved lines, and UserLookup reads the info of cached ones.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class CacheEntry {

    public final UserInfo info;

    public final long atMs;

    public CacheEntry(UserInfo userInfo, long atMs) {
        this.info = userInfo;
        this.atMs = atMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        if (!Intrinsics.areEqual(this.info, cacheEntry.info)) {
            return false;
        }
        return this.atMs == cacheEntry.atMs;
    }

    public final int hashCode() {
        UserInfo userInfo = this.info;
        int hashCode = userInfo == null ? 0 : userInfo.hashCode();
        // The time is folded to an int the same way Long.hashCode does, by XOR of its high and low
        // halves; a null info contributes 0.
        return (hashCode * 31) + ((int) (this.atMs ^ (this.atMs >>> 32)));
    }

    public final String toString() {
        return "Entry(info=" + this.info + ", atMs=" + this.atMs + ")";
    }
}
