/*
 * Callback for a user lookup. It takes the UserInfo result as its first argument and ignores the
 * second; the result may be null, since PacketUpdateTask handles a missing info. It posts a
 * PacketUpdateTask to activity.uiHandler carrying the captured requestId, callsign, slot and
 * slotNumber.
 */
package app.ui;

import app.prefs.UserInfo;
import com.bradatix.txrx.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class StatusUpdateContinuation extends Lambda implements Function2 {
    public final MainActivity activity;
    public final long requestId;
    public final String callsign;
    public final int slot;
    public final int slotNumber;

    public StatusUpdateContinuation(MainActivity activity, long requestId, String callsign, int slot, int slotNumber) {
        // super(2) sets the lambda's arity to two, matching Function2.
        super(2);
        this.activity = activity;
        this.requestId = requestId;
        this.callsign = callsign;
        this.slot = slot;
        this.slotNumber = slotNumber;
    }

    @Override
    public final Object invoke(Object info, Object ignored) {
        UserInfo userInfo = (UserInfo) info;
        MainActivity activity = this.activity;
        // The requestId captured here lets the posted task detect that a newer lookup has started.
        activity.uiHandler.post(new PacketUpdateTask(this.requestId, activity, this.callsign, userInfo, this.slot, this.slotNumber));
        return Unit.INSTANCE;
    }

}
