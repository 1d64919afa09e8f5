/*
 * Turns a Number into two lowercase hex digits of its low byte, for use as a Kotlin one-argument
 * function; both kinds give the same result. For example, 10 gives 0a, 255 (byte -1) gives ff and
 * 300 gives 2c.
 */
package app.audio2;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Pemformat nilai byte menjadi string.
 */
public final class ByteFormatter extends Lambda implements Function1 {
    public static final ByteFormatter HEX_BYTE = new ByteFormatter(0);
    public static final ByteFormatter HEX_BYTE_PADDED = new ByteFormatter(1);

    public final int kind;

    public ByteFormatter(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            default:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
        }
    }
}
