/*
 * Drives the app under Robolectric against a local web server to check how a station's identity is
 * found from a DMR ID: the local user database first, then the on-disk look-up cache kept as one
 * JSON line per entry, and a server query only when a TG 91 entry is selected, while the preset TG
 * 555 makes none. Each test first writes a fresh user-database cache file so start-up skips the
 * download, then builds the server with the users it needs. Tests count the query requests the
 * server logged to show that a cached answer or a cached miss causes no second query. The last
 * test checks the expiry rules directly on a CallsignLookup instance.
 */
package app.prefs;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;
import app.ui.CallsignCacheUpdater;
import app.ui.IdentityProfileTest;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.WebServer;

/** Job 12: a station's callsign, name and region from its DMR ID: local database, then the look-up cache, then online in TG 91/510. */
@RunWith(RobolectricTestRunner.class)
public class StationLookupTest {
    /**
     * Prefix of a logged request line; queries() appends the query string and compares whole
     * lines, so "id=5109931" is not counted for a longer ID.
     */
    private static final String QUERY = "GET http://demoapp.example/source/queryg.php?";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WebServer web;

    /** A user database cache file younger than 24 hours, so the start does not download user.csv. */
    @Before
    public void freshDatabaseCache() throws Exception {
        // The file has a header and no rows. It was just written, so its age is under the 24-hour
        // limit and AppRun.start() does not request user.csv during these tests.
        Files.writeString(UserDatabaseTest.cacheFile().toPath(), "No,RADIO_ID,CALLSIGN\n");
    }

    @After
    public void stop() {
        // Null when a test never starts a server, as cacheExpiry does not.
        if (web != null) web.close();
    }

    private WebServer web(List<WebServer.User> users) throws Exception {
        // Kept in the field so queries() and stop() reach the same server.
        return web = AppRun.web().setUsers(users).start();
    }

    private long queries(String query) {
        // Counts exact matches, so two logged "id=5109931" requests give 2; the tests expect 1 to
        // show that a repeat look-up came from the cache.
        return web.requests().stream().filter((QUERY + query)::equals).count();
    }

    private static void typeDmrId(MainActivity a, String id) {
        a.editDmrId.setText(id);
        // Lets the look-up started by the text change run before the caller waits on the identity
        // line.
        AppRun.idle(100);
    }

    @Test
    public void inTg91AnIdOnlyTheServerKnowsIsFetchedOnceThenServedFromTheCache() throws Exception {
        // Copied so the added user stays local to this test; the added ID is the one only the
        // server answers.
        List<WebServer.User> users = new ArrayList<>(WebServer.DEFAULT_USERS);
        users.add(new WebServer.User("5109931", "YB3ZQR", "Tono", "Wibowo", "Malang", "Jawa Timur", "Indonesia", "AMATEUR"));
        web(users);
        // Saved before start so the activity's TG list and spinner include this entry.
        AppPrefs.saveCustomTgList(ctx, new ArrayList<>(List.of(new TalkgroupConfig("custom:tg91", "TG 91 ONLINE", 91, "127.0.0.1", 51091, 51091, BridgeMode.USRP, false))));
        MainActivity a = AppRun.start();
        // Selected by label, because the custom entry's spinner position depends on how many
        // entries come before it.
        for (int i = 0; i < a.spinnerTg.getCount(); i++) {
            if (a.spinnerTg.getItemAtPosition(i).equals("TG 91 ONLINE")) a.spinnerTg.setSelection(i);
        }
        AppRun.idle(100);
        assertEquals(91, a.getSelectedTg().tgNumber);
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnEditUser);
        typeDmrId(a, "5109931");
        IdentityProfileTest.identity(a, "YB3ZQR\nTONO WIBOWO\nINDONESIA");
        // Exactly one query for this ID: the server answered and the answer was cached.
        assertEquals(1, queries("id=5109931"));
        String saved = Files.readString(new File(ctx.getFilesDir(), "amatir_orari_cache.jsonl").toPath());
        // The answer is stored under the key "id:" plus the DMR ID, the same form the second test
        // writes by hand.
        assertTrue(saved, saved.startsWith("{\"k\":\"id:5109931\","));

        // An ID the server does not know shows the international empty text, and the miss is
        // cached too (5 minutes, per cacheExpiry), which the re-typing at the end relies on.
        typeDmrId(a, "5109939");
        IdentityProfileTest.identity(a, a.getString(R.string.identity_empty_intl));
        assertEquals(1, queries("id=5109939"));

