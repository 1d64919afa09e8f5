/*
 * Message for a type-5 packet: info is null when the payload was empty, and seq is the sender's
 * sequence byte (0 to 255). handlePacket passes only info to callerListener.
 */
package app.audio2;

import app.common.AppGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class CallerInfoUpdate extends AppGlobals {
    public final CallerInfo info;
    public final int seq;

    public CallerInfoUpdate(CallerInfo info, int seq) {
        super(0);
        this.info = info;
        this.seq = seq;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof CallerInfoUpdate)) return false; CallerInfoUpdate that = (CallerInfoUpdate) o; return Intrinsics.areEqual(info, that.info) && seq == that.seq; }
    @Override public int hashCode() { int result = info == null ? 0 : info.hashCode(); result = 31 * result + seq; return result; }
    @Override public String toString() { return "CallerInfoUpdate(info=" + info + ", seq=" + seq + ")"; }
}
