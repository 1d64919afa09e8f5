/*
 * Exercises the settings page's own-identity fields and the profile dialogs through a started
 * MainActivity. The identity line under the fields is looked up from the typed callsign or DMR ID,
 * and a saved identity is stored under the selected TG's id, so switching the spinner reloads that
 * TG's fields. Profiles are created and edited in a manage dialog, then made active for the
 * selected TG either from the active-profile list or from the channel spinner followed by a save.
 * Deleting a profile removes it from the TG that used it and leaves other TGs' choices alone.
 */
package app.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.prefs.AppPrefs;
import app.prefs.SavedIdentity;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: own callsign, password and DMR ID per TG with the identity line from the bundled data; profiles chosen per TG. */
@RunWith(RobolectricTestRunner.class)
public class IdentityProfileTest {

    public static void identity(MainActivity a, String text) {
        // Waits up to 15 s because the look-up does not finish at once; the failure message
        // includes the text that was shown.
        AppRun.until("identity line " + text + ", shown: " + a.identityText.getText(), 15000, () -> text.equals(a.identityText.getText().toString()));
    }

    static void selectTg(MainActivity a, int position) {
        a.spinnerTg.setSelection(position);
        // Lets the spinner's listener reload the fields for the new TG.
        AppRun.idle(100);
    }

    /** Fills the profile dialog (name, callsign, password, DMR ID) and presses Simpan. */
    static void saveProfile(AlertDialog d, String... values) {
        // Fields are filled in dialog order; passing fewer values leaves the later fields as they
        // are.
        List<EditText> fields = AppRun.all(d, EditText.class);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        // The positive button saves; on a validation error the dialog stays open, as the profile
        // test checks.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the profile at this index in the "Pilih Profil Aktif" list. */
    static void chooseActive(MainActivity a, int index) {
        AppRun.click(a, R.id.btnActiveProfile);
        // Runs the list's item click listener for that position without a row view.
        latest().getListView().performItemClick(null, index, index);
        AppRun.idle(100);
    }

    @Test
    public void ownIdentityIsLookedUpAndSavedPerTg() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        // Input is normalized: the callsign is upper-cased and the dash is removed from the DMR
        // ID.
        a.editCallsign.setText("yd1zqa");
        a.editDmrId.setText("51099-01");
        assertEquals("YD1ZQA", a.editCallsign.getText().toString());
        assertEquals("5109901", a.editDmrId.getText().toString());
        identity(a, "YD1ZQA\nANDI PRATAMA\nBOGOR");

        a.editPassword.setText("rahasia");
        // Saved under preset:555, the TG selected at start, as the toast and stored profile show.
        AppRun.click(a, R.id.btnSaveUser);
        assertEquals("Data user disimpan untuk TG 555 - MERPATI NASIONAL.", TalkgroupTest.toast());
        // Saving locks the DMR ID field until Edit is pressed.
        assertFalse(a.editDmrId.isEnabled());
        SavedIdentity saved = AppPrefs.getTgProfile(a, "preset:555");
        assertEquals("YD1ZQA", saved.callsign);
        assertEquals("rahasia", saved.password);
        assertEquals("5109901", saved.dmrId);

        // Position 1 has no saved identity, so its fields and identity line are empty.
        selectTg(a, 1);
        assertEquals("", a.editCallsign.getText().toString());
        identity(a, a.getString(R.string.identity_empty));
        selectTg(a, 0);
        assertEquals("YD1ZQA", a.editCallsign.getText().toString());
        identity(a, "YD1ZQA\nANDI PRATAMA\nBOGOR");

        AppRun.click(a, R.id.btnEditUser);
        assertTrue(a.editDmrId.isEnabled());
        // With the DMR ID cleared the callsign still finds the station; with both cleared nothing is found.
        AppRun.click(a, R.id.btnClearDmrId);
        assertEquals("", a.editDmrId.getText().toString());
        // The callsign alone still resolves the station.
        identity(a, "YD1ZQA\nANDI PRATAMA\nBOGOR");
        AppRun.click(a, R.id.btnClearCallsign);
        AppRun.click(a, R.id.btnClearDmrId);
        identity(a, a.getString(R.string.identity_empty));
        // Saving with both fields empty is refused, and the stored identity for TG 555 is
        // unchanged.
        AppRun.click(a, R.id.btnSaveUser);
        assertEquals("Isi minimal Callsign dan DMR ID sebelum menyimpan.", TalkgroupTest.toast());
        assertEquals("YD1ZQA", AppPrefs.getTgProfile(a, "preset:555").callsign);
    }

