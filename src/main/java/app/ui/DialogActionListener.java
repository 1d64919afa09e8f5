package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import app.audio2.UsrpClient;
import app.clock.UpdateManager;
import app.prefs.AppPrefs;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.service.RadioForegroundService;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

/**
 * Dialog button handler. Kind 0 exits, 1 opens install-permission settings, 2 drops the pending
 * update, 3 asks about battery optimisation, 4 clears hold, 5 uninstalls, any other enables DTX.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogActionListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                int[] durations = MainActivity.durationOptions;
                // Gains are saved and the connection is closed first, because nothing runs after
                // killProcess.
                activity.saveGainSettings();
                if (activity.connected) {
                    activity.disconnect();
                }
                int stateIdle = RadioForegroundService.STATE_IDLE;
                activity.stopService(new Intent(activity, RadioForegroundService.class));
                activity.finishAffinity();
                try {
                    // The short pause comes after finishAffinity and stopService, before the kill.
                    // An interruption just ends the wait early.
                    Thread.sleep(150L);
                } catch (InterruptedException ignored) {
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case 1:
                int[] durations2 = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ExecutorService executorService = UpdateManager.executor;
                // MANAGE_UNKNOWN_APP_SOURCES exists from API 26. Below that, or if starting the
                // screen fails, the click does nothing.
                if (Build.VERSION.SDK_INT >= 26) {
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
                int[] durations3 = MainActivity.durationOptions;
                // Cancelling the permission dialog discards the stored ota_awaiting_perm_* values.
                AppPrefs.clearOtaAwaitingPerm(activity);
                return;
            case 3:
                int[] durations4 = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // Any failure to open this screen ends in a toast instead of a crash.
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + activity.getPackageName()));
                    Intrinsics.checkNotNullExpressionValue(intent, "setData(...)");
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Tidak bisa membuka pengaturan baterai HP ini secara otomatis.", 1).show();
                    return;
                }
            case 4:
                int[] durations5 = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                UsrpClient usrpClient = activity.client;
                if (usrpClient != null) {
                    // This throws if client is not yet initialised.
                    usrpClient.holdFlag = false;
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
            case 5:
                int[] durations6 = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + activity.getPackageName())));
                    return;
                } catch (Exception e) {
                    Toast.makeText(activity, "Gagal membuka dialog hapus aplikasi - hapus manual lewat Pengaturan > Aplikasi.", 1).show();
                    return;
                }
            default:
                int[] durations7 = MainActivity.durationOptions;
                // Audio is muted and dtx_experimental_enabled is saved before the client check, so
                // both stay set even when client is uninitialised and this throws.
                activity.dtxEnabled = true;
                AppPrefs.getPrefs(activity).edit().putBoolean("dtx_experimental_enabled", true).apply();
                UsrpClient usrpClient2 = activity.client;
                if (usrpClient2 != null) {
                    usrpClient2.sendAlways = true;
                    activity.updateDtxButton();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("client");
                throw null;
        }
    }
}
