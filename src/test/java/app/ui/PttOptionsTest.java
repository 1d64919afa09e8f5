/*
 * Tests the PTT settings against a live link. Before each test the microphone is set to return
 * silence, a reflector server is started, the app connects as a fixed callsign and settings are
 * opened; after each test the link and the server are closed. Physical keys are sent through the
 * activity's dispatchKeyEvent and on-screen touches through AppRun, and keying is observed both in
 * client.transmitting and in the voice frames the reflector counts. Each setting is checked on its
 * button text and in AppPrefs.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.prefs.AppPrefs;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.ReflectorLinkTest;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import java.time.Duration;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.Reflector;

/** Job 23: PTT key codes (save, test, on/off), on-screen PTT show/hide, hold or toggle mode and the TOT length, obeyed on a live link. */
@RunWith(RobolectricTestRunner.class)
public class PttOptionsTest {
    Reflector reflector;
    MainActivity a;

    /** Points the selected TG at the stand-in reflector in the TG editor, fills in the identity and presses SAMBUNG. */
    @Before
    public void connect() throws Exception {
        // Every read returns 320 zero bytes whatever n is.
        AppRun.microphone(n -> new byte[320]); // silence
        reflector = ReflectorLinkTest.reflector(null);
        a = ReflectorLinkTest.connect(reflector, "YD1ZQA", "");
        // Settings are opened only after the link is up, so the tests start connected.
        AppRun.until("the link", 10_000, () -> a.txtStatus.getText().toString().startsWith("Tersambung ke"));
        AppRun.click(a, R.id.btnOpenSettings);
    }

    @After
    public void close() {
        // Disconnects only while still connected; the reflector is closed in any case.
        if (a != null && a.connected) a.disconnect();
        reflector.close();
    }

    void key(int action, int code) {
        // Lets the handlers posted by the key event run before the caller checks state.
        a.dispatchKeyEvent(new KeyEvent(action, code));
        AppRun.idle(50);
    }

    @Test
    public void keyCodesAreTestedSavedAndObeyedWhenOn() {
        // Not a number: refused with a toast, and the code set stays the default {131}.
        a.editPttKeyCode.setText(",");
        AppRun.click(a, R.id.btnSavePttKeyCode);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kode tombol harus berupa angka"));
        assertEquals(Set.of(131), a.pttKeyCodes);

        AppRun.click(a, R.id.btnTestPttKey);
        // Test mode waits for a key: the next key's code is written into the field instead of
        // keying.
        assertEquals(a.getString(R.string.btn_test_ptt_key_waiting), a.btnTestPttKey.getText().toString());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("24", a.editPttKeyCode.getText().toString());
        // The captured key did not transmit.
        assertFalse(a.client.transmitting);
        a.editPttKeyCode.setText("24, 25");
        AppRun.click(a, R.id.btnSavePttKeyCode);
        assertEquals("Kode tombol fisik PTT disimpan: 24, 25", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(24, 25), AppPrefs.getPttKeycodes(a));

        // Hardware PTT is still off, so a saved code does not key.
        key(KeyEvent.ACTION_DOWN, 25);
        assertFalse("the key is off", a.client.transmitting);
        key(KeyEvent.ACTION_UP, 25);
        AppRun.click(a, R.id.btnToggleHwPtt);
        assertEquals(a.getString(R.string.btn_hw_ptt_on), a.btnToggleHwPtt.getText().toString());
        assertTrue(AppPrefs.isHwPttEnabled(a));
        // 131 was replaced by the saved set, so it no longer keys.
        key(KeyEvent.ACTION_DOWN, 131);
        assertFalse("131 is no longer a PTT key", a.client.transmitting);
        key(KeyEvent.ACTION_DOWN, 25);
        // At least five voice frames reach the reflector while the key is held.
        AppRun.until("keyed voice at the reflector", 5_000, () -> reflector.voiceFramesReceived() >= 5);
        key(KeyEvent.ACTION_UP, 25);
        assertFalse(a.client.transmitting);
    }

    @Test
    public void onScreenPttHidesTogglesAndStopsAtTheChosenTot() {
        AppRun.click(a, R.id.btnTogglePttVisible);
        assertEquals(View.GONE, a.btnPtt.getVisibility());
        assertEquals(a.getString(R.string.btn_ptt_onscreen_hidden), a.btnTogglePttVisible.getText().toString());
        assertTrue(AppPrefs.isPttOnscreenHidden(a));
        AppRun.click(a, R.id.btnTogglePttVisible);
        assertEquals(View.VISIBLE, a.btnPtt.getVisibility());

        AppRun.click(a, R.id.btnTotSeconds);
        // One press sets the TOT to 60 s, saved under tot_seconds.
        assertEquals("TOT: 60 DETIK", a.btnTotSeconds.getText().toString());
        assertEquals(60, AppPrefs.getPrefs(a).getInt("tot_seconds", 0));
        AppRun.click(a, R.id.btnTogglePttHoldMode);
        assertEquals(a.getString(R.string.btn_ptt_mode_toggle), a.btnTogglePttHoldMode.getText().toString());
        assertFalse(AppPrefs.isPttHoldMode(a));

        // Toggle mode: a tap keys and stays keyed until the 60-s TOT.
        AppRun.click(a, R.id.btnBackToMain);
        AppRun.touchPtt(a, MotionEvent.ACTION_DOWN);
        // In toggle mode the release does not unkey.
        AppRun.touchPtt(a, MotionEvent.ACTION_UP);
        AppRun.until("keyed voice at the reflector", 5_000, () -> reflector.voiceFramesReceived() >= 5);
        // The main looper is advanced 59 s: still keyed; one more second reaches the TOT, so TX
        // stops and a toast names the 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(a.client.transmitting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.client.transmitting);
        assertEquals(a.getString(R.string.msg_tot_expired, 60), ShadowToast.getTextOfLatestToast());

        // Back to hold mode while keyed: PTT is released; then release ends TX again.
        AppRun.until("the over played back", 10_000, () -> reflector.oversPlayedBack() == 1 && !a.rxActive && a.btnPtt.isEnabled());
        AppRun.touchPtt(a, MotionEvent.ACTION_DOWN);
        AppRun.touchPtt(a, MotionEvent.ACTION_UP);
        assertTrue(a.client.transmitting);
        // Switching back to hold mode while keyed in toggle mode ends TX at once.
        a.btnTogglePttHoldMode.performClick();
        assertFalse(a.client.transmitting);
        assertTrue(a.pttHoldMode);
    }
}
