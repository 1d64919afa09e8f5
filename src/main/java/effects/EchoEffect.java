package effects;

/**
 * Echo of the TX effect chain ("Echo" in the mixer) on 16-bit little-endian PCM at 8 kHz,
 * processed in place: each sample gets the signal of 200 ms before added, and a part of that is
 * fed back, so the echo repeats and dies away.
 */
public final class EchoEffect {
    /** 200 ms at 8 kHz. */
    private static final int DELAY = 1600;

    /** Delay line of past samples. */
    public final short[] buffer = new short[DELAY];
    /** Next read and write position in {@link #buffer}. */
    public int index;

    /** Adds the echo at {@code level} (0..1); 0 leaves the samples as they are. */
    public static void apply(EchoEffect echo, byte[] pcm, float level) {
        if (level <= 0f) return;
        short[] buffer = echo.buffer;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int x = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            float delayed = buffer[echo.index];
            int out = clamp(Math.round(x + delayed * level));
            buffer[echo.index] = (short) clamp(Math.round(x + delayed * level * 0.4f));
            echo.index = (echo.index + 1) % DELAY;
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }

    private static int clamp(int value) {
        return Math.max(-32768, Math.min(32767, value));
    }
}
