/*
 * Applies the outcome of a K2PI database operation to MainActivity. It writes dbStatusText, calls
 * updateDbStatus, and on success reruns lookupCallsign with the DMR ID field's current text. Mode
 * 0 shows a toast only on failure. Any other mode also re-enables btnUpdateDbK2pi and shows a
 * toast for both outcomes. Because it touches views, Android requires it to run on the UI thread.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseUpdateTask implements Runnable {

    /**
     * A value of 0 selects the path without the button and without a success toast; every other
     * value selects the path that restores the button and always shows a toast.
     */
    public final int mode;
    public final MainActivity activity;
    public final boolean success;
    public final int count;
    public final String message;

    public DatabaseUpdateTask(MainActivity activity, boolean success, int count, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.success = success;
        this.count = count;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String message = this.message;
                // The message must not be null even when the operation succeeded; otherwise this
                // check throws before any UI change happens.
                Intrinsics.checkNotNullParameter(message, "$message");
                // For example, count 1520 gives "1520 data", while a failure gives "ERROR: "
                // followed by the message.
                activity.dbStatusText = success ? count + " data" : "ERROR: " + message;
                activity.updateDbStatus();
                if (success) {
                    EditText editDmrId = activity.editDmrId;
                    if (editDmrId == null) {
                        // editDmrId must already be initialized, or this throws
                        // UninitializedPropertyAccessException and the callsign lookup never runs.
                        Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                        throw null;
                    }
                    activity.lookupCallsign(editDmrId.getText().toString());
                } else {
                    Toast.makeText(activity, "Database K2PI gagal dimuat: " + message, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                MainActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                String message2 = this.message;
                Intrinsics.checkNotNullParameter(message2, "$message");
                View view = activity2.btnUpdateDbK2pi;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnUpdateDbK2pi");
                    throw null;
                }
                // The button is re-enabled before the status is written, whether the operation
                // succeeded or not.
                view.setEnabled(true);
                boolean success = this.success;
                int count = this.count;
                activity2.dbStatusText = success ? count + " data" : "ERROR: " + message2;
                activity2.updateDbStatus();
                Toast.makeText(activity2, success ? "Database K2PI berhasil diperbarui: " + count + " data." : "Database K2PI gagal diperbarui: " + message2, Toast.LENGTH_LONG).show();
                if (success) {
                    EditText editDmrId2 = activity2.editDmrId;
                    if (editDmrId2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                        throw null;
                    }
                    activity2.lookupCallsign(editDmrId2.getText().toString());
                }
                break;
        }
    }
}
