/*
 * Save handler for the profile dialog. It trims the name and the three other fields and builds a
 * UserProfile. It then writes the whole stored list back through AppPrefs, either replacing the
 * entry with the same id or appending a new one. Last it dismisses the dialog and runs the
 * callback. A blank name shows a toast instead, keeps the dialog open and saves nothing.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import androidx.appcompat.app.AlertDialog;
import app.prefs.AppPrefs;
import app.prefs.UserProfile;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProfileSaveClickListener implements View.OnClickListener {
    public final EditText nameField;

    public final MainActivity activity;

    /**
     * The profile being edited, or null when the dialog creates a new one.
     */
    public final UserProfile profile;

    public final EditText descriptionField;

    public final EditText detailField;

    public final EditText noteField;

    public final AlertDialog dialog;

    public final Lambda callback;

    /**
     * The callback must also be a Lambda, or this cast fails.
     */
    public ProfileSaveClickListener(EditText nameField, MainActivity activity, UserProfile profile, EditText descriptionField, EditText detailField, EditText noteField, AlertDialog dialog, Function0 callback) {
        this.nameField = nameField;
        this.activity = activity;
        this.profile = profile;
        this.descriptionField = descriptionField;
        this.detailField = detailField;
        this.noteField = noteField;
        this.dialog = dialog;
        this.callback = (Lambda) callback;
    }

    @Override
    public final void onClick(View view) {
        // The name is trimmed before the empty check, so a name made only of spaces counts as
        // missing.
        String label = StringsKt.trim(nameField.getText().toString()).toString();
        if (!label.isEmpty()) {
            UserProfile target = profile;
            // Editing keeps the existing id, a new profile gets a random one
            String id = target != null ? target.id : UUID.randomUUID().toString();
            String description = StringsKt.trim(descriptionField.getText().toString()).toString();
            String detail = StringsKt.trim(detailField.getText().toString()).toString();
            String note = StringsKt.trim(noteField.getText().toString()).toString();
            UserProfile newProfile = new UserProfile(id, label, description, detail, note);
            // The stored list is copied into an ArrayList so it can be changed and then saved as a
            // whole.
            List<UserProfile> existing = AppPrefs.getUserProfiles(activity);
            ArrayList<UserProfile> newList = new ArrayList<>(existing);
            int idx = -1;
            int i = 0;
            Iterator iterator = newList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Object obj = iterator.next();
                    // The loop stops at the first profile with a matching id. If none matches, idx
                    // stays -1.
                    if (((UserProfile) obj).id.equals(newProfile.id)) {
                        idx = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            // Example: with stored ids [a, b] and an edited profile b, idx is 1 and b is replaced
            // in place, keeping its position. A new profile's random id matches nothing, so it is
            // added at the end as the third item.
            if (idx >= 0) {
                newList.set(idx, newProfile);
            } else {
                newList.add(newProfile);
            }
            AppPrefs.saveUserProfiles(activity, newList);
            // The dialog closes only after the list is saved, and the callback runs last, so it
            // sees the saved list.
            dialog.dismiss();
            ((Function0) callback).invoke();
        } else {
            Toast.makeText(activity, R.string.toast_profile_name_required, Toast.LENGTH_SHORT).show();
        }
    }
}
