/*
 * Applies the outcome of loading the built-in user database on the UI thread. When loaded is true,
 * it shows the record count and re-runs the callsign lookup for the ID in the form. If the on-air
 * panel is showing a station, it also starts the badge animation when that station's user record
 * lists the matching group. When loaded is false nothing happens.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradatix.txrx.MainActivity;

import app.prefs.UserDatabase;
import app.prefs.UserInfo;
import app.prefs.UserLookup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DmrDataRunnable implements Runnable {
    /**
     * When false, all work is skipped; count is read only when this is true.
     */
    public final boolean loaded;
    public final MainActivity mainActivity;
    public final int count;

    public DmrDataRunnable(boolean loaded, MainActivity mainActivity, int count) {
        this.loaded = loaded;
        this.mainActivity = mainActivity;
        this.count = count;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.mainActivity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (loaded) {
            // For example, count 1250 gives "1250 data (bawaan)", which updateDbStatus then
            // displays.
            mainActivity.dbStatusText = count + " data (bawaan)";
            mainActivity.updateDbStatus();
            EditText editText = mainActivity.editDmrId;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                throw null;
            }
            // Repeats the lookup for the current field text now that the records are loaded.
            mainActivity.lookupCallsign(editText.getText().toString());
            View lotwView = mainActivity.txtOnAirLotw;
            if (lotwView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtOnAirLotw");
                throw null;
            }
            // The badge is considered only while its view is hidden and the on-air detail group is
            // shown.
            if (lotwView.getVisibility() != View.VISIBLE) {
                View detailView = mainActivity.groupOnAirDetail;
                if (detailView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                    throw null;
                }
                if (detailView.getVisibility() == View.VISIBLE) {
                    TextView textView = mainActivity.txtOnAirCallsign;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                        throw null;
                    }
                    String callsign = StringsKt.trim(textView.getText().toString()).toString();
                    // A blank callsign or the placeholder "-" means no station is shown, so no
                    // lookup is made.
                    if (!StringsKt.isBlank(callsign) && !Intrinsics.areEqual(callsign, "-")) {
                        String dmrId = mainActivity.onAirDmrId;
                        UserDatabase userDb = UserLookup.database;
                        // The on-air DMR ID is tried first, and the callsign is used only when no
                        // record matches that ID.
                        UserInfo userInfo = userDb.findByDmrId(dmrId);
                        if (userInfo == null) {
                            userInfo = userDb.findByCallsign(callsign);
                        }
                        // The check is a case-insensitive substring match on the group field, so
                        // any group text containing those letters in any case qualifies.
                        if (userInfo != null && StringsKt.contains(userInfo.group, "lotw", true)) {
                            mainActivity.startLotwBadgeAnimation();
                            return;
                        }
                    }
                }
            }
        }
    }
}
