/*
 * Checks the crash logging set up as the default uncaught exception handler by calling that
 * handler directly and then inspecting files/crash_logs. Fixture logs are given ages through their
 * last-modified times, so each test can check that logs are pruned by count and by age and that
 * the new report holds the exception and the thread name.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: an uncaught exception is written to files/crash_logs, which keeps at most 10 logs, none older than 2 days. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    private File dir() {
        K2piApplication app = (K2piApplication) RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "crash_logs");
        dir.mkdirs();
        return dir;
    }

    private File log(File dir, String name, long age) throws Exception {
        File f = new File(dir, name);
        Files.writeString(f.toPath(), name);
        // A log's age is its last-modified time, set back by the given number of milliseconds.
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    private void crash() {
        // The handler is called on the current thread, so no thread actually dies and the test
        // goes on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    }

    @Test
    public void oldestLogsGoAndTheNewReportIsWritten() throws Exception {
        File dir = dir();
        // Eleven logs aged 1 to 11 minutes, plus one aged 3 days, make 12 files before the crash.
        for (int i = 0; i < 11; i++) log(dir, "old" + i + ".txt", (i + 1) * 60_000L);
        File stale = log(dir, "stale.txt", 3L * 24 * 3600_000L);
        crash();
        String[] names = dir.list();
        // The stale log and the two oldest, old10 and old9, are removed, leaving 9 old logs plus
        // the new report.
        assertEquals(10, names.length);
        assertFalse(stale.exists());
        assertFalse(new File(dir, "old10.txt").exists());
        assertFalse(new File(dir, "old9.txt").exists());
        assertTrue(new File(dir, "old0.txt").exists());
        File report = Arrays.stream(dir.listFiles()).filter(f -> f.getName().startsWith("crash_")).findFirst().get();
        String text = Files.readString(report.toPath());
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(text.contains("Thread      : " + Thread.currentThread().getName()));
    }

    @Test
    public void logsOlderThanTwoDaysGoEvenWhenFew() throws Exception {
        File dir = dir();
        File recent = log(dir, "recent.txt", 60_000L);
        // Two days plus one minute, just past the age limit.
        File stale = log(dir, "stale.txt", 2L * 24 * 3600_000L + 60_000L);
        crash();
        assertTrue(recent.exists());
        assertFalse(stale.exists());
        // The recent log and the new report.
        assertEquals(2, dir.list().length);
    }
}
