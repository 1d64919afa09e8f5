package app.audio;

/**
 * Pitch shift on 16-bit little-endian PCM at 8 kHz, processed in place, of the light kind the
 * mixer's note speaks of. The input goes into a ring; a read tap moves through it {@link #ratio}
 * samples per sample, which resamples the voice to that ratio of its pitch. When the tap gets
 * closer than 20 ms or further than 70 ms behind the input it jumps back into that window, and
 * what the old tap would have played is faded out over 8 ms under the new one.
 */
public final class AudioSettings {
    private static final int SIZE = 1024;
    private static final int FADE = 64;
    private static final int MIN_DELAY = 160;
    private static final int MAX_DELAY = 560;
    // readPos is fixed point: ONE is one sample.
    private static final int ONE = 1 << 16;

    /** Ring of the last 128 ms of input. */
    public final short[] samples = new short[SIZE];
    /** Where the next input sample goes in {@link #samples}. */
    public int writePos;
    /** Read tap in {@link #samples}, in 1/65536 of a sample. */
    public int readPos;
    /** The old tap's output after the last jump, faded out under the new tap. */
    public final float[] crossfade = new float[FADE];
    /** Pitch ratio: 1 keeps the pitch, 1.5 raises it by a fifth. */
    public volatile float ratio = 1.0f;
    private int fadeLeft;

    public void apply(byte[] pcm) {
        float ratio = this.ratio;
        int step = Math.round(ratio * ONE);
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            samples[writePos] = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            writePos = (writePos + 1) % SIZE;
            int delay = Math.floorMod(writePos * ONE - readPos, SIZE * ONE) / ONE;
            if (delay < MIN_DELAY || delay > MAX_DELAY) {
                int pos = readPos;
                for (int k = 0; k < FADE; k++) {
                    crossfade[k] = read(pos);
                    pos = (pos + step) % (SIZE * ONE);
                }
                // A faster tap restarts far behind the input, a slower one close to it.
                readPos = Math.floorMod((writePos - (ratio > 1f ? MAX_DELAY : MIN_DELAY)) * ONE, SIZE * ONE);
                fadeLeft = FADE;
            }
            float y = read(readPos);
            readPos = (readPos + step) % (SIZE * ONE);
            if (fadeLeft > 0) {
                float w = fadeLeft / (float) FADE;
                y = y * (1f - w) + crossfade[FADE - fadeLeft] * w;
                fadeLeft--;
            }
            int out = Math.max(-32768, Math.min(32767, Math.round(y)));
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }

    // Linear interpolation between the two ring samples around pos.
    private float read(int pos) {
        int at = pos >> 16;
        float frac = (pos & (ONE - 1)) / (float) ONE;
        float a = samples[at];
        float b = samples[(at + 1) % SIZE];
        return a + (b - a) * frac;
    }
}
