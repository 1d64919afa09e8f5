/*
 * Wraps a UserNotice as a parsed message; handlePacket passes the inner notice to
 * userNoticeListener.
 */
package app.audio2;

import app.common.AppGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class UserNoticeUpdate extends AppGlobals {
    public final UserNotice notice;

    public UserNoticeUpdate(UserNotice notice) {
        super(0);
        this.notice = notice;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof UserNoticeUpdate)) return false; UserNoticeUpdate that = (UserNoticeUpdate) o; return Intrinsics.areEqual(notice, that.notice); }
    @Override public int hashCode() { return notice.hashCode(); }
    @Override public String toString() { return "UserNoticeUpdate(notice=" + notice + ")"; }
}
