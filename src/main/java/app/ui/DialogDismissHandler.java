/*
 * Cleans up the activity's state when a dialog closes, with mode picking which dialog it serves.
 * Mode 0 turns off the client's micTestRunning flag. Mode 1 cancels the download progress task and
 * drops the update dialog's views. Any other mode drops the log and history layouts and shows the
 * first page.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.bradatix.txrx.MainActivity;

import app.audio2.UsrpClient;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {

    public final int mode;

    public final MainActivity activity;

    public DialogDismissHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                UsrpClient usrpClient = mainActivity.client;
                // A null client means the lateinit property was never set, and the
                // uninitialized-property exception is thrown rather than skipped.
                if (usrpClient != null) {
                    usrpClient.micTestRunning = false;
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
            case 1:
                MainActivity mainActivity2 = activity;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // Pending runs of downloadProgressTask on uiHandler are cancelled before the
                // dialog fields are set to null.
                mainActivity2.uiHandler.removeCallbacks(mainActivity2.downloadProgressTask);
                mainActivity2.updateDialog = null;
                mainActivity2.dialogProgress = null;
                mainActivity2.dialogUpdateText = null;
                View view = mainActivity2.dialogUpdateIcon;
                if (view != null) {
                    // Any running animation on the icon is stopped first, because dropping the
                    // reference alone would not end it.
                    view.clearAnimation();
                }
                mainActivity2.dialogUpdateIcon = null;
                return;
            default:
                MainActivity mainActivity3 = activity;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                // Both layouts are released, then the app goes back to the llPage1 page.
                // llPage1 must already be set.
                mainActivity3.reflectorLogLayout = null;
                mainActivity3.historyLayout = null;
                LinearLayout linearLayout = mainActivity3.llPage1;
                if (linearLayout != null) {
                    mainActivity3.showPage(linearLayout);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                    throw null;
                }
        }
    }
}
