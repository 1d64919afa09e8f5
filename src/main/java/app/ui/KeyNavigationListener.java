/*
 * Lets an AlertDialog be driven by keys. Each fresh key press is mapped to a key id, and the back
 * key dismisses the dialog. Ids found in the activity's up, down, left, right and select sets, or
 * the matching D-pad and Enter codes, move focus inside the dialog or click the focused view.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.bradatix.txrx.MainActivity;

public final class KeyNavigationListener implements DialogInterface.OnKeyListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public KeyNavigationListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Releases and auto-repeats are consumed without action, so holding a key moves focus only
        // once.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getRepeatCount() != 0) {
            return true;
        }

        // keys without a key code are identified by a negative value derived from the scan code
        int keyId = keyEvent.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN ? keyEvent.getKeyCode() : -1000000 - keyEvent.getScanCode();

        AlertDialog dialog = this.dialog;
        View currentFocus = dialog.getCurrentFocus();

        // Back is checked on the raw key code before the activity's sets, so it dismisses even if
        // its code also appears in a navigation set.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }

        MainActivity activity = this.activity;

        // The branches are tried in the order up, down, left, right, select, so an id present in
        // several sets acts only on the first match.
        if (activity.upKeys.contains(keyId) || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (currentFocus != null) {
                View nextFocus = currentFocus.focusSearch(View.FOCUS_UP);
                if (nextFocus != null) nextFocus.requestFocus();
            }
        } else if (activity.downKeys.contains(keyId) || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (currentFocus != null) {
                View nextFocus = currentFocus.focusSearch(View.FOCUS_DOWN);
                if (nextFocus != null) nextFocus.requestFocus();
            }
        } else if (activity.leftKeys.contains(keyId) || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (currentFocus != null) {
                View nextFocus = currentFocus.focusSearch(View.FOCUS_LEFT);
                if (nextFocus != null) nextFocus.requestFocus();
            }
        } else if (activity.rightKeys.contains(keyId) || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (currentFocus != null) {
                View nextFocus = currentFocus.focusSearch(View.FOCUS_RIGHT);
                if (nextFocus != null) nextFocus.requestFocus();
            }
        } else if (activity.selectKeys.contains(keyId) || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (currentFocus != null) currentFocus.performClick();
        }

        // Every key is reported as handled, including unmatched ones, so the dialog's own key
        // handling never sees them.
        return true;
    }
}
