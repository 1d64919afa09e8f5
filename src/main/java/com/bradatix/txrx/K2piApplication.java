/*
 * Installs a process-wide uncaught-exception handler when the application starts, and provides
 * writeCrashLog, which keeps a small rolling folder of text crash reports under the app's files
 * directory. Before each report the folder is trimmed by count and by age. A new timestamped file
 * then receives the crash time, thread, app version and device details, followed by the stack
 * trace.
 */
package com.bradatix.txrx;

import kotlin.io.FilesKt;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.text.Charsets;

import app.ui.FileModifiedComparator;
import app.ui.UncaughtExceptionRelay;

import kotlin.collections.CollectionsKt;

public final class K2piApplication extends Application {
    public static final int REPORT_LEVEL = 0;

    /**
     * Throws IOException if the report cannot be written; the crash_logs folder is created on
     * demand.
     */
    public final void writeCrashLog(Thread thread, Throwable e) throws IOException {
        File crashDir = new File(getFilesDir(), "crash_logs");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        File[] files = crashDir.listFiles();
        // listFiles returns null when the folder cannot be listed, and then only the age-based
        // cleanup runs.
        if (files != null) {
            FileModifiedComparator fileModifiedComparator = new FileModifiedComparator();
            if (files.length != 0) {
                // The listing is copied and ordered with FileModifiedComparator, and the
                // count-based deletion below removes entries from the front of that order.
                files = Arrays.copyOf(files, files.length);
                Intrinsics.checkNotNullExpressionValue(files, "copyOf(...)");
                if (files.length > 1) {
                    Arrays.sort(files, fileModifiedComparator);
                }
            }
            List fileList = Arrays.asList(files);
            Intrinsics.checkNotNullExpressionValue(fileList, "asList(...)");
            // Keep at most 9 older logs before the new one is written
            if (fileList.size() >= 10) {
                // Deletes enough entries to leave nine: with 12 files, size is 3 and the first
                // three in sorted order go, so the folder holds ten once the new report is
                // written.
                int size = fileList.size() - 9;
                if (size < 0) {
                    String message = "Requested element count " + size + " is less than zero.";
                    throw new IllegalArgumentException(message);
                }
                Iterable list;
                if (size == 0) {
                    list = CollectionsKt.emptyList();
                } else if (size >= fileList.size()) {
                    list = CollectionsKt.toList(fileList);
                } else if (size != 1) {
                    ArrayList firstFiles = new ArrayList<>(size);
                    Iterator iterator = fileList.iterator();
                    int count = 0;
                    while (iterator.hasNext()) {
                        firstFiles.add(iterator.next());
                        if (++count == size) {
                            break;
                        }
                    }
                    list = firstFiles;
                } else {
                    list = CollectionsKt.listOf(CollectionsKt.first(fileList));
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((File) it.next()).delete();
                }
            }
        }
        // Logs older than two days are removed
        long cutoffTime = System.currentTimeMillis() - 172800000;
        File[] remainingFiles = crashDir.listFiles();
        if (remainingFiles != null) {
            for (File oldLog : remainingFiles) {
                if (oldLog.lastModified() < cutoffTime) {
                    oldLog.delete();
                }
            }
        }
        // The stamp has one-second resolution, so two crashes in the same second share a file
        // name, and writeText replaces the earlier file.
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File logFile = new File(crashDir, "crash_" + stamp + ".txt");
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        StringBuilder sb = new StringBuilder();
        sb.append("Waktu       : " + stamp).append('\n');
        sb.append("Thread      : " + thread.getName()).append('\n');
        StringBuilder sb2 = new StringBuilder("App version : ");
        // Fallback text used when package info cannot be read; any exception from the lookup is
        // swallowed so the report is still written.
        String versionInfo = "tidak diketahui";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P); older releases read the int versionCode
            // field.
            long longVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            versionInfo = packageInfo.versionName + " (" + longVersionCode + ")";
        } catch (Exception ignored) {
        }
        sb2.append(versionInfo);
        sb.append(sb2.toString()).append('\n');
        sb.append("Merk HP     : " + Build.MANUFACTURER + " " + Build.BRAND).append('\n');
        sb.append("Model HP    : " + Build.MODEL).append('\n');
        sb.append("Android     : " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")").append('\n');
        sb.append("Hardware    : " + Build.HARDWARE + " / " + Build.BOARD).append("\n\n");
        sb.append(stringWriter.toString()).append('\n');
        String report = sb.toString();
        Intrinsics.checkNotNullExpressionValue(report, "toString(...)");
        FilesKt.writeText(logFile, report, Charsets.UTF_8);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The previous default handler is captured and passed to UncaughtExceptionRelay together
        // with this application before the new handler replaces it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionRelay(this, defaultUncaughtExceptionHandler));
    }
}
