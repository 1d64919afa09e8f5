/*
 * Handles a choice in a profile list dialog for one TG. The picked profile becomes that TG's saved
 * profile, and the activity reloads its label and profile fields. An open connection is dropped
 * and re-established so the new profile takes effect. Picking the active profile, or an index
 * outside the list, changes nothing.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.prefs.AppPrefs;
import app.prefs.TalkgroupConfig;
import app.prefs.UserProfile;
import com.bradatix.txrx.MainActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProfileSelectListener implements DialogInterface.OnClickListener {
    public final List profiles;
    public final String activeProfile;
    public final MainActivity activity;
    public final TalkgroupConfig tg;

    public ProfileSelectListener(List profiles, String activeProfile, MainActivity activity, TalkgroupConfig tg) {
        this.profiles = profiles;
        this.activeProfile = activeProfile;
        this.activity = activity;
        this.tg = tg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // getOrNull guards against an index past the end of profiles.
        UserProfile it = (UserProfile) CollectionsKt.getOrNull(this.profiles, index);
        if (it == null) {
            return;
        }
        String selectedCall = it.callsign;
        String selectedId = it.id;
        // Compares by id, so reselecting the active profile skips both the save and the reconnect.
        if (selectedId.equals(this.activeProfile)) {
            return;
        }
        AppPrefs.setTgProfileId(this.activity, this.tg.id, selectedId);
        this.activity.updateActiveProfileLabel();
        this.activity.loadSelectedProfile();
        if (this.activity.connected) {
            Toast.makeText(this.activity, "Ganti ke profil " + selectedCall + " - menyambung ulang...", Toast.LENGTH_SHORT).show();
            // Disconnect runs before connect, so the new session starts with the profile just
            // loaded.
            this.activity.disconnect();
            this.activity.connect();
        } else {
            Toast.makeText(this.activity, "Profil aktif diganti ke " + selectedCall + ".", Toast.LENGTH_SHORT).show();
        }
    }

}
