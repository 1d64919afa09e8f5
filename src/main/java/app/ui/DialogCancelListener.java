/*
 * Forwards a dialog's cancel event, such as a back press or a touch outside, to
 * AppPrefs.handleDialogCancel for the captured activity.
 */
package app.ui;

import android.content.DialogInterface;

import app.prefs.AppPrefs;
import com.bradatix.txrx.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppPrefs.handleDialogCancel(this.activity);
    }
}
