/*
 * Turns bridge client callbacks into work posted to the activity's UI handler, so each branch only
 * builds a runnable and returns Unit instead of touching views on the calling thread. The
 * no-argument form schedules a reconnect. The one-argument form picks by kind: 0 forwards a
 * connection status, and any other kind forwards a join or leave notice. Each is wrapped in a
 * BridgeStatusRunnable with the matching kind.
 */
package app.ui;

import com.bradatix.txrx.MainActivity;

import app.audio2.BridgeClient;
import app.audio2.ConnectionState;
import app.audio2.UserNotice;
import app.prefs.TalkgroupConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BridgeCallbackAction extends Lambda implements Function1, Function0 {
    public final int kind;
    public final MainActivity activity;
    public final BridgeClient client;
    public final TalkgroupConfig config;

    public BridgeCallbackAction(MainActivity activity, BridgeClient client, TalkgroupConfig config, int kind) {
        // Declares arity 1, though the no-argument invoke() is also implemented, so one object can
        // serve both function shapes.
        super(1);
        this.kind = kind;
        this.activity = activity;
        this.client = client;
        this.config = config;
    }

    @Override
    public Object invoke() {
        MainActivity activity = this.activity;
        // Kind 2 is passed to the reconnect runnable whatever this.kind holds.
        activity.uiHandler.post(new callbacks.BridgeReconnect(activity, client, config, 2));
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object value) {
        // Kind 0 expects a ConnectionState. Every other kind casts the argument to UserNotice, so
        // a value of the wrong type throws ClassCastException.
        switch (kind) {
            case 0: {
                ConnectionState status = (ConnectionState) value;
                Intrinsics.checkNotNullParameter(status, "status");
                MainActivity activity = this.activity;
                activity.uiHandler.post(new BridgeStatusRunnable(activity, client, status, config, 0));
                return Unit.INSTANCE;
            }
            default: {
                UserNotice notice = (UserNotice) value;
                Intrinsics.checkNotNullParameter(notice, "notice");
                MainActivity activity = this.activity;
                activity.uiHandler.post(new BridgeStatusRunnable(activity, client, notice, config, 1));
                return Unit.INSTANCE;
            }
        }
    }
}
