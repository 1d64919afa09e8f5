/*
 * Handles OTA update dialog buttons. Kind 0 takes an UpdateInfo. If the install permission is
 * missing, it stores the update under the ota_awaiting_perm keys and asks the user to grant the
 * permission. Otherwise it clears any stored pending update, starts the download, and shows the
 * syncing state and the update dialog. Any other kind takes a file name and only shows a toast
 * naming that installer file in the Downloads folder.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import app.clock.UpdateInfo;
import app.clock.UpdateManager;
import app.prefs.AppPrefs;

import com.bradatix.txrx.MainActivity;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class OtaInstallClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object data;
    public final MainActivity activity;

    public OtaInstallClickListener(MainActivity activity, Object data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        Object data = this.data;
        switch (kind) {
            case 0:
                UpdateInfo info = (UpdateInfo) data;
                Intrinsics.checkNotNullParameter(info, "$info");
                // Android 8+ needs the per-app "install unknown apps" permission before the update can be installed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? !activity.getPackageManager().canRequestPackageInstalls() : false) {
                    int versionCode = info.versionCode;
                    String versionName = info.versionName;
                    String url = info.url;
                    String sha256 = info.sha256;
                    String notes = info.notes;
                    // Each UpdateInfo field read here is saved under its own ota_awaiting_perm
                    // key, and all five are written in one apply.
                    SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
                    editor.putInt("ota_awaiting_perm_version_code", versionCode);
                    editor.putString("ota_awaiting_perm_version_name", versionName);
                    editor.putString("ota_awaiting_perm_url", url);
                    editor.putString("ota_awaiting_perm_sha256", sha256);
                    editor.putString("ota_awaiting_perm_notes", notes);
                    editor.apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Izinkan Instal Update");
                    builder.setMessage("Android perlu izin \"Instal aplikasi tidak dikenal\" khusus utk Sinyal Radio supaya update bisa dipasang. Tekan LANJUT, aktifkan sakelarnya di halaman berikutnya, lalu kembali ke sini - unduhan akan LANGSUNG lanjut sendiri, tidak perlu tekan \"Unduh & Pasang\" lagi.");
                    // The positive button (DialogActionListener kind 1) opens the unknown-apps
                    // install screen for this package. The negative button (kind 2) clears the
                    // stored pending update.
                    DialogActionListener dialogActionListener = new DialogActionListener(activity, 1);
                    builder.setPositiveButton("Lanjut", dialogActionListener);
                    DialogActionListener dialogActionListener2 = new DialogActionListener(activity, 2);
                    builder.setNegativeButton("Batal", dialogActionListener2);
                    // Cancelling the dialog by back press or outside tap goes to a separate
                    // DialogCancelListener, not to the negative button's action.
                    builder.setOnCancelListener(new DialogCancelListener(activity));
                    builder.show();
                } else {
                    // Reached below Android 8, where the condition is always false, or when the
                    // permission is already granted. Any stored pending update is cleared before
                    // the download starts.
                    AppPrefs.clearOtaAwaitingPerm(activity);
                    UpdateManager.startDownload(activity, info);
                    activity.showUpdateSyncing();
                    activity.showUpdateDialog(info);
                }
                return;
            default:
                // Here data must be the installer file name; the toast only reports it and changes
                // nothing.
                String fileName = (String) data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(fileName, "$fileName");
                Toast.makeText(activity, "File installer tetap tersimpan di folder Downloads (" + fileName + ") sampai kamu siap.", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
