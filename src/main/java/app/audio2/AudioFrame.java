/*
 * Carries the Opus-encoded payload of a type-1 packet, which is the bytes after the two-byte
 * header. handlePacket decodes it to PCM only while the client is REGISTERED. toString prints
 * every byte.
 */
package app.audio2;

import java.util.Arrays;

import app.common.AppGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class AudioFrame extends AppGlobals {
    public final byte[] opusBytes;

    public AudioFrame(byte[] opusBytes) {
        super(0);
        this.opusBytes = opusBytes;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof AudioFrame)) return false; AudioFrame that = (AudioFrame) o; return Intrinsics.areEqual(opusBytes, that.opusBytes); }
    @Override public int hashCode() { return Arrays.hashCode(opusBytes); }
    @Override public String toString() { return "Audio(opusBytes=" + Arrays.toString(opusBytes) + ")"; }
}