        // The talker shown on air comes from the cache; an online user known by callsign only is asked for.
        a.handleIncomingCall(5109931, "");
        // With an empty callsign the talker is resolved from the DMR ID alone, and the id query
        // count checked at the end proves no new request was made for it.
        AppRun.until("talker", 5_000, () -> a.txtOnAirCallsign.getText().toString().equals("YB3ZQR"));
        assertEquals("Tono Wibowo", ((TextView) a.findViewById(R.id.txtOnAirName)).getText().toString());
        // A lower-case callsign with no ID; the online list shows it upper-cased with the name,
        // after exactly one callsign query.
        a.addUser("yb3zqr", "");
        TextView online = a.findViewById(R.id.txtOnlineUsers);
        AppRun.until("online user", 5_000, () -> online.getText().toString().startsWith("ONLINE (1): YB3ZQR (Tono Wibowo)"));
        assertEquals(1, queries("callsign=YB3ZQR"));
        // A look-up answer from before the latest connect changes nothing; one of this connect does.
        UserInfo renamed = new UserInfo("5109931", "YB3ZQR", "Tono W", "", "", "", "", "", null);
        // Marks a connect at this instant; an updater stamped one millisecond earlier belongs to
        // the connect before it.
        a.lastConnectTime = System.currentTimeMillis();
        new CallsignCacheUpdater(a.lastConnectTime - 1, a, "YB3ZQR", renamed, "YB3ZQR").run();
        // Gives the stale update time to show, so the unchanged text proves it was dropped rather
        // than not yet applied.
        AppRun.idle(400);
        assertTrue(online.getText().toString().startsWith("ONLINE (1): YB3ZQR (Tono Wibowo)"));
        // A stamp equal to lastConnectTime counts as this connect, so its renamed entry replaces
        // the shown name.
        new CallsignCacheUpdater(a.lastConnectTime, a, "YB3ZQR", renamed, "YB3ZQR").run();
        AppRun.until("this connect's answer", 2_000, () -> online.getText().toString().startsWith("ONLINE (1): YB3ZQR (Tono W)"));
        // Switching away and back runs both look-ups again; the counts staying at 1 show the hit
        // and the earlier miss were both served from the cache.
        typeDmrId(a, "5109939");
        typeDmrId(a, "5109931");
        IdentityProfileTest.identity(a, "YB3ZQR\nTONO WIBOWO\nINDONESIA");
        assertEquals(1, queries("id=5109931"));
        assertEquals(1, queries("id=5109939"));
    }

    /** Outside TG 91/510 nothing goes online: the local database, then the look-ups saved by an earlier run. */
    @Test
    public void elsewhereTheLocalDatabaseAndTheSavedLookupsAnswer() throws Exception {
        // Only the default users, so none of the IDs typed below exists on the server.
        web(WebServer.DEFAULT_USERS);
        long now = System.currentTimeMillis();
        // Two cache lines written by hand: one a day old, and one 31 days old, past the 30-day
        // life of a found entry, so only the first still answers.
        Files.writeString(new File(ctx.getFilesDir(), "amatir_orari_cache.jsonl").toPath(),
                "{\"k\":\"id:5109941\",\"t\":" + (now - 86_400_000L) + ",\"dmrId\":\"5109941\",\"callsign\":\"YB4ZQS\",\"nama\":\"Sari Dewi\",\"kecamatan\":\"Medan\",\"propinsi\":\"Indonesia\"}\n"
                + "{\"k\":\"id:5109942\",\"t\":" + (now - 31 * 86_400_000L) + ",\"dmrId\":\"5109942\",\"callsign\":\"YB4ZQT\",\"nama\":\"Lama\"}\n");
        MainActivity a = AppRun.start();
        // 555 is the TG selected at first start, a preset that makes no online queries.
        assertEquals(555, a.getSelectedTg().tgNumber);
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnEditUser);
        // Cleared so the identity line depends on the typed DMR ID alone.
        a.editCallsign.setText("");
        // Found in the local database.
        typeDmrId(a, "5109901");
        IdentityProfileTest.identity(a, "YD1ZQA\nANDI PRATAMA\nBOGOR");
        typeDmrId(a, "5109941");
        // Found in the saved look-ups file.
        IdentityProfileTest.identity(a, "YB4ZQS\nSARI DEWI\nMEDAN");
        typeDmrId(a, "5109942");
        // The expired entry gives the plain empty text, not the international one shown in TG 91.
        IdentityProfileTest.identity(a, a.getString(R.string.identity_empty));
        typeDmrId(a, "5109943");
        IdentityProfileTest.identity(a, a.getString(R.string.identity_empty));
        // Waits so any late request would already be logged before the count.
        AppRun.idle(500);
        // The prefix "id=510994" covers the three IDs just typed, so one count proves none of them
        // went online.
        assertEquals(0, web.requests().stream().filter(r -> r.startsWith(QUERY + "id=510994")).count());
    }

    /** Found stations stay cached 30 days, misses 5 minutes. */
    @Test
    public void cacheExpiry() {
        CallsignLookup lookup = new CallsignLookup();
        UserInfo info = new UserInfo("1", "YB0A", "A", "", "A", "", "", "", "AMATEUR");
        long now = System.currentTimeMillis();
        // 29 days is inside the 30-day life of a found entry, so the same object comes back.
        lookup.callsignCache.put("id:1", new CacheEntry(info, now - 29 * 86_400_000L));
        // 31 days: getCached returns null and also removes the entry, as the next assert checks.
        lookup.callsignCache.put("id:2", new CacheEntry(info, now - 31 * 86_400_000L));
        // A null info records a miss; at 4 of its 5 minutes it is still returned, as an entry
        // whose info is null.
        lookup.callsignCache.put("id:3", new CacheEntry(null, now - 4 * 60_000L));
        lookup.callsignCache.put("id:4", new CacheEntry(null, now - 6 * 60_000L));
        assertSame(info, lookup.getCached("id:1").info);
        assertNull(lookup.getCached("id:2"));
        assertFalse(lookup.callsignCache.containsKey("id:2"));
        assertNull(lookup.getCached("id:3").info);
        assertNull(lookup.getCached("id:4"));
        // A cached miss yields no UserInfo from lookupCached, even when a callsign is passed as
        // well.
        assertNull(lookup.lookupCached("3", "YB0A"));
    }
}
