/*
 * Touch listener that schedules holdAction on activity.uiHandler. At release it decides whether
 * the touch counts as a click, based on the holdState flag.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bradatix.txrx.MainActivity;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class HoldTouchListener implements View.OnTouchListener {
    public final BooleanRef holdState;
    public final MainActivity activity;
    public final ActivityTask holdAction;

    public HoldTouchListener(BooleanRef holdState, MainActivity activity, ActivityTask holdAction) {
        this.holdState = holdState;
        this.activity = activity;
        this.holdAction = holdAction;
    }

    // holding for 3 s runs holdAction; releasing earlier performs a normal click
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each new press. If holdAction is a mode 1 ActivityTask holding this
                // same BooleanRef, that task sets the flag to true when it fires.
                this.holdState.element = false;
                this.activity.uiHandler.postDelayed(this.holdAction, 3000L);
                return true;
            case MotionEvent.ACTION_UP:
                this.activity.uiHandler.removeCallbacks(this.holdAction);
                // A true flag means the hold action already ran, so the click is suppressed.
                if (!this.holdState.element) {
                    view.performClick();
                    return true;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending hold but never clicks.
                this.activity.uiHandler.removeCallbacks(this.holdAction);
                return true;
            // Returning true for every event keeps the gesture stream coming to this listener,
            // including ACTION_UP.
            default:
                return true;
        }
    }
}
