/*
 * Bundles several activity callbacks into one function object chosen by id. The no-argument form
 * installs a downloaded update package (id 2), shows an on-air callsign (id 4), or, for any other
 * id, waits for an in-progress database load and reports its size to a task. The one-argument form
 * queues captured audio (id 0), tracks incoming call start and end for the current bridge session
 * (id 1), or, for any other id, re-enables a log button and toasts a result. The constructor used
 * fixes the arity and what target and arg hold.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.util.UpdateInstallReceiver;

import app.audio.AudioProcessor;
import app.audio2.BridgeClient;
import app.audio2.CallerInfo;
import app.audio2.LogResult;
import app.clock.InstallerCompat;
import app.prefs.UserDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainActivityAction extends Lambda implements Function1, Function0 {
    public final int id;
    public final Object target;
    public final Object arg;

    public MainActivityAction(MainActivity activity, Object arg, int id) {
        // Ids 2 and 4 are the zero-argument actions and every other id declares arity 1. For
        // example, id 4 gives super(0) and id 3 gives super(1).
        super(id == 2 || id == 4 ? 0 : 1);
        this.id = id;
        this.target = activity;
        this.arg = arg;
    }

    public MainActivityAction(AudioProcessor processor, MainActivity activity) {
        super(1);
        this.id = 0;
        this.arg = processor;
        this.target = activity;
    }

    public MainActivityAction(UserDatabase database, MainActivityTask task) {
        super(0);
        this.id = 5;
        this.arg = database;
        this.target = task;
    }

    @Override
    public Object invoke() {
        try {
            switch (id) {
                case 2: {
                    Context context = (MainActivity) target;
                    Uri apkUri = (Uri) arg;
                    Intrinsics.checkNotNullParameter(apkUri, "apkUri");
                    // The package is read from a fixed file in the app's external files directory.
                    // apkUri is used only by the viewer fallback below.
                    File file = new File(context.getExternalFilesDir(null), "k2pi_hp_update.apk");
                    if (file.exists()) {
                        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                        Intrinsics.checkNotNullExpressionValue(installer, "getPackageInstaller(...)");
                        // -1 marks that no session has been created yet, so the catch abandons a
                        // session only if one exists.
                        int sessionId = -1;
                        try {
                            // Requests a full install of this app's own package. On API 31 and
                            // above, InstallerCompat adjusts the params further.
                            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                            sessionParams.setAppPackageName(context.getPackageName());
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk >= Build.VERSION_CODES.S) {
                                InstallerCompat.applyApi31(sessionParams);
                            }
                            sessionId = installer.createSession(sessionParams);
                            PackageInstaller.Session session = installer.openSession(sessionId);
                            Intrinsics.checkNotNullExpressionValue(session, "openSession(...)");
                            // The write is sized up front from the file length so the session
                            // knows how many bytes to expect.
                            OutputStream outStream = session.openWrite("k2pi_hp_update.apk", 0L, file.length());
                            try {
                                FileInputStream inStream = new FileInputStream(file);
                                try {
                                    Intrinsics.checkNotNull(outStream);
                                    // Streams close in order: input first, then fsync and close of
                                    // the output. Each error path closes its own stream while
                                    // keeping the original error.
                                    ByteStreamsKt.copyTo(inStream, outStream, 8192);
                                } catch (Throwable copyError) {
                                    CloseableKt.closeFinally(inStream, copyError);
                                    throw copyError;
                                }
                                inStream.close();
                                session.fsync(outStream);
                            } catch (Throwable writeError) {
                                CloseableKt.closeFinally(outStream, writeError);
                                throw writeError;
                            }
                            outStream.close();
                            Intent statusIntent = new Intent(context.getApplicationContext(), UpdateInstallReceiver.class);
                            statusIntent.setAction("com.bradatix.txrx.OTA_INSTALL_STATUS");
                            // From API 31 a PendingIntent must declare mutability, and
                            // FLAG_MUTABLE lets the installer add its status extras.
                            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same
                            // request code.
                            int flags = (sdk >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT;
                            // commit hands the install result to UpdateInstallReceiver
                            // asynchronously. Returning here only means the session was submitted.
                            session.commit(PendingIntent.getBroadcast(context.getApplicationContext(), 4771,
                                    statusIntent, flags).getIntentSender());
                            session.close();
                            return Unit.INSTANCE;
                        } catch (Exception e) {
                            // Any failure in the session path abandons the created session and
                            // falls through to the viewer intent below.
                            if (sessionId != -1) {
                                try {
                                    installer.abandonSession(sessionId);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    // fall back to the system installer screen
                    try {
                        // Reached when the file is missing or the session failed. NEW_TASK and the
                        // read grant let the installer screen open the content URI from this
                        // context.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewIntent);
                    } catch (Exception ignored) {
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    MainActivity activity = (MainActivity) target;
                    String text = (String) arg;
                    activity.showOnAirCallsign(text);
                    return Unit.INSTANCE;
                }
                default: {
                    UserDatabase database = (UserDatabase) arg;
                    // Waits in 200 ms steps while the database reports loading, for at most 20 s
                    // (100 sleeps), then reports whatever has loaded.
                    for (int waited = 0; database.loading && waited < 20000; waited += 200) {
                        Thread.sleep(200L);
                    }
                    // If the map is still empty after the wait, the result is false with count 0.
                    Boolean hasData = !database.byDmrId.isEmpty();
                    Integer count = database.byDmrId.size();
                    String text = database.byDmrId.size() + " data (menunggu unduhan lain yang sudah berjalan)";
                    ((MainActivityTask) target).onResult(hasData, count, text);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions such as InterruptedException from sleep are rethrown unchanged,
            // even though invoke() declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object invoke(Object value) {
        switch (id) {
            case 0: {
                byte[] pcm = (byte[]) value;
                Intrinsics.checkNotNullParameter(pcm, "pcm");
                // The queue has a fixed capacity. When it is full, the oldest frame is polled so
                // the newest one is kept.
                ArrayBlockingQueue queue = ((AudioProcessor) arg).sampleQueue;
                // drop the oldest frame when the queue is full
                if (!queue.offer(pcm)) {
                    queue.poll();
                    queue.offer(pcm);
                }
                MainActivity activity = (MainActivity) target;
                // After each frame, a MainActionTask of kind 7 is posted to the UI thread.
                activity.uiHandler.post(new MainActionTask(activity, 7));
                return Unit.INSTANCE;
            }
            case 1: {
                CallerInfo callerInfo = (CallerInfo) value;
                MainActivity activity = (MainActivity) target;
                // This reference check drops callbacks from a bridge client that is no longer the
                // active session.
                if (activity.activeSession == (BridgeClient) arg) {
                    // Non-null caller info marks the start of receiving. Null marks the end,
                    // clears the receive state and increments requestCounter.
                    if (callerInfo != null) {
                        activity.setRxActive(true);
                        activity.handleIncomingCall(callerInfo.src, "");
                    } else {
                        activity.setRxActive(false);
                        activity.requestCounter.incrementAndGet();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                LogResult result = (LogResult) value;
                Intrinsics.checkNotNullParameter(result, "result");
                MainActivity activity = (MainActivity) target;
                // Skipped while the activity is finishing or destroyed, so no toast or view update
                // reaches a closing activity.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    TextView button = activity.btnQrzLogQso;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnQrzLogQso");
                        throw null;
                    }
                    button.setEnabled(true);
                    TextView button2 = activity.btnQrzLogQso;
                    if (button2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnQrzLogQso");
                        throw null;
                    }
                    // arg holds the button label to restore, cast to CharSequence here.
                    button2.setText((CharSequence) arg);
                    // A failure shows a long toast and a success a short one.
                    Toast.makeText(activity, result.message, !result.success ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
        }
    }

    // lets checked exceptions pass through invoke(), as the Kotlin code does
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
