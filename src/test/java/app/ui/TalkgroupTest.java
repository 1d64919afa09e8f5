/*
 * Covers the TG editor page and the slot buttons on the main page. fill() types number, label,
 * host and port with USRP as protocol and presses save; each result is read from the toast, the
 * visible page, the selected TG, the slot texts and AppPrefs. A slot button selects its TG on a
 * tap, opens the editor when the slot is empty, and opens the editor for its TG when held at least
 * three seconds, which hold() simulates by advancing the main looper between its down and up
 * events. The last test checks that a TG or profile change made while linked links again to a
 * local reflector server.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import app.prefs.AppPrefs;
import app.prefs.BridgeMode;
import app.prefs.TalkgroupConfig;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import com.bradatix.txrx.ReflectorLinkTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.Reflector;

/** Jobs 7 and 8: the TG editor adds, checks, edits and deletes TGs; slot buttons select a TG or, held 3 s, open the editor. */
@RunWith(RobolectricTestRunner.class)
public class TalkgroupTest {

    static void fill(MainActivity a, String number, String label, String host, String port) {
        a.editTgEditNumber.setText(number);
        a.editTgEditLabel.setText(label);
        // The spinner position equals the BridgeMode ordinal, so this picks USRP.
        a.spinnerTgEditProtocol.setSelection(BridgeMode.USRP.ordinal());
        a.editTgEditHost.setText(host);
        a.editTgEditPort.setText(port);
        AppRun.click(a, R.id.btnTgEditSave);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    static Button slot(MainActivity a, int n) {
        // Slots are numbered from 1 in their labels, the list from 0.
        return (Button) a.slotButtons.get(n - 1);
    }

    static void hold(View v, long millis) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t; the up's event time is t + millis, and the looper is
        // advanced by the same amount so a timer posted on the down can fire before the up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idle(50);
    }

