/*
 * Reacts to spinner selections, with kind choosing what the chosen position feeds. Kinds 0 and 1
 * set the display and callsign fonts from the font options and redraw the preview. Kind 2 stores
 * the roger beep type on the client and in preferences, and kind 3 reloads the selected profile.
 * Any other kind fills the callsign, password and DMR ID fields from a saved profile and looks up
 * the ID. The position is used directly as an index, so each spinner's items must follow the order
 * of the list it reads.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.audio2.UsrpClient;
import app.prefs.AppPrefs;
import app.prefs.UserProfile;

import com.bradatix.txrx.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.options.LabeledValue;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public SpinnerSelectionListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The font options are rebuilt on each selection and indexed by position; the
                // option's value must be a String.
                activity.displayFontName = (String) ((LabeledValue) activity.buildFontOptions().get(position)).value;
                activity.refreshDisplayPreview();
                return;
            case 1:
                activity.callsignFontName = (String) ((LabeledValue) activity.buildFontOptions().get(position)).value;
                activity.refreshDisplayPreview();
                return;
            case 2:
                UsrpClient usrpClient = activity.client;
                if (usrpClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // The spinner position itself is the tone type number, both on the client and in
                // the roger_beep_type preference.
                usrpClient.toneType = position;
                AppPrefs.getPrefs(activity).edit().putInt("roger_beep_type", position).apply();
                return;
            case 3:
                // userFieldsEditable is cleared before loadSelectedProfile runs.
                activity.userFieldsEditable = false;
                activity.loadSelectedProfile();
                return;
            default:
                // When skipProfileSelection is set, this one callback is consumed and the flag is reset
                // without filling any field.
                if (activity.skipProfileSelection) {
                    // Resetting the flag here means the next selection is handled normally.
                    activity.skipProfileSelection = false;
                } else if (position != 0) {
                    // Position 0 is the placeholder entry, profiles start at 1
                    UserProfile profile = (UserProfile) CollectionsKt.getOrNull(activity.profileItems, position - 1);
                    // getOrNull returns null when the position is past the end of profileItems, and
                    // then nothing changes.
                    if (profile != null) {
                        TextView callsignField = activity.editCallsign;
                        if (callsignField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                            throw null;
                        }
                        callsignField.setText(profile.callsign);
                        TextView passwordField = activity.editPassword;
                        if (passwordField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                            throw null;
                        }
                        passwordField.setText(profile.password);
                        TextView dmrIdTextField = activity.editDmrId;
                        if (dmrIdTextField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                            throw null;
                        }
                        dmrIdTextField.setText(profile.dmrId);
                        EditText dmrIdField = activity.editDmrId;
                        if (dmrIdField != null) {
                            // The lookup reads the DMR ID back from the field, so it sees the text
                            // after any watcher attached to that field has changed it.
                            activity.lookupCallsign(dmrIdField.getText().toString());
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                            throw null;
                        }
                    }
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
