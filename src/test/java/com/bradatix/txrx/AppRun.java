package com.bradatix.txrx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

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