    @Test
    public void profilesAreAddedEditedChosenPerTgAndDeleted() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnManageProfiles);
        Dialog manage = ShadowDialog.getLatestDialog();
        LinearLayout list = manage.findViewById(R.id.listProfiles);
        // One row exists before any profile is added, so the two added below make three.
        assertEquals(1, list.getChildCount());

        manage.findViewById(R.id.btnAddProfile).performClick();
        AlertDialog edit = latest();
        // An empty profile name is refused with a toast and the same dialog stays open.
        saveProfile(edit, "", "YC2ZQB", "pw", "5109902");
        assertEquals(a.getString(R.string.toast_profile_name_required), TalkgroupTest.toast());
        assertTrue(edit.isShowing());
        // Retried in the same dialog with a name; the callsign is saved upper-cased, as the
        // active-profile label shows.
        saveProfile(edit, "RUMAH", "yc2zqb", "pw", "5109902");
        assertFalse(edit.isShowing());
        manage.findViewById(R.id.btnAddProfile).performClick();
        saveProfile(latest(), "KANTOR", "YB9ZQC", "pw2", "5109903");
        assertEquals(3, list.getChildCount());
        // EDIT on the RUMAH row changes its password.
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
        // The edit dialog's four fields are all filled again; only the password differs.
        saveProfile(latest(), "RUMAH", "YC2ZQB", "baru", "5109902");
        manage.findViewById(R.id.btnCloseManageProfiles).performClick();
        AppRun.idle(50);

        // Index 1 picks the first profile added.
        chooseActive(a, 1);
        assertEquals("Profil aktif diganti ke YC2ZQB.", TalkgroupTest.toast());
        assertEquals("PROFIL AKTIF: YC2ZQB", ((TextView) a.findViewById(R.id.btnActiveProfile)).getText().toString());
        // The edited password is loaded, proving the edit was saved.
        assertEquals("baru", a.editPassword.getText().toString());
        identity(a, "YC2ZQB\nSITI RAHAYU\nSEMARANG");

        // TG 200 takes KANTOR from the profile list under the user fields, saved with SIMPAN.
        selectTg(a, 1);
        // Choosing from the channel spinner fills the fields; the choice becomes the TG's active
        // profile once saved.
        a.channelSpinner.setSelection(3);
        AppRun.idle(100);
        assertEquals("YB9ZQC", a.editCallsign.getText().toString());
        AppRun.click(a, R.id.btnSaveUser);
        assertEquals("PROFIL AKTIF: YB9ZQC", ((TextView) a.findViewById(R.id.btnActiveProfile)).getText().toString());
        selectTg(a, 0);
        // TG 555 still shows its own profile after TG 200 got another one.
        assertEquals("YC2ZQB", a.editCallsign.getText().toString());

        // HAPUS on the RUMAH row, confirmed: TG 555 loses its profile, TG 200 keeps KANTOR's.
        AppRun.click(a, R.id.btnManageProfiles);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.listProfiles);
        ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        assertEquals(a.getString(R.string.toast_profile_deleted), TalkgroupTest.toast());
        assertEquals(2, list.getChildCount());
        // The deleted profile's link to TG 555 is gone and the fields clear, while TG 200 keeps
        // its own profile link.
        assertNull(AppPrefs.getTgProfileId(a, "preset:555"));
        assertNotNull(AppPrefs.getTgProfileId(a, "preset:200"));
        assertEquals("", a.editCallsign.getText().toString());
    }
}
