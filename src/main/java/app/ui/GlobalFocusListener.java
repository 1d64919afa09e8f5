/*
 * Reacts to each focus change in a view tree by hiding the activity's navigation cursor, and drops
 * the activity's key-adjust seek bar reference once focus lands anywhere other than that seek bar.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.bradatix.txrx.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final MainActivity activity;

    public GlobalFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        View navCursor = mainActivity.viewNavCursor;
        if (navCursor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewNavCursor");
            throw null;
        }
        // GONE, so the cursor also takes no layout space.
        navCursor.setVisibility(View.GONE);
        SeekBar seekBar = mainActivity.keyAdjustSeekBar;
        // The reference survives only while focus stays on that seek bar; focus moving anywhere
        // else, including to a null view, clears it.
        if (seekBar == null || newFocus == seekBar) {
            return;
        }
        mainActivity.keyAdjustSeekBar = null;
    }
}
