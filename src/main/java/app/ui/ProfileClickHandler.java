/*
 * Click listener for a profile row, with mode picking the action. Mode 0 opens the activity's edit
 * dialog for the profile and passes a LayoutRefreshTask for the container. Any other mode asks for
 * confirmation in an AlertDialog, and only its confirm button runs a ProfileDeleteListener for the
 * profile and container.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import androidx.appcompat.app.AlertDialog;
import app.prefs.UserProfile;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileClickHandler implements View.OnClickListener {
    public final int mode;

    public final MainActivity activity;

    public final UserProfile profile;

    public final LinearLayout container;

    public ProfileClickHandler(MainActivity activity, UserProfile profile, LinearLayout container, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.profile = profile;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                UserProfile profile = this.profile;
                LinearLayout container = this.container;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The LayoutRefreshTask built with mode 1 is the callback handed to the edit
                // dialog, which lets the container be rebuilt after a save.
                mainActivity.showEditProfileDialog(profile, new LayoutRefreshTask(container, mainActivity, 1));
                return;
            default:
                MainActivity mainActivity2 = activity;
                UserProfile profile2 = this.profile;
                LinearLayout container2 = this.container;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity2);
                alertDialogBuilder.setTitle(R.string.dialog_delete_profile_title);
                alertDialogBuilder.setMessage(R.string.dialog_delete_profile_msg);
                ProfileDeleteListener actionListener = new ProfileDeleteListener(mainActivity2, profile2, container2);
                alertDialogBuilder.setPositiveButton(R.string.btn_confirm_delete_profile, actionListener);
                // A null listener on cancel just closes the dialog, and nothing is deleted.
                alertDialogBuilder.setNegativeButton(R.string.btn_dialog_cancel, null);
                alertDialogBuilder.show();
                return;
        }
    }
}
