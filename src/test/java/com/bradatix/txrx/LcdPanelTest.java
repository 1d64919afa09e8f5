package com.bradatix.txrx;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import antics.MicMode;
import app.prefs.AppPrefs;
import app.prefs.InfoPanelMode;
import com.bradatix.txrx.ui.MeterAnticsView;
import com.bradatix.txrx.ui.TgActivityTickerView;
import java.net.DatagramSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.Reflector;

/** Job 17: the LCD's top panel: meter cartoons, the TG activity ticker, off; the panel button cycles them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LcdPanelTest {
    private static int[] visibility(MainActivity a) {
        return new int[]{a.meterAntics.getVisibility(), a.findViewById(R.id.tickerView).getVisibility(),
                a.weatherLcd.getVisibility(), a.dxPathView.getVisibility()};
    }

    private static int drawnPixels(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (Color.alpha(b.getPixel(x, y)) > 0) n++;
        return n;
    }

    /** Switches the panel to cartoons on the settings page (a new user starts with the panel off) and goes back. */
    static void showCartoons(MainActivity a) {
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnToggleMeterAntics);
        AppRun.click(a, R.id.btnBackToMain);
    }

    @Test
    public void panelButtonCyclesCartoonsTickerAndOff() {
        MainActivity a = AppRun.start();
        assertEquals(InfoPanelMode.OFF, a.lcdTopMode);
        assertArrayEquals(new int[]{View.INVISIBLE, View.GONE, View.GONE, View.GONE}, visibility(a));
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnToggleMeterAntics);
        assertEquals(InfoPanelMode.ANTICS, a.lcdTopMode);
        assertTrue(a.meterAntics.anticsEnabled);
        AppRun.click(a, R.id.btnToggleMeterAntics);
        assertArrayEquals(new int[]{View.INVISIBLE, View.VISIBLE, View.GONE, View.GONE}, visibility(a));
        assertEquals("PANEL LCD: TICKER", a.btnToggleMeterAntics.getText().toString());
        assertEquals("TICKER", AppPrefs.getPrefs(a).getString("lcd_top_mode", null));
        assertEquals(InfoPanelMode.TICKER, AppRun.start().lcdTopMode);
        AppRun.click(a, R.id.btnToggleMeterAntics);
        assertArrayEquals(new int[]{View.INVISIBLE, View.GONE, View.GONE, View.GONE}, visibility(a));
        assertEquals(InfoPanelMode.OFF, a.lcdTopMode);
    }

    @Test
    public void dueCartoonPlaysThenTheNextWaitsTenToTwentySixSeconds() {
        MainActivity a = AppRun.start();
        showCartoons(a);
        MeterAnticsView antics = a.meterAntics;
        assertFalse(antics.animating);
        antics.setFillFraction(0.5f); // the meter's level, where the peeking head comes up
        antics.nextAnticMillis = System.currentTimeMillis(); // the wait for the next cartoon is over
        AppRun.until("a cartoon", 1000, () -> antics.animating);
        assertEquals(View.VISIBLE, antics.getVisibility());
        int[] most = {0}; // pixels of the fullest frame: each cartoon is small at some moments
        AppRun.until("the end of the cartoon", 4000, () -> {
            most[0] = Math.max(most[0], drawnPixels(antics));
            return !antics.animating;
        });
        assertTrue(String.valueOf(most[0]), most[0] > 300);
        assertEquals(View.INVISIBLE, antics.getVisibility());
        long wait = antics.nextAnticMillis - System.currentTimeMillis();
        assertTrue(String.valueOf(wait), wait > 9_000 && wait <= 26_000);
    }

    /** Just before they meet, the two solid balls are on screen at equal distances left and right of the centre. */
    @Test
    public void twoBallsRushInFromBothSides() {
        MeterAnticsView view = new MeterAnticsView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 70);
        view.anticsType = MicMode.VOLLEYBALL;
        view.animating = true;
        view.durationMillis = 1_000_000;
        view.startTimeMillis = System.currentTimeMillis() - 440_000; // progress 0.44 of 0.45 approaching
        Bitmap b = Bitmap.createBitmap(300, 70, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // ball centres at x = 150 -/+ 1.7 * 53, y = 70 - 1.7 * 31.5 (the drawing is scaled 1.7 about the bottom centre)
        int left = b.getPixel(60, 17), right = b.getPixel(240, 17);
        assertEquals(255, Color.alpha(left)); // solid, whatever translucent line was drawn before
        assertEquals(255, Color.alpha(right));
        assertEquals(0, Color.alpha(b.getPixel(150, 17)));
    }

    /** Stations on air are counted by the ticker until the reflector says they left; their audio fills the meter. */
    @Test
    public void tickerCountsStationsOnAirUntilTheyLeave() throws Exception {
        MainActivity a = AppRun.start();
        OnAirFlagTest.knowTalkers();
        ReflectorLinkTest.mediaVolumeUp();
        TgActivityTickerView ticker = a.findViewById(R.id.tickerView);
        try (Reflector reflector = ReflectorLink.connect(a); DatagramSocket station = ReflectorLink.station(reflector, "JA1XYZ")) {
            AppRun.click(a, R.id.btnOpenSettings);
            AppRun.click(a, R.id.btnToggleMeterAntics); // OFF -> ANTICS
            AppRun.click(a, R.id.btnToggleMeterAntics); // ANTICS -> TICKER
            AppRun.click(a, R.id.btnBackToMain);
            assertEquals(0, ticker.activeCount);
            reflector.silenceTimeoutMillis = 5000;
            Thread over = ReflectorLink.talk(station, reflector, 6606001, "JA1XYZ", 100);
            AppRun.until("the meter", 3000, () -> a.meterLevel.getProgress() > 5);
            assertEquals(a.meterLevel.getProgress() / 100f, a.meterAntics.fillFraction, 0.011f);
            over.join();
            AppRun.until("JA1XYZ on air", 2000, () -> "JA1XYZ".contentEquals(a.txtOnAirCallsign.getText()));
            assertEquals(1, ticker.activeCount);
            AppRun.until("JA1XYZ dropped", 9000, () -> ticker.activeCount == 0);
            AppRun.click(a, R.id.btnConnect);
        }
    }
}
