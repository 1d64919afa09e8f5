/*
 * Loads the user database in the background, preferring a cached copy in the app's files directory
 * and refreshing it over the network when needed. If the in-memory database is empty, it first
 * fills it from the cache file and then decides whether to download. A downloaded body is parsed,
 * and only one with at least one valid row replaces the cache file. Outcomes are reported through
 * onResult(success, count, message) on the MainActivityTask in callback, and database.loading is
 * cleared on every exit.
 */
package app.prefs;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;

import globals.AppGlobals;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import app.ui.MainActivityTask;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DatabaseDownloadTask extends Lambda implements Function0 {

    public final Context context;

    public final UserDatabase database;

    /**
     * When true, the download runs even if the cache file is less than a day old.
     */
    public final boolean force;

    public final Object callback;

    public DatabaseDownloadTask(Context context, UserDatabase userDatabase, boolean force, MainActivityTask mainActivityTask) {
        super(0);
        this.context = context;
        this.database = userDatabase;
        this.force = force;
        this.callback = mainActivityTask;
    }

    @Override
    public final Object invoke() {
        try {
            // Failure to set the priority is ignored.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Throwable unused) {
        }
        try {
            // The cache file named by the database is read, age-checked and rewritten here. A file
            // less than a day old, with force unset, skips the network and reports the current
            // in-memory count as a success, even when that count is 0.
            File file = new File(this.context.getFilesDir(), this.database.cacheFileName);
            // The cache is read only when nothing is loaded yet; a blank, unreadable or malformed
            // file is skipped silently and leaves the database as it was.
            if (this.database.byDmrId.isEmpty()) {
                try {
                    if (file.exists()) {
                        String text = FilesKt.readText(file, Charsets.UTF_8);
                        if (!(text == null || StringsKt.isBlank(text))) {
                            this.database.parseRecords(text);
                        }
                    }
                } catch (Exception unused2) {
                }
            }
            // Download again when forced, when there is no cache file or when it is at least 24 hours old
            if (this.force || !file.exists() || System.currentTimeMillis() - file.lastModified() >= DateUtils.DAY_IN_MILLIS) {
                // If a task is registered as active, its invoke() result serves as a busy flag, so
                // the download waits for it first.
                MainActivityTask busyCheck = AppGlobals.activeTask;
                if (busyCheck != null) {
                    long waitStart = System.currentTimeMillis();
                    // Waits while busyCheck.invoke() reports true, polling every 250 ms
                    // for at most 20 s. An interrupt ends the wait early and the download still
                    // goes ahead.
                    while (true) {
                        if (!((Boolean) busyCheck.invoke()).booleanValue()) {
                            break;
                        }
                        if (System.currentTimeMillis() - waitStart >= 20000) {
                            break;
                        }
                        try {
                            Thread.sleep(250L);
                        } catch (InterruptedException unused3) {
                            break;
                        }
                    }
                }
                String body = null;
                String lastError = null;
                // Candidates are tried in order and the first non-blank body wins; lastError keeps
                // only the failure of the most recent candidate.
                for (String url : CollectionsKt.listOf(new String[]{"https://userdb.example/source/user.csv"})) {
                    try {
                        body = UserDatabase.download(this.database, url, this.context);
                        if (body == null || StringsKt.isBlank(body)) {
                            lastError = url + " -> respons kosong";
                            body = null;
                        }
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder().append(url).append(" -> ");
                        sb.append(e.getClass().getSimpleName());
                        sb.append(": ");
                        String message = e.getMessage();
                        lastError = sb.append(message != null ? message : "tidak diketahui").toString();
                    }
                    if (body != null) {
                        break;
                    }
                }
                // With a single candidate, lastError is always set when body is null, so the
                // generic message could only appear with an empty candidate list.
                if (body == null) {
                    ((MainActivityTask) this.callback).onResult(Boolean.FALSE, 0, lastError != null ? lastError : "gagal mengunduh, penyebab tidak diketahui");
                } else {
                    Integer parsedCount = null;
                    try {
                        parsedCount = this.database.parseRecords(body);
                    } catch (Exception e2) {
                        StringBuilder sb2 = new StringBuilder("format data tidak terduga (");
                        sb2.append(e2.getClass().getSimpleName());
                        sb2.append(": ");
                        String message2 = e2.getMessage();
                        ((MainActivityTask) this.callback).onResult(Boolean.FALSE, 0, sb2.append(message2 != null ? message2 : "-").append(')').toString());
                    }
                    // A null count means parsing threw and that failure has already been reported.
                    if (parsedCount != null) {
                        // Zero valid rows is reported as a failure and the cache file is not
                        // overwritten, so the previous copy stays in place.
                        if (parsedCount == 0) {
                            ((MainActivityTask) this.callback).onResult(Boolean.FALSE, 0, "berhasil diunduh tapi 0 baris data valid (format CSV mungkin berubah)");
                        } else {
                            try {
                                // A failed cache write is ignored, and success is still reported
                                // for the rows already parsed.
                                FilesKt.writeText(new File(this.context.getFilesDir(), this.database.cacheFileName), body, Charsets.UTF_8);
                            } catch (Exception unused4) {
                            }
                            ((MainActivityTask) this.callback).onResult(Boolean.TRUE, parsedCount, "Database dimuat: " + parsedCount + " data.");
                        }
                    }
                }
            } else {
                ((MainActivityTask) this.callback).onResult(Boolean.TRUE, Integer.valueOf(this.database.byDmrId.size()), this.database.byDmrId.size() + " data (cache lokal, hemat data - belum 24 jam)");
            }
        } catch (Throwable th) {
            // Unexpected errors anywhere above are reported with count 0; the finally clears
            // loading even if reporting itself throws.
            try {
                StringBuilder sb3 = new StringBuilder("gagal tak terduga: ");
                sb3.append(th.getClass().getSimpleName());
                sb3.append(": ");
                String message3 = th.getMessage();
                if (message3 == null) {
                    message3 = "-";
                }
                ((MainActivityTask) this.callback).onResult(Boolean.FALSE, 0, sb3.append(message3).toString());
            } finally {
                this.database.loading = false;
            }
        }
        // Normal completion clears loading here, so invoke leaves it false whichever path it took.
        this.database.loading = false;
        return Unit.INSTANCE;
    }
}
