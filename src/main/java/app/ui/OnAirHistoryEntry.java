/*
 * Holds one on-air history record: a required callsign, an optional name and province, a time
 * string, a millisecond timestamp and optional receive and transmit durations in seconds, with
 * value equality over all seven fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class OnAirHistoryEntry {
    public final String callsign;
    public final String name;
    public final String province;
    public final Integer rxDurationSec;
    public final Integer txDurationSec;
    public final long timestampMs;
    public final String timeStr;

    /**
     * Only callsign is checked for null; every other reference field may be null, and equals and
     * hashCode both handle that.
     */
    public OnAirHistoryEntry(String callsign, String name, String province, String timeStr, long timestampMs, Integer rxDurationSec, Integer txDurationSec) {
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        this.callsign = callsign;
        this.name = name;
        this.province = province;
        this.timeStr = timeStr;
        this.timestampMs = timestampMs;
        this.rxDurationSec = rxDurationSec;
        this.txDurationSec = txDurationSec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnAirHistoryEntry)) {
            return false;
        }
        OnAirHistoryEntry onAirHistoryEntry = (OnAirHistoryEntry) obj;
        // Two entries are equal only when all seven fields match, with two nulls counting as a
        // match, so entries that differ only in timestamp stay distinct.
        if (!Intrinsics.areEqual(this.callsign, onAirHistoryEntry.callsign) || !Intrinsics.areEqual(this.name, onAirHistoryEntry.name) || !Intrinsics.areEqual(this.province, onAirHistoryEntry.province) || !Intrinsics.areEqual(this.timeStr, onAirHistoryEntry.timeStr) || this.timestampMs != onAirHistoryEntry.timestampMs || !Intrinsics.areEqual(this.rxDurationSec, onAirHistoryEntry.rxDurationSec) || !Intrinsics.areEqual(this.txDurationSec, onAirHistoryEntry.txDurationSec)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order callsign, name, province, timeStr, timestamp, rx, tx with
        // factor 31, and null counts as 0. These are the same fields equals compares.
        int partial = (((this.callsign.hashCode() * 31 + java.util.Objects.hashCode(this.name)) * 31 + java.util.Objects.hashCode(this.province)) * 31 + java.util.Objects.hashCode(this.timeStr)) * 31;
        long timestamp = this.timestampMs;
        // The long timestamp is folded to an int by XORing its two halves; for example, 4294967301
        // (2^32 + 5) has halves 1 and 5 and becomes 4.
        int withTime = (partial + ((int) (timestamp ^ (timestamp >>> 32)))) * 31;
        Integer rx = this.rxDurationSec;
        int hashCode = (withTime + (rx == null ? 0 : rx.hashCode())) * 31;
        Integer tx = this.txDurationSec;
        return hashCode + (tx != null ? tx.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The labels for name and province differ from the field names.
        return "OnAirHistoryEntry(callsign=" + this.callsign + ", nama=" + this.name + ", propinsi=" + this.province + ", timeStr=" + this.timeStr + ", timestampMs=" + this.timestampMs + ", rxDurationSec=" + this.rxDurationSec + ", txDurationSec=" + this.txDurationSec + ")";
    }
}
