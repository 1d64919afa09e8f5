/*
 * Tests the in-app update against stubs.WebServer: the version check on /app/version.json, the
 * offer dialog, the install-permission detour, and a download that completeDownload carries out as
 * the device's DownloadManager would. After that comes the checksum check, a committed
 * PackageInstaller session, and the status broadcast to UpdateInstallReceiver. setUp resets static
 * state, writes a 40 000-byte APK to a fresh temporary folder, and starts a server with nothing
 * published; each test publishes through setApk. versionRequests reads the server's request log to
 * count checks.
 */
package app.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import app.prefs.AppPrefs;
import com.bradatix.txrx.AppRun;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import com.bradatix.txrx.util.UpdateInstallReceiver;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubs.WebServer;

/** Job 21: the app update against stubs/WebServer (run under flock /tmp/web.lock); the host completes downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private WebServer server;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh process: statics of the last one's app must go.
        UpdateManager.INSTANCE.setReceiver(null);
        // Replaced with an empty map so that nothing FileProvider cached for the previous test's
        // app is reused.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Installs start disallowed, so the first test has to pass through the permission dialog.
        allowInstalls(false);
        apk = new File(Files.createTempDirectory("apk").toFile(), "txrx-2.apk");
        byte[] bytes = new byte[40_000];
        // Gives the file content that is not constant; any bit flipped by completeDownload then
        // makes the checksum fail.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + 7);
        Files.write(apk.toPath(), bytes);
        // Nothing is published yet, so version checks find no newer version until setApk is
        // called.
        server = AppRun.web().start();
    }

    @After
    public void tearDown() {
        server.close();
        allowInstalls(false);
    }

    private static void allowInstalls(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        // Nothing published yet when the app starts: its check at start offers nothing.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity a = app.get();
        // Exactly one request: the automatic check at start. Idling 200 ms with no dialog
        // afterwards shows that it offered nothing.
        AppRun.until("check at start", 5000, () -> versionRequests() == 1);
        AppRun.idle(200);
        assertNull(ShadowDialog.getLatestDialog());

        // Version code 2 with name "2.0" and release notes; the offer dialog has to show the
        // notes.
        server.setApk(apk, 2, "2.0", "Perbaikan");
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnCheckUpdate);
        assertEquals("Memeriksa update...", ShadowToast.getTextOfLatestToast());
        AlertDialog offer = latestDialog("update offer");
        assertTrue(text(offer).contains("Perbaikan"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);

        // A new user has not allowed installs yet: Lanjut opens the setting, and coming back resumes.
        AlertDialog permission = latestDialog("permission");
        assertTrue(text(permission).contains("Izinkan Instal Update"));
        while (shadowOf(a).getNextStartedActivity() != null) continue; // the location permission request at start
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        // The positive button of the permission dialog opens the unknown-sources setting for this
        // app.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(a).getNextStartedActivity().getAction());
        // Leaving and resuming the activity with installs now allowed resumes the flow; a non-null
        // updateDialog shows that the download has started.
        app.pause().stop();
        allowInstalls(true);
        app.restart().resume();
        AppRun.idle(100);
        assertNotNull("download started", a.updateDialog);

        // An intact file plus the completion broadcast leads to the install prompt with the
        // version name, and clears the progress dialog.
        completeDownload(a, false, true);
        AlertDialog ready = latestDialog("install prompt");
        assertTrue(text(ready).contains("2.0"));
        assertNull(a.updateDialog);

        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        List<Integer> committed = new ArrayList<>();
        // The callback runs on the main looper, which AppRun.until idles, so commits are recorded
        // while it waits.
        installer.registerSessionCallback(new Committed(committed), new Handler(Looper.getMainLooper()));
        ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("install session committed", 5000, () -> !committed.isEmpty());
        // The committed session installs this app's own package.
        assertEquals(a.getPackageName(), installer.getSessionInfo(committed.get(0)).getAppPackageName());

        // The device answers on the session's status broadcast: it asks the user to confirm.
        Context context = RuntimeEnvironment.getApplication();
        Intent status = new Intent(context, UpdateInstallReceiver.class).setAction("com.bradatix.txrx.OTA_INSTALL_STATUS");
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // With FLAG_NO_CREATE, getBroadcast returns only a PendingIntent the app already made with
        // request code 4771 and an equal intent, so this finds the app's own install-status
        // callback.
        PendingIntent sent = PendingIntent.getBroadcast(context, 4771, status, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // STATUS_PENDING_USER_ACTION with EXTRA_INTENT makes the receiver start the confirmation
        // activity, checked on the application below.
        sent.send(context, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        AppRun.idle(50);
        assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void corruptedDownloadIsRefused() throws Exception {
        server.setApk(apk, 2, "2.0");
        allowInstalls(true);
        MainActivity a = AppRun.start();
        // Installs are already allowed, so accepting the offer at start goes straight to the
        // download and its progress dialog.
        latestDialog("update offer at start").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        AlertDialog progress = a.updateDialog;
        // The file is corrupted and no broadcast is sent, so only the re-check button can notice
        // the download.
        File target = completeDownload(a, true, false);
        // The completion broadcast was missed: the user presses the progress dialog's re-check.
        AppRun.all(progress, Button.class).stream().filter(b -> b.getText().toString().equals("PERIKSA ULANG")).findFirst().get().performClick();
        AppRun.idle(50);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Berkas update rusak/tidak cocok (checksum salah)"));
        // A failed checksum deletes the file, closes the dialog, clears the saved download and
        // creates no installer session.
        assertFalse(target.exists());
        assertFalse(progress.isShowing());
        assertNull(AppPrefs.getOtaDownload(a));
        assertTrue(a.getPackageManager().getPackageInstaller().getMySessions().isEmpty());

        // Version 72 downloads to the public Downloads folder: checked the same way.
        server.setApk(apk, 72, "7.2");
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnCheckUpdate);
        latestDialog("offer of 72").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        target = completeDownload(a, true, true);
        // The destination name carries the version name.
        assertTrue(target.getPath(), target.getPath().endsWith("K2PI_HP_v7.2.apk"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Berkas update rusak/tidak cocok (checksum salah)"));
        assertFalse(target.exists());
        assertTrue(a.getPackageManager().getPackageInstaller().getMySessions().isEmpty());
    }

    @Test
    public void sameVersionOffersNothingAndStartChecksOncePerDay() {
        server.setApk(apk, 1, "1.0");
        MainActivity a = AppRun.start();
        AppRun.until("check at start", 5000, () -> versionRequests() == 1);
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnCheckUpdate); // the button checks at any time
        // The settings button bypasses the once-a-day limit and raises the count to 2.
        AppRun.until("forced check", 5000, () -> versionRequests() == 2);
        AppRun.start(); // within 24 h: no check
        AppRun.idle(300);
        assertEquals(2, versionRequests());
        assertNull(ShadowDialog.getLatestDialog());

        // 24 h plus 1 s back, so the interval has clearly passed.
        long dayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 1000;
        // commit() writes synchronously, so the next start reads the old timestamp.
        AppPrefs.getPrefs(a).edit().putLong("last_update_check_ms", dayAgo).commit();
        AppRun.start();
        AppRun.until("check a day later", 5000, () -> versionRequests() == 3);
        AppRun.idle(200);
        // A published version code of 1 gives no offer on the daily check either.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Does what the device's DownloadManager does to the latest request: fetches its URL into its destination, then broadcasts. */
    private File completeDownload(MainActivity a, boolean corrupt, boolean broadcast) throws Exception {
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = -1;
        // Walks every row and keeps the last ID, so this relies on the newest request being listed
        // last; with no rows, id stays -1.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        byte[] bytes;
        // Fetches the file from the stub server over real HTTP, as the device would.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            bytes = in.readAllBytes();
        }
        // Flips the lowest bit of the middle byte.
        if (corrupt) bytes[bytes.length / 2] ^= 1;
        // Writes wherever the app asked DownloadManager to save, which is the public Downloads
        // folder in the version 72 case.
        File file = new File(request.getDestination().getPath());
        Files.write(file.toPath(), bytes);
        // Marks the download complete, so a later query by the app sees it as finished.
        request.setTotalSize(bytes.length);
        request.setBytesSoFar(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        if (broadcast) RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppRun.idle(100);
        return file;
    }

    private int versionRequests() {
        // Counts every check, whether made at start or forced by the button.
        return (int) server.requests().stream().filter(r -> r.contains("/app/version.json")).count();
    }

    private static AlertDialog latestDialog(String what) {
        AppRun.until(what, 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The cast assumes that every dialog the app shows is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** All the texts of a dialog's views. */
    private static String text(AlertDialog dialog) {
        StringBuilder out = new StringBuilder();
        // Buttons are TextViews too, so the text includes the button labels as well as the
        // message.
        for (TextView view : AppRun.all(dialog, TextView.class)) out.append(view.getText()).append('\n');
        return out.toString();
    }

    /**
     * Records only sessions that finished successfully; the other callbacks are required by the
     * abstract class and do nothing.
     */
    private static final class Committed extends PackageInstaller.SessionCallback {
        private final List<Integer> done;

        Committed(List<Integer> done) {
            this.done = done;
        }

        @Override public void onCreated(int sessionId) {}
        @Override public void onBadgingChanged(int sessionId) {}
        @Override public void onActiveChanged(int sessionId, boolean active) {}
        @Override public void onProgressChanged(int sessionId, float progress) {}

        @Override
        public void onFinished(int sessionId, boolean success) {
            // Failed sessions are left out, so the wait on committed ends only on a successful
            // install.
            if (success) done.add(sessionId);
        }
    }
}
