/*
 * Drives the main activity under Robolectric and checks the text it shows for the clock and for
 * data usage and link time. assertClock accepts the clock's text as it was now or one or two
 * seconds earlier, because the view may have been drawn a tick or two before the check. The first
 * test changes the JVM-wide default zone and restores it in a finally block. The usage tests read
 * and seed the counters kept in the app's shared preferences, and one links to the Reflector from
 * stubs so that real bytes and an over are counted.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.TextView;
import app.prefs.AppPrefs;
import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Reflector;

/** Jobs 18 and 19: the clock (UTC, local, the talker's time) and the data usage and link durations. */
@RunWith(RobolectricTestRunner.class)
public class ClockUsageTest {
    /** The clock shows prefix + the time in this zone + suffix, as of now or up to two ticks ago. */
    private static void assertClock(String prefix, TimeZone zone, String suffix, CharSequence shown) {
        // Locale.US keeps the digits ASCII whatever the default locale is, and HH is the 24-hour
        // field.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        long now = System.currentTimeMillis();
        // Tries now, now minus 1 s and now minus 2 s: at 12:00:02 the shown text may read
        // 12:00:02, 12:00:01 or 12:00:00.
        for (long back = 0; back <= 2000; back += 1000) {
            if (shown.toString().equals(prefix + format.format(new Date(now - back)) + suffix)) return;
        }
        // The message shows only the current time, though three times were tried.
        fail(shown + " is not " + prefix + format.format(new Date(now)) + suffix);
    }

