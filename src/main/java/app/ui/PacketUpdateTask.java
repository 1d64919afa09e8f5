/*
 * Posted to activity.uiHandler by StatusUpdateContinuation once a user lookup finishes, and turns
 * the result into the on-air display. It picks the callsign and name to show, calls showOnAir,
 * keeps a ConnectContinuation for redraws, and feeds the log and the ticker. A task whose
 * requestId differs from activity.requestCounter is discarded, so a slow lookup can't overwrite a
 * newer talker.
 */
package app.ui;

import app.prefs.UserInfo;
import com.bradatix.txrx.MainActivity;

import kotlin.text.StringsKt;

public final class PacketUpdateTask implements Runnable {
    public final String callsign;
    public final MainActivity activity;
    public final UserInfo info;
    public final long requestId;
    public final int slot;
    public final int tgNumber;

    public PacketUpdateTask(long requestId, MainActivity activity, String callsign, UserInfo info, int slot, int tgNumber) {
        this.requestId = requestId;
        this.activity = activity;
        this.callsign = callsign;
        this.info = info;
        this.slot = slot;
        this.tgNumber = tgNumber;
    }

    @Override
    public final void run() {
        String callsignFromPacket = this.callsign;
        MainActivity activity = this.activity;
        // a newer lookup has started since this one was posted
        if (this.requestId != activity.requestCounter.get()) {
            return;
        }
        UserInfo info = this.info;
        // The packet's callsign wins unless it is blank. Otherwise the looked-up info.callsign is
        // used, or "" when info or its callsign is null.
        String callsignRaw = StringsKt.isBlank(callsignFromPacket)
                ? (info != null ? info.callsign : null) != null ? info.callsign
                : "" : callsignFromPacket;
        String uname = info != null ? info.name : null;
        if (uname == null) {
            uname = "";
        }
        // With neither a callsign nor a name there is nothing to show, so the display returns to
        // standby.
        if (StringsKt.isBlank(callsignRaw) && StringsKt.isBlank(uname)) {
            activity.resetToStandby();
            return;
        }
        String slotLabel = String.valueOf(this.tgNumber);
        MainActivity.showOnAir(activity, this.slot, slotLabel, callsignRaw, uname, info);
        activity.redisplayTalker = new ConnectContinuation(activity, this.slot, this.tgNumber, callsignRaw, uname, info);
        activity.appendLog(callsignRaw, uname);
        // The ticker location prefers info.lastName and falls back to the user name when lastName
        // is null or blank; the province is "" when absent.
        String uloc = info != null ? info.lastName : null;
        if (uloc == null) {
            uloc = "";
        }
        if (StringsKt.isBlank(uloc)) {
            uloc = uname;
        }
        String uprov = info != null ? info.province : null;
        String tickerProv = uprov != null ? uprov : "";
        activity.addTickerEntry(callsignRaw, uloc, tickerProv);
    }
}
