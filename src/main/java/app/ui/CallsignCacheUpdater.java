/*
 * Applies one finished callsign lookup to the activity's onlineUsers map on the UI thread. It only
 * rewrites an entry that is already in the map under the lookup key. After replacing that entry it
 * asks the activity to schedule a refresh, so the shown list picks up the new values.
 */
package app.ui;

import com.bradatix.txrx.MainActivity;

import app.prefs.UserInfo;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class CallsignCacheUpdater implements Runnable {
    public final long timestamp;

    public final MainActivity activity;

    public final String key;

    public final UserInfo identity;

    public final String callsign;

    public CallsignCacheUpdater(long timestamp, MainActivity activity, String key, UserInfo identity, String callsign) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.key = key;
        this.identity = identity;
        this.callsign = callsign;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        LinkedHashMap cache = mainActivity.onlineUsers;
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "$key");
        String callsign = this.callsign;
        Intrinsics.checkNotNullParameter(callsign, "$callsign");
        // A result of a lookup started before the latest connect (older than lastConnectTime) is
        // dropped unchanged.
        if (this.timestamp >= mainActivity.lastConnectTime) {
            OnlineUserEntry existing = (OnlineUserEntry) cache.get(key);
            // An entry removed while the lookup was running is not added back, and a null identity
            // (no lookup result) leaves the cached entry as it was.
            if (existing == null) {
                return;
            }
            UserInfo identity = this.identity;
            if (identity == null) {
                return;
            }
            // Keep the cached first value unless it is blank
            cache.put(key, new OnlineUserEntry(StringsKt.isBlank(existing.dmrId) ? identity.dmrId : existing.dmrId, StringsKt.trim(callsign).toString(), identity.name));
            mainActivity.scheduleRefresh();
        }
    }
}
