/*
 * Holds a snapshot of one talker's display values so the on-air panel can be redrawn later without
 * a new lookup. PacketUpdateTask creates one each time it shows a talker.
 */
package app.ui;

import app.prefs.UserInfo;
import com.bradatix.txrx.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback stored as activity.redisplayTalker. Each invoke repeats showOnAir with
 * the values captured at construction, passing slotNumber as its text label.
 */
public final class ConnectContinuation extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int slot;
    public final int slotNumber;
    public final String callsign;
    public final String userName;
    public final UserInfo info;

    /**
     * super(0) declares the lambda's arity as zero arguments, matching Function0.
     */
    public ConnectContinuation(MainActivity activity, int slot, int slotNumber, String callsign, String userName, UserInfo info) {
        super(0);
        this.activity = activity;
        this.slot = slot;
        this.slotNumber = slotNumber;
        this.callsign = callsign;
        this.userName = userName;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        // showOnAir is static on MainActivity and takes the activity explicitly.
        MainActivity.showOnAir(this.activity, this.slot, String.valueOf(this.slotNumber), this.callsign, this.userName, this.info);
        return Unit.INSTANCE;
    }
}
