/*
 * Tests the reflector notices and the status dialog through the app's own buttons under
 * Robolectric. It first opens the dialog before any link and checks the placeholder line, then
 * closes it. It then links as YB0ME to a stub reflector and registers a second station, JA1XYZ. It
 * waits for JA1XYZ's join notice to show in the centre of the screen and then hide. Finally it
 * reopens the dialog and checks the order of the notice log and the status history.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.Reflector;

/** Job 20: reflector notices show in the centre of the screen, and the status dialog lists them and the status history. */
@RunWith(RobolectricTestRunner.class)
public class StatusLogTest {
    /**
     * Every child of the list is read as a TextView, so a row of any other view type would throw
     * ClassCastException.
     */
    static List<String> lines(Dialog dialog, int listId) {
        LinearLayout list = dialog.findViewById(listId);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) lines.add(((TextView) list.getChildAt(i)).getText().toString());
        return lines;
    }

    @Test
    public void noticesShowInTheCentreAndTheStatusDialogListsThemWithTheHistory() throws Exception {
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnStatus);
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Belum ada laporan dari reflector."), lines(empty, R.id.listReflectorLog));
        empty.findViewById(R.id.btnStatusClose).performClick();
        // Runs the main looper briefly so the close has taken effect before the layout field is
        // checked.
        AppRun.idle(50);
        assertNull(a.reflectorLogLayout);

        // The resources close in reverse order, the station socket and then the reflector, even
        // when an assertion fails.
        try (Reflector reflector = ReflectorLink.connect(a); DatagramSocket station = ReflectorLink.station(reflector, "JA1XYZ")) {
            AppRun.until("the notice", 2000, () -> "JA1XYZ bergabung".contentEquals(a.txtCenterNotice.getText()));
            assertEquals(View.VISIBLE, a.txtCenterNotice.getVisibility());
            AppRun.until("the notice to go", 5000, () -> a.txtCenterNotice.getVisibility() != View.VISIBLE);

            AppRun.click(a, R.id.btnStatus);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            List<String> log = lines(dialog, R.id.listReflectorLog);
            // The log is newest first, so JA1XYZ, who joined after YB0ME registered, is at index
            // 0.
            assertEquals(2, log.size());
            assertTrue(log.get(0), log.get(0).matches("\\[\\d\\d:\\d\\d:\\d\\d] JA1XYZ bergabung"));
            assertTrue(log.get(1), log.get(1).matches("\\[\\d\\d:\\d\\d:\\d\\d] YB0ME bergabung"));
            String history = String.join("\n", lines(dialog, R.id.listStatusHistory));
            assertTrue(history, history.contains("] Registrasi diterima server (REG:OK)."));
            int linked = history.indexOf("] Tersambung ke TG 555"); // newest first
            // The check that linked is at least zero stops a missing entry, where indexOf gives
            // -1, from passing the order check.
            assertTrue(history, linked >= 0 && linked < history.indexOf("] Menyambung ke TG 555"));
            dialog.findViewById(R.id.btnStatusClose).performClick();
            AppRun.idle(50);
            assertFalse(dialog.isShowing());
            AppRun.click(a, R.id.btnConnect);
        }
    }
}
