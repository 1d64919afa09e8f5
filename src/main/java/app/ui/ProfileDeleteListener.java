/*
 * Handles confirmation of a profile deletion from a dialog. It rewrites the stored profile list
 * without that profile's id, clears every talkgroup still pointing at the id, then refreshes the
 * profile list view and the selected profile. The pressed dialog button is not consulted.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import app.prefs.AppPrefs;
import app.prefs.TalkgroupConfig;
import app.prefs.UserProfile;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileDeleteListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final UserProfile profile;
    public final LinearLayout container;

    public ProfileDeleteListener(MainActivity activity, UserProfile profile, LinearLayout container) {
        this.activity = activity;
        this.profile = profile;
        this.container = container;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        String profileId = profile.id;
        Iterable userProfiles = AppPrefs.getUserProfiles(mainActivity);
        // Filters by id, so every stored entry with that id is dropped. An id that is not present
        // leaves the list unchanged, but the list is still saved.
        ArrayList remaining = new ArrayList<>();
        for (Object next : userProfiles) {
            if (!((UserProfile) next).id.equals(profileId)) {
                remaining.add(next);
            }
        }
        AppPrefs.saveUserProfiles(mainActivity, remaining);
        // detach the deleted profile from every talkgroup that used it
        for (TalkgroupConfig config : mainActivity.tgList) {
            // areEqual tolerates a null stored id, so talkgroups without a profile are left alone.
            if (Intrinsics.areEqual(AppPrefs.getTgProfileId(mainActivity, config.id), profileId)) {
                AppPrefs.setTgProfileId(mainActivity, config.id, null);
            }
        }
        Toast.makeText(mainActivity, R.string.toast_profile_deleted, Toast.LENGTH_SHORT).show();
        // Rebuilt after saving so the container no longer lists the deleted profile.
        // loadSelectedProfile then reloads the selection, which may have been the deleted profile.
        MainActivity.populateProfiles(container, mainActivity);
        mainActivity.loadSelectedProfile();
    }
}
