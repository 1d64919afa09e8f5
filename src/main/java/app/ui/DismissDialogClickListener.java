package app.ui;

import android.content.DialogInterface;

import com.bradatix.txrx.MainActivity;

/**
 * Button handler that only dismisses the dialog it fired from.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int[] durations = MainActivity.durationOptions;
        dialogInterface.dismiss();
    }
}
