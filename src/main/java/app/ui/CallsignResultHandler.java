/*
 * Two-argument Kotlin callback that receives a callsign lookup result, a UserInfo and a Boolean,
 * on whatever thread calls it. It posts a CallsignCacheUpdater to the activity's uiHandler, so the
 * map change runs on the handler's thread.
 */
package app.ui;

import com.bradatix.txrx.MainActivity;

import app.prefs.UserInfo;
import kotlin.Unit;

public final class CallsignResultHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final long sessionId;

    public final MainActivity activity;

    public final String key;

    public final String callsign;

    public CallsignResultHandler(MainActivity activity, long sessionId, String key, String callsign) {
		super(2);
		this.activity = activity;
		this.sessionId = sessionId;
		this.key = key;
		this.callsign = callsign;
    }

    @Override
    public final Object invoke(Object userInfo, Object flagVal) {
        UserInfo info = (UserInfo) userInfo;
        Boolean bool = (Boolean) flagVal;
        MainActivity mainActivity = this.activity;
        // sessionId becomes the updater's timestamp, which is compared with lastConnectTime, so
        // both must come from the same clock.
        mainActivity.uiHandler.post(new CallsignCacheUpdater(this.sessionId, mainActivity, this.key, info, this.callsign));
        return Unit.INSTANCE;
    }
}
