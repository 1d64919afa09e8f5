/*
 * Handles alert dialog buttons, with kind choosing the action. Kind 0 saves gain settings,
 * disconnects if connected, stops the foreground radio service and ends the process. Kinds 1, 3
 * and 5 open system screens for the unknown-apps install permission, battery optimization
 * exemption and app removal. Kind 2 clears the stored pending OTA update, and kind 4 stops the mic
 * test. Any other kind turns DTX on. The pressed button index is never read, so each button needs
 * its own instance with its own kind.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import app.audio2.UsrpClient;
import app.prefs.AppPrefs;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.service.RadioForegroundService;

import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogActionListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Gain settings are saved before the connection and service are torn down, so they
                // are stored even though the process is killed at the end.
                activity.saveGainSettings();
                if (activity.connected) {
                    activity.disconnect();
                }
                activity.stopService(new Intent(activity, RadioForegroundService.class));
                activity.finishAffinity();
                try {
                    // Waits 150 ms after finishing the activities before killing the process; an
                    // interrupt only cuts the wait short.
                    Thread.sleep(150L);
                } catch (InterruptedException ignored) {
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // This settings action is only opened from Android 8 (API 26) on. On older
                // versions nothing happens, and a failure to start the screen is silently ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                AppPrefs.clearOtaAwaitingPerm(activity);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // If no activity can handle the battery optimization request, a long toast is
                    // shown instead of the screen.
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + activity.getPackageName()));
                    Intrinsics.checkNotNullExpressionValue(intent, "setData(...)");
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Tidak bisa membuka pengaturan baterai HP ini secara otomatis.", Toast.LENGTH_LONG).show();
                    return;
                }
            case 4:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                UsrpClient usrpClient = activity.client;
                if (usrpClient != null) {
                    // Clearing micTestRunning on the client is how the mic test is stopped. If
                    // client was never initialised, this branch throws.
                    usrpClient.micTestRunning = false;
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
            case 5:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // The DELETE intent on this app's own package asks the system to uninstall it;
                    // on failure, a toast points the user to removing it by hand in settings.
                    activity.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + activity.getPackageName())));
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Gagal membuka dialog hapus aplikasi - hapus manual lewat Pengaturan > Aplikasi.", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                // DTX is switched on in three places kept in step: the activity flag, the
                // dtx_experimental_enabled preference and the client, and then the button is
                // refreshed. The preference is written before the client check, so it is saved
                // even when an uninitialised client makes this branch throw.
                activity.dtxEnabled = true;
                AppPrefs.getPrefs(activity).edit().putBoolean("dtx_experimental_enabled", true).apply();
                UsrpClient usrpClient2 = activity.client;
                if (usrpClient2 != null) {
                    usrpClient2.dtxEnabled = true;
                    activity.updateDtxButton();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("client");
                throw null;
        }
    }
}
