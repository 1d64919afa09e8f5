/*
 * Checks, under Robolectric, that a call from a known station makes MainActivity show the caller's
 * town weather on the weather LCD and then the DX path panel, built from the device's location and
 * the station's place. A local web server with a fixed clock answers the HTTP traffic and records
 * each request line. The tests count those recorded lines to see which town was searched and
 * whether the geocoding cache stopped a repeat. Helpers simulate a GPS fix, collect the strings a
 * view draws, and move the main looper past the weather period. The other tests call
 * WeatherClient, ActivityTask, DxPathUpdater and NetworkHelper directly.
 */
package app.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import app.clock.NetworkHelper;
import app.prefs.UserLookup;
import app.ui.ActivityTask;
import app.ui.DxPathUpdater;
import app.ui.metrics.DxState;
import app.ui.metrics.LcdState;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.WebServer;

/** Job 17's data parts: the weather of the talker's place on the LCD and the DX path from the own position to it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDxTest {
    /**
     * SEARCH and OPTIONS wrap the town name to form the exact request line the server records.
     * searches() and the contains checks compare whole strings, so a change to the query's
     * parameters or their order makes them miss.
     */
    private static final String SEARCH = "GET https://geocoding-api.open-meteo.com/v1/search?name=";
    private static final String OPTIONS = "&count=5&language=id&format=json";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WebServer web;

    @After
    public void stop() {
        // web stays null in tests that never call web(), such as weatherCodes and
        // gridsDistanceAndBearing, so the close is guarded.
        if (web != null) web.close();
    }

    private void web() throws Exception {
        // The fixed clock makes the server's answers the same whenever the test runs.
        web = AppRun.web()
                .setClock(Clock.fixed(Instant.parse("2025-01-01T03:00:00Z"), ZoneOffset.UTC)).start();
    }

    private long searches(String name) {
        // Counts only recorded lines equal to the full search for that name. For example,
        // searches("Selat") stays 1 after a second fetch that the cache answers.
        return web.requests().stream().filter((SEARCH + name + OPTIONS)::equals).count();
    }

    /** The own position as the device's location service reports it (Monas, Jakarta). */
    private void locate() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.175);
        here.setLongitude(106.8272);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the shadow LocationManager. The idle that follows lets
        // the main looper deliver it before a call arrives.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRun.idle(50);
    }

    /** The texts a view draws. */
    private static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        // The bitmap is at least 1×1 because createBitmap rejects a zero size, which a view that
        // has not been laid out reports. Only strings passed to drawText(String, float, float,
        // Paint) are recorded; nothing is actually rendered.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** After the weather's 15 seconds the panel goes on to the DX path. */
    private static void afterWeatherTime() {
        // Advances the main looper's clock one second past the 15-second weather period, so
        // delayed messages posted for it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AppRun.idle(50);
    }

    @Test
    public void aTalkerFromAKnownTownShowsItsWeatherAndTheDxPath() throws Exception {
        web();
        // The permission is granted before start(), so the activity already has it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = AppRun.start();
        locate();
        a.handleIncomingCall(5109901, "");
        AppRun.until("weather", 10_000, () -> a.weatherLcd.state == LcdState.SHOWING);
        assertEquals(View.VISIBLE, a.weatherLcd.getVisibility());
        assertEquals(WeatherCondition.RAIN, a.weatherLcd.condition);
        assertTrue(a.weatherLcd.daytime);
        assertTrue(drawn(a.weatherLcd).contains("25°C"));
        // Shows that the caller's record gave the town searched here, Bogor.
        assertTrue(web.requests().contains(SEARCH + "Bogor" + OPTIONS));

        AppRun.until("DX path", 10_000, () -> a.dxPathView.state == DxState.SHOWING);
        // DxState.SHOWING can be reached while the weather still holds the panel. The visibility
        // check therefore waits until after the weather period.
        afterWeatherTime();
        assertEquals(View.VISIBLE, a.dxPathView.getVisibility());
        List<String> texts = drawn(a.dxPathView);
        // The summary rounds 46.83 km to 47 and 185.15° to 185°, which is labelled S. The message
        // lists every drawn string if any text is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("PC00CA", "YD1ZQA", "OI33jt", "OI33jj", "47 km  •  185° S")));
        assertEquals(46.83, a.dxPathView.distanceKm, 0.01);
        assertEquals(185.15, a.dxPathView.bearing, 0.01);
    }

    /** No location permission, then a talker's town the geocoder does not know. */
    @Test
    public void noPermissionThenAnUnknownTown() throws Exception {
        web();
        MainActivity a = AppRun.start();
        // The second caller's id must be in the loaded user database before it calls, or its town
        // could not be looked up.
        AppRun.until("user.csv", 15_000, () -> UserLookup.database.findByDmrId("5109915") != null);
        a.handleIncomingCall(5109901, "");
        AppRun.until("weather", 10_000, () -> a.weatherLcd.state == LcdState.SHOWING);
        afterWeatherTime();
        // Without ACCESS_FINE_LOCATION the panel shows a permission message after the weather
        // period instead of a path.
        assertEquals(DxState.NO_PERMISSION, a.dxPathView.state);
        assertTrue(drawn(a.dxPathView).contains("IZIN LOKASI DIPERLUKAN UTK PETA GRID"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result callback is called directly, as the system would call it after the dialog.
        // The shadow grant comes first so the permission is really held.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        locate();
        a.handleIncomingCall(5109915, "");
        AppRun.until("weather error", 10_000, () -> a.weatherLcd.state == LcdState.ERROR);
        // The town is unknown, so the weather ends in ERROR and no station grid can be found.
        AppRun.until("no grid", 10_000, () -> a.dxPathView.state == DxState.NO_DATA);
        afterWeatherTime();
        assertTrue(drawn(a.dxPathView).contains("GRID STASIUN TIDAK DIKETAHUI"));
        assertTrue(web.requests().contains(SEARCH + "Atlantis" + OPTIONS));
    }

    /** Water features are skipped; places, found or not, are kept 24 hours, but not a failed request. */
    @Test
    public void geocodeSkipsWaterAndCachesADay() throws Exception {
        WeatherClient client = new WeatherClient();
        // The failed request is not cached. The request at 140 still reaches the server, so
        // searches("Selat") counts 1 there.
        assertNull(client.fetch(ctx, "Selat", "selat")); // no server yet
        web();
        assertEquals("Selatpanjang", client.fetch(ctx, "Selat", "selat").name);
        assertNull(client.fetch(ctx, "Atlantis", "atlantis"));
        assertNull(client.fetch(ctx, "Atlantis", "atlantis"));
        client.fetch(ctx, "Selat", "selat");
        assertEquals(1, searches("Selat"));
        assertEquals(1, searches("Atlantis"));
        // 25 × 3,600,000 ms makes the entry 25 hours old, past the 24-hour limit, so the next
        // fetch searches again and the count becomes 2.
        client.cache.put("selat", new CacheEntry<>(System.currentTimeMillis() - 25 * 3600_000L, null));
        assertEquals("Selatpanjang", client.fetch(ctx, "Selat", "selat").name);
        assertEquals(2, searches("Selat"));
    }

    /** WMO codes to the LCD's conditions, the rounded temperature, and a late answer to an older request dropped. */
    @Test
    public void weatherCodes() {
        MainActivity a = AppRun.start();
        // codes pairs one-to-one with the words in conditions. For example, 45 and 48 both give
        // FOG, and the unlisted 4 and 100 fall back to CLOUDY.
        int[] codes = {0, 1, 2, 3, 45, 48, 51, 57, 61, 67, 80, 82, 71, 77, 85, 86, 95, 96, 99, 4, 100};
        String conditions = "CLEAR PARTLY_CLOUDY PARTLY_CLOUDY CLOUDY FOG FOG DRIZZLE DRIZZLE RAIN RAIN RAIN RAIN SNOW SNOW SNOW SNOW"
                + " THUNDERSTORM THUNDERSTORM THUNDERSTORM CLOUDY CLOUDY";
        StringBuilder seen = new StringBuilder();
        for (int code : codes) {
            // The current weatherRequestId marks each result as the newest answer, so the activity
            // applies it.
            new ActivityTask(a.weatherRequestId, a, new CallsignResult("X", 23.5, code, false)).run();
            seen.append(seen.length() > 0 ? " " : "").append(a.weatherLcd.condition);
        }
        assertEquals(conditions, seen.toString());
        // 23.5 °C is shown rounded up to 24.
        assertEquals("24°C", a.weatherLcd.text);
        assertFalse(a.weatherLcd.daytime);
        // An id one below the current one stands for a late answer to an older request. Its null
        // result is ignored and the LCD keeps SHOWING.
        new ActivityTask(a.weatherRequestId - 1, a, null).run();
        assertEquals(LcdState.SHOWING, a.weatherLcd.state);
    }

    /** Maidenhead grids and the path to a station due west-north-west (bearings past 180° stay in 0..360). */
    @Test
    public void gridsDistanceAndBearing() {
        assertEquals("JN58tc", NetworkHelper.toGridLocator(48.1, 11.6));
        assertEquals("GF15vc", NetworkHelper.toGridLocator(-34.9, -56.2));
        assertEquals("FN30aq", NetworkHelper.toGridLocator(40.7, -74.0));
        // The corner coordinates stay inside the grid: (90, 180) gives the last square RR99xx, and
        // (-90, -180) gives AA00aa.
        assertEquals("RR99xx", NetworkHelper.toGridLocator(90, 180));
        assertEquals("AA00aa", NetworkHelper.toGridLocator(-90, -180));
        MainActivity a = AppRun.start();
        new DxPathUpdater(a.dxRequestId, a, new CandidateRecord(-6.99306, 110.42083, "Semarang"), -7.24917, 112.75083, "yc2zqb").run();
        assertEquals(258.66, a.dxPathView.distanceKm, 0.01);
        assertEquals(276.18, a.dxPathView.bearing, 0.01);
        // The lower-case callsign passed in is shown upper-cased.
        assertEquals("YC2ZQB", a.dxPathView.rightLabel);
    }
}
