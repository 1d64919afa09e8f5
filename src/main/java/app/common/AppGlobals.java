package app.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.audio2.ByteFormatter;
import kotlin.collections.ArraysKt;

/**
 * Base of the bridge messages (AudioFrame, LoginChallenge, LoginOk, LoginRejected,
 * CallerInfoUpdate, UserNoticeUpdate, Heartbeat, ControlSignal), with the byte and hash helpers
 * BridgeClient uses to read them and to answer the login challenge.
 */
public abstract class AppGlobals {

    /** The messages pass 0; the value is not kept. */
    public AppGlobals(int unused) {
    }

    /** Reads a 32-bit big-endian int at {@code offset}: bytes 00 00 01 02 give 258. */
    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    /** SHA-256 of the UTF-8 text, as 64 lower-case hex digits. */
    public static String hashHex(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return ArraysKt.joinToString(digest, "", "", "", -1, "...", ByteFormatter.HEX_BYTE);
    }
}
