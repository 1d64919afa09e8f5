/*
 * Opens the soft keyboard for an EditText when it is tapped: on finger lift over an enabled field
 * it requests focus, then asks the activity's input method service to show the keyboard.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bradatix.txrx.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextTouchListener implements View.OnTouchListener {

    public final EditText editText;

    public final MainActivity activity;

    public EditTextTouchListener(EditText editText, MainActivity activity) {
        this.editText = editText;
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        EditText editText = this.editText;
        Intrinsics.checkNotNullParameter(editText, "$editText");
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // ACTION_UP acts once per tap, not on press or move. Disabled fields are skipped.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && editText.isEnabled()) {
            editText.requestFocus();
            Object systemService = mainActivity.getSystemService("input_method");
            // getSystemService may return null or another type; the instanceof test turns both
            // into null, so the keyboard request is then just skipped.
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText's own handling, such as
        // placing the cursor, still runs after this.
        return false;
    }
}
