/*
 * Drives the display page with native graphics, so bitmaps, colours and PNG and JPEG coding behave
 * as on a device. Sliders are moved by dispatching real touch events, and picking a gallery photo
 * is simulated by serving a registered content URI through Robolectric's resolver and dispatching
 * the activity result. Each test checks the preview on the display page, llPage4, against the main
 * page, llPage2: saving applies the edits there and writes preferences, while back leaves both
 * unchanged. Reopening or restarting the activity shows that the saved values are read back.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import app.prefs.AppPrefs;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the display page previews edits, saves them onto the main page, or discards them; the LCD photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayThemeTest {
    /** A finger tap on a slider at the given fraction of its track. */
    static void tap(SeekBar bar, float fraction) {
        // Maps the fraction onto the track inside the padding: on a 300 px bar with 20 px padding
        // on each side, 0.5 gives 20 + 0.5 * 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The lift comes 10 ms after the press at the same point, and the idle lets the posted
        // changes run.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppRun.idle(50);
    }

    /** Presses the picker button, then the gallery answers with a 200x400 photo, top half one colour, bottom the other. */
    static void pickPhoto(MainActivity a, int button, int top, int bottom) {
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with the bottom colour first, then rows 0 to 199 are painted
        // over with the top colour.
        new Canvas(photo).drawColor(bottom);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) photo.setPixel(x, y, top);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picker/0/photo" + button);
        // The supplier builds a new stream each time the URI is opened.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        AppRun.click(a, button);
        // The picker intent is recorded rather than launched; it must ask for images, and the
        // result is answered with the registered URI.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("image/*", started.intent.getType());
        a.getActivityResultRegistry().dispatchResult(started.requestCode, uri);
        AppRun.idle(100);
    }

    private static MainActivity openDisplayPage() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnOpenDisplayPage);
        assertEquals(View.VISIBLE, a.llPage4.getVisibility());
        return a;
    }

    private static int color(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void editsPreviewThenSaveThemesTheMainPageAndReopenShowsThem() {
        MainActivity a = openDisplayPage();
        int before = a.txtOnAirLabel.getCurrentTextColor();
        tap(a.seekFontColor, 240f / 360);
        assertEquals(MainActivity.hueToColor(a, a.seekFontColor.getProgress()), color(a, R.id.txtPreviewHud));
        // 240/360 of the track should land on hue 240, and the delta of 2 allows for touch
        // rounding.
        assertEquals(240, a.seekFontColor.getProgress(), 2);
        // The main page's label keeps its old colour until the edits are saved.
        assertEquals(before, a.txtOnAirLabel.getCurrentTextColor());

        a.themePresetCards.get(2).performClick(); // Neon Siber: sans-serif-condensed, #00E5FF on #0D0D1A, pulse
        a.spinnerCallsignFont.setSelection(6); // Serif
        AppRun.idle(100);
        assertEquals(0xFF00E5FF, color(a, R.id.txtPreviewHud));
        AppRun.click(a, R.id.btnDisplaySave);
        assertEquals("Thema disimpan.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.llPage2.getVisibility());
        assertEquals(0xFF00E5FF, a.txtOnAirLabel.getCurrentTextColor());
        assertEquals(0xFF0D0D1A, a.boxOnAirBackground.getColor().getDefaultColor());
        assertEquals("serif", AppPrefs.getPrefs(a).getString("callsign_font_family", null));

        MainActivity again = openDisplayPage();
        assertEquals(0xFF00E5FF, again.txtOnAirLabel.getCurrentTextColor());
        // On reopening, the slider is set from the saved colour's hue.
        assertEquals(MainActivity.hueOf(0xFF00E5FF), again.seekFontColor.getProgress());
        assertEquals("Sans Condensed", again.spinnerFontFamily.getSelectedItem());
        assertEquals("Serif", again.spinnerCallsignFont.getSelectedItem());
        assertEquals(0xFF00E5FF, color(again, R.id.txtPreviewHud));
    }

    @Test
    public void backDiscardsEditsAndTheBrightnessPreview() {
        MainActivity a = openDisplayPage();
        int label = a.txtOnAirLabel.getCurrentTextColor();
        int hue = a.seekFontColor.getProgress();
        tap(a.seekFontColor, 0.5f);
        a.fontColorSwatches.get(2).performClick(); // #FF3B30
        tap(a.seekLcdBrightness, 0.3f);
        assertEquals(0xFFFF3B30, color(a, R.id.txtPreviewHud));
        // The brightness preview goes to the window as (progress + 1) / 100, so progress 29 gives
        // 0.30.
        assertEquals((a.seekLcdBrightness.getProgress() + 1) / 100f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        AppRun.click(a, R.id.btnDisplayBack);
        assertEquals(View.VISIBLE, a.llPage2.getVisibility());
        // Back puts the window back to the system brightness.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, a.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(label, a.txtOnAirLabel.getCurrentTextColor());
        AppRun.click(a, R.id.btnOpenDisplayPage);
        assertEquals(label, color(a, R.id.txtPreviewHud));
        assertEquals(hue, a.seekFontColor.getProgress());
        // No font colour is written to preferences by a discarded edit.
        assertFalse(AppPrefs.getPrefs(a).contains("hud_font_color"));
    }

    @Test
    public void lcdBackgroundPhotoIsPickedPreviewedAndSaved() {
        MainActivity a = openDisplayPage();
        AppRun.click(a, R.id.btnLcdBgPhoto);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Belum ada foto background tersimpan"));
        assertEquals(View.GONE, a.imgDisplayPreviewPhoto.getVisibility());

        pickPhoto(a, R.id.btnPickLcdBgPhoto, Color.BLUE, Color.YELLOW);
        assertEquals("Foto background LCD tersimpan & langsung dipakai.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(a.getFilesDir(), "lcd_bg_photo.jpg").exists());
        assertEquals(View.VISIBLE, a.imgDisplayPreviewPhoto.getVisibility());
        // The main page's photo stays hidden until the edits are saved.
        assertEquals(View.GONE, a.imgLcdBgPhoto.getVisibility());
        AppRun.click(a, R.id.btnLcdBgColor);
        // Choosing a background colour hides the photo preview; choosing the photo again before
        // saving keeps the photo.
        assertEquals(View.GONE, a.imgDisplayPreviewPhoto.getVisibility());
        AppRun.click(a, R.id.btnLcdBgPhoto);
        AppRun.click(a, R.id.btnDisplaySave);
        assertEquals(View.VISIBLE, a.imgLcdBgPhoto.getVisibility());
        assertTrue(AppPrefs.isLcdBgPhotoEnabled(a));

        MainActivity again = AppRun.start(); // the saved photo is read back from its file
        assertEquals(View.VISIBLE, again.imgLcdBgPhoto.getVisibility());
        Bitmap shown = ((BitmapDrawable) again.imgLcdBgPhoto.getDrawable()).getBitmap();
        // The photo is stored as JPEG, so loose thresholds are used: the top half's centre is
        // blue, and the bottom half's centre is yellow, with high red and little blue.
        assertTrue(Color.blue(shown.getPixel(100, 100)) > 200 && Color.red(shown.getPixel(100, 100)) < 60);
        assertTrue(Color.red(shown.getPixel(100, 300)) > 200 && Color.blue(shown.getPixel(100, 300)) < 60);
    }

    @Test
    public void hueSliderAndColourAgree() {
        // Every whole hue survives the round trip; 360 wraps to red, and white, which has no hue,
        // reads as 0.
        for (int hue = 0; hue < 360; hue++) assertEquals(hue, MainActivity.hueOf(MainActivity.hueToColor(null, hue)));
        assertEquals(Color.RED, MainActivity.hueToColor(null, 360));
        assertEquals(0, MainActivity.hueOf(Color.WHITE));
    }
}
