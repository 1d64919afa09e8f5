package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import app.dialog.AppDialog;
import app.prefs.AppPrefs;
import app.prefs.UserProfile;
import textsearch.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Validates the dialog fields and inserts or replaces the profile in saved preferences.
 */
public final class ProfileSaveClickListener implements View.OnClickListener {
    public final EditText nameField;

    public final MainActivity activity;

    public final UserProfile profile;

    public final EditText descriptionField;

    public final EditText detailField;

    public final EditText noteField;

    public final AppDialog dialog;

    public final i1.e_2 callback;

    /**
     * The callback must also be an i1.e_2, or this cast fails.
     */
    public ProfileSaveClickListener(EditText nameField, MainActivity activity, UserProfile profile, EditText descriptionField, EditText detailField, EditText noteField, AppDialog dialog, h1.a_2 callback) {
        this.nameField = nameField;
        this.activity = activity;
        this.profile = profile;
        this.descriptionField = descriptionField;
        this.detailField = detailField;
        this.noteField = noteField;
        this.dialog = dialog;
        this.callback = (i1.e_2) callback;
    }

    @Override
    public final void onClick(View view) {
        int[] durationOptions = MainActivity.durationOptions;
        String label = StringUtils.normalize(nameField.getText().toString()).toString();
        // An empty name after normalizing shows a toast. The dialog stays open and nothing is
        // saved.
        if (!label.isEmpty()) {
            UserProfile target = profile;
            // Editing keeps the existing id, a new profile gets a random one
            String id = target != null ? target.id : UUID.randomUUID().toString();
            String description = StringUtils.normalize(descriptionField.getText().toString()).toString();
            String detail = StringUtils.normalize(detailField.getText().toString()).toString();
            String note = StringUtils.normalize(noteField.getText().toString()).toString();
            UserProfile newProfile = new UserProfile(id, label, description, detail, note);
            List<UserProfile> existing = AppPrefs.getUserProfiles(activity);
            // The copy is edited, not the list that getUserProfiles returned.
            ArrayList<UserProfile> newList = new ArrayList<>(existing);
            int idx = -1;
            int i = 0;
            Iterator iterator = newList.iterator();
            // The first profile with the same id is replaced in place, keeping its position. If
            // none matches, the new profile is appended.
            while (true) {
                if (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (((UserProfile) obj).id.equals(newProfile.id)) {
                        idx = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (idx >= 0) {
                newList.set(idx, newProfile);
            } else {
                newList.add(newProfile);
            }
            // The full list is written before the dialog closes, and the callback runs after it
            // closes.
            AppPrefs.saveUserProfiles(activity, newList);
            dialog.dismiss();
            ((h1.a_2) callback).a();
        } else {
            Toast.makeText(activity, R.string.toast_profile_name_required, Toast.LENGTH_SHORT).show();
        }
    }
}
