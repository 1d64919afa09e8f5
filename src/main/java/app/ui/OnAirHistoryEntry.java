package app.ui;

import runtime.Checks;

/**
 * Value record for one on-air history row. Only callsign is required to be non-null. Name,
 * province, time string and both durations may be null.
 */
public final class OnAirHistoryEntry {
    public final String callsign;
    public final String name;
    public final String province;
    public final Integer rxDurationSec;
    public final Integer txDurationSec;
    public final long timestampMs;
    public final String timeStr;

    public OnAirHistoryEntry(String callsign, String name, String province, String timeStr, long timestampMs, Integer rxDurationSec, Integer txDurationSec) {
        Checks.checkParam(callsign, "callsign");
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
        // All seven fields take part, so entries for the same callsign at different timestamps are
        // not equal.
        if (!Checks.areEqual(this.callsign, onAirHistoryEntry.callsign) || !Checks.areEqual(this.name, onAirHistoryEntry.name) || !Checks.areEqual(this.province, onAirHistoryEntry.province) || !Checks.areEqual(this.timeStr, onAirHistoryEntry.timeStr) || this.timestampMs != onAirHistoryEntry.timestampMs || !Checks.areEqual(this.rxDurationSec, onAirHistoryEntry.rxDurationSec) || !Checks.areEqual(this.txDurationSec, onAirHistoryEntry.txDurationSec)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, consistent with equals.
        int partial = androidx.lifecycle.e0_2.a(this.timeStr, androidx.lifecycle.e0_2.a(this.province, androidx.lifecycle.e0_2.a(this.name, this.callsign.hashCode() * 31, 31), 31), 31);
        long timestamp = this.timestampMs;
        // The long is folded by XOR of its halves, as Long.hashCode does. For example,
        // 0x1_00000002 gives 1 ^ 2 = 3.
        int withTime = (partial + ((int) (timestamp ^ (timestamp >>> 32)))) * 31;
        Integer rx = this.rxDurationSec;
        int hashCode = (withTime + (rx == null ? 0 : rx.hashCode())) * 31;
        Integer tx = this.txDurationSec;
        return hashCode + (tx != null ? tx.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "OnAirHistoryEntry(callsign=" + this.callsign + ", nama=" + this.name + ", propinsi=" + this.province + ", timeStr=" + this.timeStr + ", timestampMs=" + this.timestampMs + ", rxDurationSec=" + this.rxDurationSec + ", txDurationSec=" + this.txDurationSec + ")";
    }
}