    @Test
    public void addEditSlotAndDeleteATalkgroup() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnAddTg);
        // Page 3 is the TG editor.
        assertEquals(View.VISIBLE, a.llPage3.getVisibility());

        // An empty host is refused and the editor stays open.
        fill(a, "777", "UJI", "", "62000");
        assertEquals(a.getString(R.string.error_new_tg_incomplete), toast());
        assertEquals(View.VISIBLE, a.llPage3.getVisibility());

        fill(a, "777", "UJI", "127.0.0.1", "62000");
        assertEquals(a.getString(R.string.success_new_tg_added, 777), toast());
        // After adding, page 2 shows and the new TG is selected, its label built as "TG " plus
        // number, " - " and the typed label.
        assertEquals(View.VISIBLE, a.llPage2.getVisibility());
        TalkgroupConfig tg = a.getSelectedTg();
        assertEquals("TG 777 - UJI", tg.label);
        assertEquals("127.0.0.1", tg.hostname);
        assertEquals(62000, tg.txPort);
        // Adding from settings creates slot 18, labelled with the zero-padded slot number and the
        // TG number.
        assertEquals(18, a.slotButtons.size());
        assertEquals("018\nTG 777", slot(a, 18).getText().toString());

        AppRun.click(a, R.id.btnAddTg);
        // Same number, host and port as the saved TG: refused as a duplicate.
        fill(a, "777", "LAGI", "127.0.0.1", "62000");
        assertEquals(a.getString(R.string.error_new_tg_duplicate), toast());
        AppRun.click(a, R.id.btnTgEditBack);

        AppRun.click(a, R.id.btnEditTg);
        assertEquals("UJI", a.editTgEditLabel.getText().toString());
        // Editing changes number and label but keeps the TG's id and slot.
        fill(a, "778", "UJI DUA", "127.0.0.1", "62001");
        assertEquals("TG 778 disimpan.", toast());
        assertEquals(tg.id, a.getSelectedTg().id);
        assertEquals("TG 778 - UJI DUA", a.getSelectedTg().label);
        assertEquals("018\nTG 778", slot(a, 18).getText().toString());

        // A tap on slot 1 selects its preset; a tap on slot 18 selects the new TG again.
        AppRun.click(a, R.id.btnBackToMain);
        slot(a, 1).performClick();
        AppRun.idle(50);
        assertEquals("preset:555", a.getSelectedTg().id);
        slot(a, 18).performClick();
        AppRun.idle(50);
        assertEquals(tg.id, a.getSelectedTg().id);

        // Held 3 s, slot 18 opens the editor for its TG; a shorter hold is a tap.
        hold(slot(a, 18), 1000);
        // A 1 s hold acts as a tap: the main page stays.
        assertEquals(View.VISIBLE, a.llPage1.getVisibility());
        hold(slot(a, 18), 3100);
        assertEquals(View.VISIBLE, a.llPage3.getVisibility());
        assertEquals("778", a.editTgEditNumber.getText().toString());
        // Delete is enabled for a custom TG; for a preset it is disabled, as the next test shows.
        assertTrue(a.btnTgEditDelete.isEnabled());
        AppRun.click(a, R.id.btnTgEditDelete);
        assertEquals("TG 778 dihapus.", toast());
        assertEquals(View.VISIBLE, a.llPage1.getVisibility());
        // Deleting frees the slot and removes the TG from the list and from prefs.
        assertNull(a.getSlotTgId(18));
        assertEquals("018\n-", slot(a, 18).getText().toString());
        for (TalkgroupConfig t : a.tgList) assertNotEquals(tg.id, t.id);
        assertTrue(AppPrefs.getCustomTgList(a).isEmpty());
    }

    @Test
    public void anEmptySlotIsFilledFromItsEditorAndAPresetEditIsKeptAsOverride() {
        MainActivity a = AppRun.start();
        // Slot 4 is empty at start, so a tap opens the editor with the clear-slot button shown.
        slot(a, 4).performClick();
        AppRun.idle(50);
        assertEquals(View.VISIBLE, a.llPage3.getVisibility());
        assertEquals(View.VISIBLE, a.btnTgEditClearSlot.getVisibility());
        fill(a, "901", "", "127.0.0.1", "62001");
        assertEquals(View.VISIBLE, a.llPage1.getVisibility());
        // Filling an empty slot uses that slot, so the count stays at 17.
        assertEquals(17, a.slotButtons.size());
        assertEquals("004\nTG 901", slot(a, 4).getText().toString());
        hold(slot(a, 4), 3100);
        // Clearing the slot empties it but keeps the custom TG in prefs.
        AppRun.click(a, R.id.btnTgEditClearSlot);
        assertEquals("Slot 004 dikosongkan.", toast());
        assertEquals("004\n-", slot(a, 4).getText().toString());
        assertEquals(1, AppPrefs.getCustomTgList(a).size());

        // Slot 1 holds preset 555: its edit is stored as an override that a new start reads.
        hold(slot(a, 1), 3100);
        // The editor is preloaded with the preset's own host.
        assertEquals("203.0.113.10", a.editTgEditHost.getText().toString());
        assertFalse(a.btnTgEditDelete.isEnabled());
        fill(a, "555", "MERPATI", "127.0.0.1", "62555");
        assertEquals("TG 555 disimpan.", toast());
        // A second activity reads prefs again, and the override replaces the preset's values; the
        // single typed port fills rxPort as well as txPort.
        MainActivity b = AppRun.start();
        TalkgroupConfig tg = b.tgList.get(0);
        assertEquals("preset:555", tg.id);
        assertEquals("TG 555 - MERPATI", tg.label);
        assertEquals("127.0.0.1", tg.hostname);
        assertEquals(62555, tg.rxPort);
        assertEquals(BridgeMode.USRP, tg.protocol);
        assertEquals("001\nTG 555", slot(b, 1).getText().toString());
    }

    @Test
    public void theEditorRefusesBadNumbersHostsPortsAndDuplicates() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnAddTg);
        String incomplete = a.getString(R.string.error_new_tg_incomplete);
        // One rule per row: non-numeric or zero TG number, blank host, port 0, port above 65535,
        // empty port.
        String[][] bad = {{"x", "127.0.0.1", "62000"}, {"0", "127.0.0.1", "62000"}, {"900", "  ", "62000"},
                {"900", "127.0.0.1", "0"}, {"900", "127.0.0.1", "65536"}, {"900", "127.0.0.1", ""}};
        for (String[] v : bad) {
            // Reset so a toast left by the previous row cannot pass the check.
            ShadowToast.reset();
            fill(a, v[0], "", v[1], v[2]);
            assertEquals(String.join("|", v), incomplete, toast());
        }
        assertEquals(View.VISIBLE, a.llPage3.getVisibility());
        // A mixed-case host and port 65535 are accepted.
        fill(a, "900", "", "Radio.Example", "65535");
        // Opens a fresh add form for the duplicate checks.
        AppRun.click(a, R.id.btnAddTg);
        // The same TG number, host (in any case) and port as another TG, a preset included, is refused.
        fill(a, "900", "LAIN", "radio.example", "65535");
        assertEquals(a.getString(R.string.error_new_tg_duplicate), toast());
        // Matching a preset's number, host and port is a duplicate too.
        fill(a, "555", "", "203.0.113.10", "51555");
        assertEquals(a.getString(R.string.error_new_tg_duplicate), toast());
        // Only the one valid entry was saved.
        assertEquals(1, AppPrefs.getCustomTgList(a).size());
        // An entry saved unchanged is no duplicate of itself.
        AppRun.click(a, R.id.btnTgEditBack);
        AppRun.click(a, R.id.btnEditTg);
        // The just-added TG is selected; saving it unchanged is not refused, and an empty label
        // gives just "TG 900".
        AppRun.click(a, R.id.btnTgEditSave);
        assertEquals("TG 900 disimpan.", toast());
        assertEquals("TG 900", a.getSelectedTg().label);
    }

    /** While linked, a tap on another TG's slot and a new profile for the TG each link again (stubs/Reflector). */
    @Test
    public void whileLinkedASlotTapOrAProfileChoiceLinksAgain() throws Exception {
        // try-with-resources closes the reflector server even when an assertion fails.
        try (Reflector reflector = ReflectorLinkTest.reflector(null)) {
            String port = String.valueOf(reflector.getPort());
            MainActivity a = AppRun.start();
            hold(slot(a, 2), 3100);
            // Both presets are pointed at the reflector's port, so either TG links to it.
            fill(a, "200", "KENARI", "127.0.0.1", port);
            hold(slot(a, 1), 3100);
            fill(a, "555", "MERPATI", "127.0.0.1", port);
            // Saves the first callsign for TG 555, switches to TG 200, saves the second there,
            // then selects TG 200 again.
            for (String call : new String[]{"YD1ZQA", "YC2ZQB"}) {
                a.editCallsign.setText(call);
                a.editDmrId.setText("5109901");
                AppRun.click(a, R.id.btnSaveUser);
                IdentityProfileTest.selectTg(a, 1);
            }
            IdentityProfileTest.selectTg(a, 0);
            AppRun.click(a, R.id.btnConnect);
            AppRun.until("the link to TG 555", 10_000, () -> a.txtStatus.getText().toString().startsWith("Tersambung ke TG 555"));

            // A slot tap while linked relinks to TG 200 under that TG's own saved callsign.
            slot(a, 2).performClick();
            assertEquals("Pindah TG - tersambung otomatis ke TG 200 - KENARI.", toast());
            AppRun.until("the link to TG 200", 10_000, () -> a.txtStatus.getText().toString().startsWith("Tersambung ke TG 200")
                    && reflector.registeredCallsigns().contains("YC2ZQB"));

            AppRun.click(a, R.id.btnActiveProfile);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            assertEquals("Ganti ke profil PC00CA - menyambung ulang...", toast());
            AppRun.until("the link as PC00CA", 10_000, () -> reflector.registeredCallsigns().contains("PC00CA"));
            // Disconnects before the try block closes the reflector.
            a.disconnect();
        }
    }
}