    @Test
    public void clockShowsUtcLocalOrTheTalkersTime() {
        // The default zone is global to the JVM, so it is saved here and put back in the finally
        // block for the tests that run after this one.
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Makassar"));
        try {
            MainActivity a = AppRun.start();
            OnAirFlagTest.knowTalkers();
            AppRun.click(a, R.id.btnOpenSettings);
            AppRun.click(a, R.id.btnClockModeLocal);
            assertClock("LOKAL ", TimeZone.getTimeZone("Asia/Makassar"), "", a.txtUtcClock.getText());
            AppRun.click(a, R.id.btnClockModeOther); // nobody on air yet: UTC
            assertClock("UTC ", TimeZone.getTimeZone("UTC"), "", a.txtUtcClock.getText());
            AppRun.click(a, R.id.btnBackToMain);
            OnAirFlagTest.talk(a, 6606004, "W6ABC"); // Fresno, California
            // Waits longer than one second so the clock is redrawn after the talker comes on air.
            AppRun.idle(1100);
            // A fixed GMT offset, so the expected text has no daylight-saving shift and the suffix
            // reads " (UTC-8)".
            assertClock("LAWAN ", TimeZone.getTimeZone("GMT-8"), " (UTC-8)", a.txtUtcClock.getText());
            AppRun.click(a, R.id.btnOpenSettings);
            AppRun.click(a, R.id.btnClockModeUtc);
            assertClock("UTC ", TimeZone.getTimeZone("UTC"), "", a.txtUtcClock.getText());
            // The chosen mode is kept in preferences under clock_display_mode.
            assertEquals("UTC", AppPrefs.getPrefs(a).getString("clock_display_mode", null));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** The talker's zone: a country, a state of a country over several zones, an Indonesian province or regency. */
    @Test
    public void talkersZoneFromTheRegionTables() {
        MainActivity a = AppRun.start();
        OnAirFlagTest.knowTalkers();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnClockModeOther);
        // Each row holds a DMR ID, a callsign and an offset; the offset builds both the zone ID
        // and the suffix, so "+5:30" expects GMT+5:30 and " (UTC+5:30)".
        Object[][] talkers = {{6606001, "JA1XYZ", "+9"}, {6606005, "YB9ABC", "+9"}, {6606006, "YB9DPS", "+8"},
                {6606007, "VU2ABC", "+5:30"}, {6606008, "PY8ABC", "-4"}, {6606009, "R0ABC", "+7"}, {6606004, "W6ABC", "-8"},
                {6606010, "XE3ABC", "-5"}};
        for (Object[] talker : talkers) {
            OnAirFlagTest.talk(a, (Integer) talker[0], (String) talker[1]);
            assertClock("LAWAN ", TimeZone.getTimeZone("GMT" + talker[2]), " (UTC" + talker[2] + ")", a.getClockText());
        }
        OnAirFlagTest.talk(a, 6606003, "ZZ9ZZ"); // Atlantis: no zone known
        // With no zone found for the talker, the clock falls back to UTC.
        assertClock("UTC ", TimeZone.getTimeZone("UTC"), "", a.getClockText());
    }

    @Test
    public void linkCountsDataUsageLinkAndOverTimesAndResetClearsTheCount() throws Exception {
        MainActivity a = AppRun.start();
        TextView data = a.findViewById(R.id.txtDataUsage);
        TextView time = a.findViewById(R.id.txtDuration);
        assertEquals("TIDAK TERSAMBUNG", time.getText().toString());
        try (Reflector reflector = ReflectorLink.connect(a)) {
            // Waits for the first counted bytes, since the total reads 0 B until then.
            AppRun.until("data counted", 4000, () -> !data.getText().toString().endsWith("TOTAL 0 B"));
            SharedPreferences prefs = AppPrefs.getPrefs(a);
            // The stored daily count may lag the client's live counters, so only an upper bound is
            // checked.
            long daily = prefs.getLong("daily_data_rx_bytes", 0) + prefs.getLong("daily_data_tx_bytes", 0);
            assertTrue(daily > 0 && daily <= a.client.rxBytes.get() + a.client.txBytes.get());
            // With no earlier usage stored, the daily count and the total are the same number.
            assertEquals("DATA HARI INI " + daily + " B | TOTAL " + daily + " B", data.getText().toString());
            AppRun.idle(1000);
            // After about a second of idling, the link time reads between 1 and 9 seconds.
            assertTrue(time.getText().toString(), time.getText().toString().matches("SAMBUNG 00:00:0[1-9]"));
            OnAirFlagTest.knowTalkers();
            try (DatagramSocket station = ReflectorLink.station(reflector, "JA1XYZ")) { // an over of 2.2 s
                ReflectorLink.talk(station, reflector, 6606001, "JA1XYZ", 110);
                // While the over lasts, the duration line gains an RX time once a second of it has
                // passed.
                AppRun.until("the over's time", 3000, () -> time.getText().toString().matches("SAMBUNG 00:00:\\d\\d \\| RX 00:00:01"));
                AppRun.until("the over's end", 4000, () -> !a.rxActive);
            }
            String history = ((TextView) a.findViewById(R.id.txtOnlineUsers)).getText().toString();
            // (?s) lets the dots match across lines; the over's length may show as 2 s or 3 s.
            assertTrue(history, history.matches("(?s).*\\d\\d:\\d\\d  JA1XYZ \\(Taro Yamada\\)  RX [23]s.*"));

            AppRun.click(a, R.id.btnOpenSettings);
            AppRun.click(a, R.id.btnResetDataUsage);
            // Reset clears the total as well as the daily count.
            assertEquals("DATA HARI INI 0 B | TOTAL 0 B", data.getText().toString());
            AppRun.click(a, R.id.btnBackToMain);
            AppRun.click(a, R.id.btnConnect);
            AppRun.idle(1100);
            assertEquals("TIDAK TERSAMBUNG", time.getText().toString());
        }
    }

    @Test
    public void aNewDayStartsTheDailyCountAgainButKeepsTheTotal() {
        // A stored bucket date that is not today's makes the start count a new day; the totals are
        // 9000 + 1240 = 10240 B.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("daily_data_bucket_date", "2020-0-1")
                .putLong("daily_data_rx_bytes", 5000).putLong("total_data_rx_bytes", 9000).putLong("total_data_tx_bytes", 1240).commit();
        MainActivity a = AppRun.start();
        TextView data = a.findViewById(R.id.txtDataUsage);
        // 10240 B / 1024 = 10.0 KB, while the daily part starts again at 0.
        assertEquals("DATA HARI INI 0 B | TOTAL 10.0 KB", data.getText().toString());
        AppPrefs.addDataRxBytes(a, 2048); // what PeriodicUpdater 0 adds for a link's new bytes
        a.updateDataUsageText();
        // 2048 B is 2.0 KB for today, and the total becomes 10240 + 2048 = 12288 B = 12.0 KB.
        assertEquals("DATA HARI INI 2.0 KB | TOTAL 12.0 KB", data.getText().toString());
    }
}
