/*
 * Drives push-to-talk from touches on a view. A press toggles transmission, and in hold mode
 * lifting or cancelling the touch stops it, so the control acts as a latch or as a momentary
 * button.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bradatix.txrx.MainActivity;

public final class PttTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public PttTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        MainActivity mainActivity = activity;
        if (action != MotionEvent.ACTION_DOWN) {
            // release or cancel ends transmission only in hold mode
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mainActivity.pttHoldMode) {
                mainActivity.stopPtt();
            }
            // Every event is consumed, including moves, so other click or long-press handling on
            // the view does not receive it.
            return true;
        }
        mainActivity.togglePtt();
        return true;
    }
}
