/*
 * Notice from a type-6 packet: isJoin is true when the first payload byte is 0, callsign is the
 * rest decoded as UTF-8, and seq is the sender's sequence byte.
 */
package app.audio2;

import kotlin.jvm.internal.Intrinsics;

public final class UserNotice {
    public final boolean isJoin;
    public final String callsign;
    public final int seq;

    public UserNotice(boolean isJoin, String callsign, int seq) {
        this.isJoin = isJoin;
        this.callsign = callsign;
        this.seq = seq;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof UserNotice)) return false; UserNotice that = (UserNotice) o; return isJoin == that.isJoin && Intrinsics.areEqual(callsign, that.callsign) && seq == that.seq; }
    @Override public int hashCode() { int result = (isJoin ? 1231 : 1237) * 31; return (result + callsign.hashCode()) * 31 + seq; }
    @Override public String toString() { return "UserNotice(isJoin=" + isJoin + ", callsign=" + callsign + ", seq=" + seq + ")"; }
}
