/*
 * Drives MainActivity through AppRun under Robolectric and checks what the user sees. It covers
 * which page is visible, the status text and connect label, a UI scale that survives a second
 * start, the about dialog's links starting ACTION_VIEW and ACTION_SENDTO intents, and saving
 * settings before the power button ends the process. Every test starts its own activity with
 * AppRun.start, so the second start in uiScaleIsAppliedAndKept sees only what the first one
 * stored.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import app.prefs.AppPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 22 and 24: the main page, moving between pages, the about dialog, save and close. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Test
    public void startShowsTheMainPage() {
        // A fresh start must show page 1 with page 2 hidden, a status containing SAMBUNG and at
        // least one entry in spinnerTg; the connect button's label is read through findViewById
        // rather than a field.
        MainActivity a = AppRun.start();
        assertEquals(View.VISIBLE, a.llPage1.getVisibility());
        assertEquals(View.GONE, a.llPage2.getVisibility());
        assertTrue(a.txtStatus.getText().toString().contains("SAMBUNG"));
        assertTrue(a.spinnerTg.getCount() > 0);
        assertEquals("SAMBUNG", ((TextView) a.findViewById(R.id.btnConnect)).getText().toString());
    }

    @Test
    public void pagesOpenByTouchAndCloseByBackKey() {
        // Touch mode is turned off before the activity starts so that buttons can take focus,
        // which the isFocused check on btnBackToMain relies on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        assertEquals(View.VISIBLE, a.llPage2.getVisibility());
        assertEquals(View.GONE, a.llPage1.getVisibility());
        assertTrue(a.btnBackToMain.isFocused());
        AppRun.click(a, R.id.btnOpenDisplayPage);
        assertEquals(View.VISIBLE, a.llPage4.getVisibility());
        // The back key goes straight to onKeyDown, and 50 ms of idling lets any work it leaves on
        // the main looper run before visibility is read; back from page 4 lands on page 2, not
        // page 1.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idle(50);
        assertEquals(View.VISIBLE, a.llPage2.getVisibility());
        AppRun.click(a, R.id.btnBackToMain);
        assertEquals(View.VISIBLE, a.llPage1.getVisibility());
    }

    @Test
    public void uiScaleIsAppliedAndKept() {
        MainActivity a = AppRun.start();
        // The normal size is read first so the check needs no fixed pixel value; the second
        // AppRun.start builds a new activity, which can only be smaller if the scale was stored
        // and applied at start-up.
        float normal = a.txtStatus.getTextSize();
        AppRun.click(a, R.id.btnScaleSmallest);
        assertTrue(a.txtStatus.getTextSize() < normal);
        MainActivity again = AppRun.start();
        assertTrue(again.txtStatus.getTextSize() < normal);
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinks() {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnAboutUs);
        // getLatestDialog returns the most recent dialog shown, and getNextStartedActivity takes
        // started intents in order, so the browse intent must be read before the mail one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView version = dialog.findViewById(R.id.txtAboutVersion);
        assertTrue(version.getText().toString().startsWith("Versi "));
        dialog.findViewById(R.id.linkGlobal).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(a.getString(R.string.about_link_global_url), browse.getDataString());
        dialog.findViewById(R.id.linkEmail1).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        dialog.findViewById(R.id.btnAboutCloseInner).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveKeepsTheSettingsAndPowerClosesTheApp() {
        MainActivity a = AppRun.start();
        // The gain is set on the seek bar itself; after saving, the -1 default would expose a
        // missing mic_gain_percent key.
        a.seekMicGain.setProgress(37);
        AppRun.click(a, R.id.btnSaveConfig);
        assertEquals(a.getString(R.string.msg_config_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(37, AppPrefs.getPrefs(a).getInt("mic_gain_percent", -1));
        AppRun.click(a, R.id.btnPowerShutdown);
        // The power button asks for confirmation; the positive button plus 50 ms of idling must
        // both finish the activity and kill this process as ShadowProcess records it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

}
