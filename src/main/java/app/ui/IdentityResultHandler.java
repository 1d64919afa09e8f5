/*
 * Two-argument Kotlin callback for an identity lookup. It takes a UserInfo result, which may be
 * null, and a Boolean, then posts an IdentityTextUpdater to the activity's uiHandler with this
 * lookup's sessionId and regionCode, so the text is set on the handler's thread.
 */
package app.ui;

import com.bradatix.txrx.MainActivity;

import app.prefs.UserInfo;
import kotlin.Unit;

public final class IdentityResultHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final long sessionId;

    public final MainActivity activity;

    public final int regionCode;

    public IdentityResultHandler(MainActivity activity, long sessionId, int regionCode) {
        super(2);
        this.activity = activity;
        this.sessionId = sessionId;
        this.regionCode = regionCode;
    }

    @Override
    public final Object invoke(Object userInfo, Object flagVal) {
        UserInfo info = (UserInfo) userInfo;
        // Unboxing here throws if the second argument is null.
        boolean restricted = (Boolean) flagVal;
        MainActivity mainActivity = this.activity;
        mainActivity.uiHandler.post(new IdentityTextUpdater(this.sessionId, mainActivity, info, restricted, this.regionCode));
        return Unit.INSTANCE;
    }
}
