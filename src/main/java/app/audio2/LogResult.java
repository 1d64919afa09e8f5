/*
 * Holds a success flag, an optional log id and a message. Equality compares all three fields, with
 * null-safe comparison for logId and message, and the hash treats a null logId as 0.
 */
package app.audio2;

import kotlin.jvm.internal.Intrinsics;

public final class LogResult {
    public final boolean success;
    public final String logId;
    public final String message;

    public LogResult(boolean success, String logId, String message) {
        this.success = success;
        this.logId = logId;
        this.message = message;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof LogResult)) return false; LogResult that = (LogResult) o; return success == that.success && Intrinsics.areEqual(logId, that.logId) && Intrinsics.areEqual(message, that.message); }
    @Override public int hashCode() { int result = (success ? 1231 : 1237) * 31; result = (result + (logId == null ? 0 : logId.hashCode())) * 31; return message.hashCode() + result; }
    @Override public String toString() { return "LogResult(success=" + success + ", logId=" + logId + ", message=" + message + ")"; }
}
