/*
 * Reacts to layout changes for MainActivity, with kind choosing what is watched. Kind 0 calls
 * MainActivity.resizeFlag when the view's height changes. Any other kind calls updateSlotWidths
 * when its width changes.
 */
package app.ui;

import android.view.View;

import com.bradatix.txrx.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final MainActivity activity;

    public LayoutChangeListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Sizes are compared rather than edges, so a pure move is ignored: top 10→20 with
                // bottom 110→120 keeps the height at 100.
                if ((bottom - top) != (oldBottom - oldTop)) {
                    MainActivity.resizeFlag(activity);
                }
                break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if ((right - left) != (oldRight - oldLeft)) {
                    activity.updateSlotWidths();
                }
                break;
        }
    }
}
