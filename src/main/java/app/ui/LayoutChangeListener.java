package app.ui;

import android.view.View;

import com.bradatix.txrx.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener for two layout watches, chosen by kind: 0 reacts to height changes, any other value
 * to width changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final MainActivity activity;

    public LayoutChangeListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (kind) {
            case 0:
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Compares the new height (bottom − top) with the old one. A move that keeps the
                // size triggers nothing.
                if ((i4 - i2) != (i8 - i6)) {
                    MainActivity.resizeFlag(activity);
                }
                break;

            default:
                int[] durationOptions2 = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if ((i3 - i) != (i7 - i5)) {
                    activity.updateSlotWidths();
                }
                break;
        }
    }
}
