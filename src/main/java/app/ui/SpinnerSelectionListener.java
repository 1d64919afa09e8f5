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

/**
 * One selection listener for several spinners, picked by kind. Kinds 0 and 1 set fonts, 2 sets the
 * roger beep, 3 reloads the profile, and any other is the saved-profile picker.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public SpinnerSelectionListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The position indexes the list from buildFontOptions, so the spinner's adapter
                // must hold the same options in the same order.
                activity.displayFontName = (String) ((LabeledValue) activity.buildFontOptions().get(i)).value;
                activity.refreshDisplayPreview();
                return;
            case 1:
                activity.callsignFontName = (String) ((LabeledValue) activity.buildFontOptions().get(i)).value;
                activity.refreshDisplayPreview();
                return;
            case 2:
                UsrpClient usrpClient = activity.client;
                if (usrpClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // The tone goes to the live client and is persisted under roger_beep_type, so it
                // survives a restart. This throws if client is not yet initialised.
                usrpClient.toneType = i;
                AppPrefs.getPrefs(activity).edit().putInt("roger_beep_type", i).apply();
                return;
            case 3:
                // isGpsEnabled is cleared before loadSelectedProfile runs.
                activity.isGpsEnabled = false;
                activity.loadSelectedProfile();
                return;
            default:
                // When autoScroll is set, this one callback is consumed and the flag is reset
                // without filling any field.
                if (activity.autoScroll) {
                    activity.autoScroll = false;
                } else if (i != 0) {
                    // Position 0 is the placeholder entry, profiles start at 1
                    UserProfile profile = (UserProfile) CollectionsKt.getOrNull(activity.hiddenItems, i - 1);
                    // getOrNull returns null when the position is past the end of hiddenItems, and
                    // then nothing changes.
                    if (profile != null) {
                        TextView textView = activity.editCallsign;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                            throw null;
                        }
                        textView.setText(profile.callsign);
                        TextView textView2 = activity.editPassword;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                            throw null;
                        }
                        textView2.setText(profile.password);
                        TextView textView3 = activity.editDmrId;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                            throw null;
                        }
                        textView3.setText(profile.dmrId);
                        // The lookup runs on the DMR ID just written, so it matches the profile
                        // that was loaded.
                        EditText dmrIdField = activity.editDmrId;
                        if (dmrIdField != null) {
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

    /**
     * No kind reacts when the selection is cleared.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int kind = this.kind;
    }
}
