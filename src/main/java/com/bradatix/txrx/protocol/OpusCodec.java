/*
 * Wraps native audio encode and decode calls fixed at 8000 Hz mono with 160-sample frames, which
 * is 20 ms per frame. The native library is loaded once in the static initializer. If loading
 * fails, available stays false and each public method returns null without a native call.
 * Exceptions from native calls are logged and also turned into null.
 */
package com.bradatix.txrx.protocol;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class OpusCodec {
    /**
     * Set only by the static initializer and checked by each public method before any native call.
     */
    public static final boolean available;
    public static final OpusCodec INSTANCE = new OpusCodec();

    static {
        boolean loaded;
        try {
            System.loadLibrary("opusjni");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("K2PI-Opus", "libopusjni.so belum tersedia -- audio dmrid_bridge tidak akan berfungsi sampai APK ini dibuild ulang dgn NDK/CMake yang benar (lihat app/src/main/cpp/). Login/PTT/watchdog tetap bisa dipakai normal tanpa ini.");
            loaded = false;
        }
        available = loaded;
    }

    /**
     * Native decode without input data, at the same rate, channel count and frame size that decode
     * uses.
     */
    public final byte[] decodePlc() {
        if (!available) {
            return null;
        }
        try {
            return nativeDecodePlc(8000, 1, 160);
        } catch (Exception e) {
            Log.w("K2PI-Opus", "Decode PLC gagal: " + e.getMessage());
            return null;
        }
    }

    private final native byte[] nativeDecode(byte[] data, int sampleRate, int channels, int frameSize);

    private final native byte[] nativeDecodePlc(int sampleRate, int channels, int frameSize);

    private final native byte[] nativeEncode(byte[] pcm16, int sampleRate, int channels);

    public final byte[] decode(byte[] data) {
        if (!available) {
            return null;
        }
        try {
            return nativeDecode(data, 8000, 1, 160);
        } catch (Exception e) {
            Log.w("K2PI-Opus", "Decode gagal: " + e.getMessage());
            return null;
        }
    }

    public final byte[] encode(byte[] pcm16) {
        Intrinsics.checkNotNullParameter(pcm16, "pcm16");
        if (!available) {
            return null;
        }
        try {
            return nativeEncode(pcm16, 8000, 1);
        } catch (Exception e) {
            Log.w("K2PI-Opus", "Encode gagal: " + e.getMessage());
            return null;
        }
    }
}
