package com.bradatix.txrx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.prefs.UserLookup;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import stubs.WebServer;

/** Starts the app as the launcher does and runs its main looper while background threads work. */
public final class AppRun {
    private AppRun() {}

    /** K2piApplication is made by the manifest; this creates, starts, resumes and shows MainActivity. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(200);
        return activity;
    }

    /** Runs the main looper for about the given wall-clock time, in small steps. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    public static void until(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(20);
        }
    }

    /** Clicks the view with this id in the activity, then runs the looper briefly. */
    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /** The views of this type in the dialog's window, depth first, each parent before its children. */
    public static <T extends View> List<T> all(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The web stand-in on 80 and 443 with the build's key store, not yet started; a user-database load still running from an earlier test ends first. */
    public static WebServer web() {
        until("earlier loads", 30_000, () -> !UserLookup.database.loading);
        return new WebServer(80, 443, new File("target/stubs/web-server.p12"), "changeit".toCharArray());
    }

    /** Touches the on-screen PTT (MotionEvent ACTION_DOWN or ACTION_UP), then runs the looper briefly. */
    public static void touchPtt(MainActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.btnPtt.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0f, 0f, 0));
        idle(50);
    }

    /** A microphone that, as a device's, gives one 20 ms frame (320 bytes of 8 kHz PCM) per 20 ms: frame n of frames. */
    public static void microphone(IntFunction<byte[]> frames) {
        int[] n = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                byte[] frame = frames.apply(n[0]++);
                int len = Math.min(size, frame.length);
                System.arraycopy(frame, 0, buf, offset, len);
                return len;
            }
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
