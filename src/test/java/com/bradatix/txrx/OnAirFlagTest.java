/*
 * Checks the on-air flag in MainActivity's WavingFlagView: when a known talker's DMR ID arrives,
 * the user database supplies a country and the view draws a bitmap whose pixels are sampled. It
 * also covers the display page switching to a saved profile photo, that photo's vertical crop
 * bias, the return to flag mode and the animation-mode cycle, plus a table test that feeds names
 * straight to setCountry. Native graphics mode is needed so getPixel reads real drawn colours.
 * knowTalkers loads the database and talk waits for the callsign before any pixel is read.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import app.prefs.AppPrefs;
import app.prefs.UserLookup;
import com.bradatix.txrx.ui.WavingFlagView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the talker's country flag waves on air, or the own photo does; the rules that pick the flag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnAirFlagTest {
    /** The user database knows these talkers: id, callsign, first, last, city, state, country, group. */
    static void knowTalkers() {
        // parseRecords takes newline-separated rows in the field order above; the IDs 6606001 to
        // 6606010 are what the tests pass to talk, and the ZZ9ZZ row carries a country that gets
        // no flag.
        UserLookup.database.parseRecords("6606001,JA1XYZ,Taro,Yamada,Minato,Tokyo,Japan,AMATEUR\n"
                + "6606002,DL1ABC,Hans,Muster,Mitte,Berlin,Germany,AMATEUR\n"
                + "6606003,ZZ9ZZ,Ann,Other,Harbour,Sunken,Atlantis,AMATEUR\n"
                + "6606004,W6ABC,Bob,Smith,Fresno,California,United States,AMATEUR\n"
                + "6606005,YB9ABC,Yan,Kogoya,Jayapura,Kota Jayapura,Papua,AMATEUR\n"
                + "6606006,YB9DPS,Made,Wirawan,Denpasar Barat,Kota Denpasar,Bali,AMATEUR\n"
                + "6606007,VU2ABC,Ravi,Kumar,Pune,Maharashtra,India,AMATEUR\n"
                + "6606008,PY8ABC,Joao,Silva,Manaus,Amazonas,Brazil,AMATEUR\n"
                + "6606009,R0ABC,Ivan,Petrov,Novosibirsk,Novosibirsk Oblast,Russia,AMATEUR\n"
                + "6606010,XE3ABC,Luis,Perez,Cancun,Quintana Roo,Mexico,AMATEUR\n");
    }

    /** A talker's metadata arrives (UsrpClient calls onIncomingTalker), then the look-up shows it on air. */
    static void talk(MainActivity a, int dmrId, String callsign) {
        // The metadata callsign is empty, so the shown callsign can only come from the database
        // look-up by DMR ID; until waits up to 3 s for it, then 100 ms more of idling passes
        // before the caller reads pixels.
        a.onIncomingTalker(dmrId, "");
        AppRun.until(callsign + " on air", 3000, () -> callsign.contentEquals(a.txtOnAirCallsign.getText()));
        AppRun.idle(100);
    }

    private static int center(WavingFlagView flag) {
        // Integer division picks the middle pixel, e.g. (45, 30) for a 90 by 60 bitmap.
        Bitmap b = flag.flagBitmap;
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void talkersCountryFlagIsDrawn() {
        MainActivity a = AppRun.start();
        knowTalkers();
        talk(a, 6606001, "JA1XYZ");
        Bitmap flag = a.flagOnAir.flagBitmap;
        assertEquals(View.VISIBLE, a.flagOnAir.getVisibility());
        // The bitmap must be wider than 20 px, match the view's width, and the view may take at
        // most a quarter of boxOnAir.
        assertTrue(flag.getWidth() > 20 && flag.getWidth() == a.flagOnAir.getWidth());
        assertTrue(a.flagOnAir.getWidth() <= a.findViewById(R.id.boxOnAir).getWidth() / 4); // beside the callsign, not over it
        // Exact ARGB values are compared, so changing a flag's colours or where its centre falls
        // breaks these checks; the second talker is sampled at the top middle and three rows above
        // the bottom.
        assertEquals(0xFFBC002D, center(a.flagOnAir));
        assertEquals(Color.WHITE, flag.getPixel(2, 2));

        talk(a, 6606002, "DL1ABC");
        flag = a.flagOnAir.flagBitmap;
        assertEquals(Color.BLACK, flag.getPixel(flag.getWidth() / 2, 2));
        assertEquals(0xFFFFCE00, flag.getPixel(flag.getWidth() / 2, flag.getHeight() - 3));

        talk(a, 6606003, "ZZ9ZZ"); // no flag for this name: a grey disc with its initial
        // Even with no flag for the country, the corner pixel has a fixed colour.
        assertEquals(0xFF4A4E42, a.flagOnAir.flagBitmap.getPixel(2, 2));
    }

    @Test
    public void ownPhotoReplacesTheFlagUntilFlagModeIsChosenAgain() {
        MainActivity a = AppRun.start();
        knowTalkers();
        talk(a, 6606002, "DL1ABC");
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnOpenDisplayPage);
        AppRun.click(a, R.id.btnFlagModePhoto);
        // With no photo saved yet, choosing photo mode only shows a toast and flagDisplayMode
        // stays FLAG.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Belum ada foto tersimpan"));
        assertEquals("FLAG", a.flagDisplayMode);

        // DisplayThemeTest.pickPhoto supplies a picture built from the two given colours; the
        // centre reads as the first colour at the default bias and as the second once
        // seekPhotoBias is at its end.
        DisplayThemeTest.pickPhoto(a, R.id.btnPickProfilePhoto, Color.BLUE, Color.GREEN);
        assertEquals("Foto pribadi tersimpan & langsung dipakai.", ShadowToast.getTextOfLatestToast());
        assertEquals("PHOTO", AppPrefs.getPrefs(a).getString("flag_display_mode", null));
        assertTrue(a.getProfilePhotoFile().exists());
        assertTrue(Color.blue(center(a.flagOnAir)) > 200 && Color.green(center(a.flagOnAir)) < 60);
        DisplayThemeTest.tap(a.findViewById(R.id.seekPhotoBias), 1f); // the crop moves to the photo's bottom
        assertEquals(100, AppPrefs.getPrefs(a).getInt("photo_vertical_bias_percent", 0));
        assertTrue(Color.green(center(a.flagOnAir)) > 200 && Color.blue(center(a.flagOnAir)) < 60);
        MainActivity again = AppRun.start(); // the saved photo is read back from its file
        assertTrue(Color.green(center(again.flagOnAir)) > 200 && Color.blue(center(again.flagOnAir)) < 60);

        // Flag mode brings back DL1ABC's flag, whose centre is the same colour the Deutschland row
        // expects in flagChoiceByName, so the talker from the start is still shown.
        AppRun.click(a, R.id.btnFlagModeFlag);
        assertEquals("FLAG", AppPrefs.getPrefs(a).getString("flag_display_mode", null));
        assertEquals(0xFFDD0000, center(a.flagOnAir));

        // Each tap of btnFlagAnimMode moves one step: first the wave stops with the flag still
        // shown, then the view is hidden and SEMBUNYIKAN is saved under flag_anim_mode, then it is
        // visible and waving again.
        AppRun.click(a, R.id.btnFlagAnimMode);
        assertFalse(a.flagOnAir.waveAnimationEnabled);
        AppRun.click(a, R.id.btnFlagAnimMode);
        assertEquals(View.GONE, a.flagOnAir.getVisibility());
        assertEquals("SEMBUNYIKAN", AppPrefs.getPrefs(a).getString("flag_anim_mode", null));
        AppRun.click(a, R.id.btnFlagAnimMode);
        assertEquals(View.VISIBLE, a.flagOnAir.getVisibility());
        assertTrue(a.flagOnAir.waveAnimationEnabled);
    }

    /** The flag a name gets: built-ins, Indonesian places, aliases, a word inside a longer name, unknown and blank. */
    @Test
    public void flagChoiceByName() {
        // Each name gets a fresh view; -1 in expected means that pixel is not checked. Berlin,
        // Germany must give the same three pixels as Deutschland, and Atlantis and the blank name
        // share the corner colour, the blank one also having a light centre.
        String[] names = {"Japan", "Kota Bandung", "PAPUA NEW GUINEA", "Deutschland", "Berlin, Germany", "México",
                "Korea, Republic of", "Atlantis", " "};
        int[][] expected = { // pixels at the top-left corner, left of the centre and the bottom-left corner
                {Color.WHITE, 0xFFBC002D, Color.WHITE}, {0xFFFF0000, -1, Color.WHITE}, {0xFFCE1126, -1, Color.BLACK},
                {Color.BLACK, 0xFFDD0000, 0xFFFFCE00}, {Color.BLACK, 0xFFDD0000, 0xFFFFCE00}, {0xFF006341, Color.WHITE, 0xFF006341},
                {Color.WHITE, -1, Color.WHITE}, {0xFF4A4E42, -1, 0xFF4A4E42}, {0xFF4A4E42, 0xFFCFCFCF, 0xFF4A4E42}};
        for (int i = 0; i < names.length; i++) {
            WavingFlagView view = new WavingFlagView(RuntimeEnvironment.getApplication(), null);
            // The view is laid out to 90 by 60 before setCountry, so the sampled points (1,1),
            // (33,30) and (1,58) lie inside the bitmap.
            view.layout(0, 0, 90, 60);
            view.setCountry(names[i]);
            Bitmap b = view.flagBitmap;
            int[] got = {b.getPixel(1, 1), b.getPixel(33, 30), b.getPixel(1, 58)};
            for (int k = 0; k < 3; k++) {
                // Comparing hex strings makes a failure show both colours along with the name and
                // pixel index.
                if (expected[i][k] != -1) assertEquals(names[i] + " pixel " + k, Integer.toHexString(expected[i][k]), Integer.toHexString(got[k]));
            }
        }
    }
}
