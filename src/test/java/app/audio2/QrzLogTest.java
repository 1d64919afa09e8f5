/*
 * Runs the QRZ features of MainActivity in Robolectric against the local stubs.WebServer, which
 * AppRun.web() sets up to accept one logbook key. The end-to-end test follows one path: looking up
 * with no talker only shows a toast, the user's callsign and DMR ID are saved through settings, an
 * incoming call fills the on-air callsign, the lookup opens that station's page, and saving a key
 * shows the log button. logQso and saveKey wrap each click with the checks on its UI state. The
 * web field is shared with the @After hook, and answers() calls QrzLogbook.parseResponse directly
 * without a server.
 */
package app.audio2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.WebServer;

/** Job 13: the on-air station's qrz.com page, the logbook API key, and QSOs logged to the QRZ Logbook. */
@RunWith(RobolectricTestRunner.class)
public class QrzLogTest {
    /**
     * Kept in a field so that stop() can close the server even when an assertion fails partway
     * through a test.
     */
    private WebServer web;

    @After
    public void stop() {
        // Stays null in answers(), which never starts a server.
        if (web != null) web.close();
    }

    private static String logQso(MainActivity a) {
        // Cleared first so that a click which shows no toast returns null rather than the toast
        // from an earlier step.
        ShadowToast.reset();
        String label = a.btnQrzLogQso.getText().toString();
        a.btnQrzLogQso.performClick();
        // While the request is in flight, the button is disabled and shows "..."; until() then
        // waits up to 15 s for it to be enabled again.
        assertFalse(a.btnQrzLogQso.isEnabled());
        assertEquals("...", a.btnQrzLogQso.getText().toString());
        AppRun.until("QRZ answer", 15_000, () -> a.btnQrzLogQso.isEnabled());
        assertEquals(label, a.btnQrzLogQso.getText().toString());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void saveKey(MainActivity a, String key) {
        a.editQrzLogbookApiKey.setText(key);
        AppRun.click(a, R.id.btnSaveQrzKey);
        assertEquals("API Key Logbook QRZ tersimpan.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStationsPageOpensAndTheQsoIsLoggedOnceWithAGoodKey() throws Exception {
        web = AppRun.web().addQrzKey("GOOD-KEY-1").start();
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnQrzLookup);
        assertEquals("Belum ada callsign utk dicek di QRZ.com", ShadowToast.getTextOfLatestToast());
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnEditUser);
        // Typed in lower case, but it arrives as upper-case station_callsign at the server, so
        // saving upper-cases the callsign.
        a.editCallsign.setText("yb0zzz");
        a.editDmrId.setText("5100009");
        AppRun.click(a, R.id.btnSaveUser);
        AppRun.click(a, R.id.btnBackToMain);

        a.handleIncomingCall(5109901, "");
        AppRun.until("talker", 5_000, () -> a.txtOnAirCallsign.getText().toString().equals("YD1ZQA"));
        AppRun.click(a, R.id.btnQrzLookup);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.qrz.com/db/YD1ZQA", page.getDataString());
        // The log button stays hidden until a logbook key has been saved.
        assertEquals(View.GONE, a.btnQrzLogQso.getVisibility());

        // The key has spaces around it, yet logging with it succeeds, so those spaces never reach
        // the server.
        saveKey(a, " GOOD-KEY-1 ");
        assertEquals(View.VISIBLE, a.btnQrzLogQso.getVisibility());
        assertEquals("QSO berhasil dicatat (LOGID 1000001)", logQso(a));
        Map<String, String> qso = web.loggedQsos().get(0).fields();
        assertEquals("YD1ZQA", qso.get("call"));
        assertEquals("YB0ZZZ", qso.get("station_callsign"));
        assertEquals("Andi Pratama", qso.get("name"));
        assertEquals("DMR", qso.get("submode"));
        // Logging the same QSO a second time: the server refuses it, and its reason is shown word
        // for word.
        assertEquals("Unable to add QSO to database: duplicate", logQso(a));

        saveKey(a, "WRONG-KEY");
        assertTrue(logQso(a).startsWith("QRZ menolak (AUTH)"));
        web.close();
        // With the server closed, the attempt fails to connect; the count below shows that only
        // the first accepted QSO was recorded.
        assertTrue(logQso(a).startsWith("Gagal terhubung ke QRZ Logbook: "));
        assertEquals(1, web.loggedQsos().size());
    }

    /** The logbook's KEY=VALUE answers: decoded values, any case of key, unknown results and bodies. */
    @Test
    public void answers() {
        // The value is URL-decoded ('+' and %3A). The ok case shows that keys are read in any
        // case, an unknown RESULT echoes the raw body, and a body with no key=value pairs gets a
        // fixed message.
        LogResult fail = QrzLogbook.INSTANCE.parseResponse("RESULT=FAIL&REASON=wrong+band%3A+2m&COUNT=0");
        assertFalse(fail.success);
        assertEquals("wrong band: 2m", fail.message);
        LogResult ok = QrzLogbook.INSTANCE.parseResponse("result=ok&logid=77&count=3");
        assertTrue(ok.success);
        assertEquals("77", ok.logId);
        assertEquals("QRZ Logbook: REPLACE - RESULT=REPLACE&COUNT=1", QrzLogbook.INSTANCE.parseResponse("RESULT=REPLACE&COUNT=1").message);
        assertEquals("Respons QRZ Logbook tidak dikenali", QrzLogbook.INSTANCE.parseResponse("<html>busy</html>").message);
    }
}
