/*
 * Checks how the app loads its DMR ID user database: the bundled copy shown first, then a download
 * from the web server or a cache file under 24 hours old, and the settings button that downloads
 * again. Tests start the activity through their own start(), which attaches a watcher to the
 * status line before the activity starts, so every text the line passes through is kept in order.
 * Assertions then read that list, the server's request log, toasts and the shared
 * UserLookup.database object. csvLayouts calls parseRecords directly to check the column layouts
 * it accepts and how fields are cleaned.
 */
package app.prefs;

import static org.junit.Assert.*;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.WebServer;

/** Job 11: the user (DMR ID) database: bundled copy at start, the cache file and its 24-hour rule, the update button. */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    /**
     * The exact request-log line of a user.csv download, matched with equals or startsWith.
     */
    private static final String CSV = "GET https://userdb.example/source/user.csv";
    private WebServer web;

    @After
    public void stop() {
        // The no-server test never starts one, so web stays null there.
        if (web != null) web.close();
    }

    private WebServer web() throws Exception {
        return web = AppRun.web().start();
    }

    /** Starts the app as AppRun does, keeping every text the database status line shows, in order. */
    private static MainActivity start(List<String> seen) {
        // Only create() runs before the watcher is attached, so every status text set from start()
        // on is recorded.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        ((TextView) c.get().findViewById(R.id.txtDbStatus)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Called for every change of text, so a text set twice appears twice in the list.
            public void afterTextChanged(Editable s) { seen.add(s.toString()); }
        });
        // The remaining lifecycle steps, in the order an activity is shown.
        c.start().postCreate(null).resume().visible();
        AppRun.idle(200);
        return c.get();
    }

    private static String status(MainActivity a) {
        return ((TextView) a.findViewById(R.id.txtDbStatus)).getText().toString();
    }

    static File cacheFile() {
        // Also used by StationLookupTest, which writes this file to avoid the start-up download.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "k2pi_user_db_cache.csv");
    }

    @Test
    public void startLoadsBundledAndDownloadedDataAndTheButtonShowsTheNewCount() throws Exception {
        web();
        List<String> seen = new ArrayList<>();
        MainActivity a = start(seen);
        // Waits until the downloaded count (7 rows from the server) was shown and loading ended.
        AppRun.until("start-up download", 15_000, () -> seen.contains("Database K2PI: 7 data") && !UserLookup.database.loading);
        // The bundled count of 11 was shown first.
        assertTrue(seen.toString(), seen.contains("Database K2PI: 11 data (bawaan)"));
        // The downloaded rows are written to the cache file.
        assertTrue(Files.readString(cacheFile().toPath()).contains("5109915,YD5ZQO,Rina,Marlina"));

        List<WebServer.User> more = new ArrayList<>(WebServer.DEFAULT_USERS);
        // Empty group column; the look-up below shows it is stored as AMATEUR.
        more.add(new WebServer.User("5109921", "YB2ZQU", "Umar", "Said", "Tegal", "Jawa Tengah", "Indonesia", ""));
        web.setUsers(more);
        AppRun.click(a, R.id.btnOpenSettings);
        a.btnUpdateDbK2pi.performClick();
        // Disabled while the update runs, so a second press cannot start another download.
        assertFalse(a.btnUpdateDbK2pi.isEnabled());
        assertTrue(seen.contains("Database K2PI: Memperbarui database K2PI..."));
        AppRun.until("update", 15_000, () -> a.btnUpdateDbK2pi.isEnabled());
        assertEquals("Database K2PI: 8 data", status(a));
        assertEquals("Database K2PI berhasil diperbarui: 8 data.", ShadowToast.getTextOfLatestToast());
        assertEquals("YB2ZQU", UserLookup.database.findByDmrId("5109921").callsign);
        assertEquals("AMATEUR", UserLookup.database.findByCallsign("yb2zqu").group);
        // Two downloads in all: the one at start and the one from the button.
        assertEquals(2, web.requests().stream().filter(r -> r.startsWith(CSV)).count());
    }

    @Test
    public void withoutTheServerTheLoadAndTheUpdateReportTheirError() throws Exception {
        List<String> seen = new ArrayList<>();
        MainActivity a = start(seen);
        // Waits for at least two statuses, the bundled count and the error that follows it.
        AppRun.until("start-up load", 15_000, () -> !UserLookup.database.loading && seen.size() >= 2);
        assertTrue(seen.toString(), seen.contains("Database K2PI: 11 data (bawaan)"));
        // The error status names the URL and the exception class.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.startsWith("Database K2PI: ERROR: https://userdb.example/source/user.csv -> ConnectException")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Database K2PI gagal dimuat: https://userdb.example"));
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnUpdateDbK2pi);
        AppRun.until("update", 15_000, () -> a.btnUpdateDbK2pi.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Database K2PI gagal diperbarui: https://userdb.example/source/user.csv -> "));
        // A failed download leaves no cache file behind.
        assertFalse(cacheFile().exists());
    }

    /** The cache file is used without a download while it is under 24 hours old, and downloaded again after. */
    @Test
    public void aCacheFileYoungerThan24HoursSparesTheDownload() throws Exception {
        web();
        File cache = cacheFile();
        Files.writeString(cache.toPath(), "No,RADIO_ID,CALLSIGN,FIRST_NAME,LAST_NAME,CITY,STATE,COUNTRY,GROUP\n1,5109922,YC1ZQV,Vina,Sari,Garut,Jawa Barat,Indonesia,AMATEUR\n");
        // 23 hours old: inside the 24-hour window, so no download.
        cache.setLastModified(System.currentTimeMillis() - 23 * 3600_000L);
        List<String> seen = new ArrayList<>();
        start(seen);
        AppRun.until("cache load", 15_000, () -> !UserLookup.database.loading && seen.stream().anyMatch(t -> t.matches("Database K2PI: \\d+ data")));
        // No user.csv request was logged for this start.
        assertFalse(web.requests().contains(CSV));

        // 25 hours old: the same file is now too old and is downloaded again.
        cache.setLastModified(System.currentTimeMillis() - 25 * 3600_000L);
        List<String> again = new ArrayList<>();
        start(again);
        // 7 rows come from the server, not the one row of the cache file.
        AppRun.until("download", 15_000, () -> again.contains("Database K2PI: 7 data"));
        // Exactly one download across both starts.
        assertEquals(1, web.requests().stream().filter(CSV::equals).count());
    }

    /** user.csv's layouts: a "No" column dropped, 8 columns with first and last name or the short 7, quotes, brackets, LotW kept. */
    @Test
    public void csvLayouts() {
        UserDatabase db = new UserDatabase();
        // First layout: a No column, separate first and last name, quoted fields containing
        // commas, a bracketed suffix and a trailing semicolon; both rows count, even one with only
        // ID and callsign.
        assertEquals(2, db.parseRecords("No,RADIO_ID,CALLSIGN,FIRST_NAME,LAST_NAME,CITY,STATE,COUNTRY,GROUP\r\n"
                + "1,5100001,yb0aaa,Ani,\"Putri - [SK]\",\"Bogor, Kota\",Jawa Barat,Indonesia,LOTW;\n"
                + "2,5100002,YB0AAB,,,,,,\n"));
        // Stored lower-case, found by the upper-case callsign, so callsign look-up ignores case.
        UserInfo ani = db.findByCallsign("YB0AAA");
        // The dash and bracketed suffix are dropped from the last name, and the name is first plus
        // last.
        assertEquals("Ani Putri", ani.name);
        assertEquals("Putri", ani.lastName);
        assertEquals("Bogor, Kota", ani.district);
        assertEquals("Indonesia", ani.province);
        // The trailing semicolon is stripped and the group kept.
        assertEquals("LOTW", ani.group);
        // An empty group becomes AMATEUR.
        assertEquals("AMATEUR", db.findByDmrId("5100002").group);

        // Second layout: 7 columns with one NAME field, parsed into the same instance for an ID it
        // already holds.
        assertEquals(1, db.parseRecords("RADIO_ID,CALLSIGN,NAME,CITY,STATE,COUNTRY,GROUP\n5100001,YB0AAA,Ani P,Cibinong,Jawa Barat,Indonesia,\n"));
        ani = db.findByDmrId("5100001");
        assertEquals("Ani P", ani.name);
        // With a single NAME column, firstName is empty.
        assertEquals("", ani.firstName);
        assertEquals("Cibinong", ani.district);
        // This row's group is empty, yet LOTW stays, so an empty group does not replace the stored
        // one.
        assertEquals("LOTW", ani.group);
    }
}
