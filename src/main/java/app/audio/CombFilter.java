package app.audio;

/**
 * State of one feedback comb of the reverb (effects.ReverbEffect, applyReverb): the delay
 * line, its read/write index and the one-pole low-pass state of the feedback path. The reverb
 * does the signal work.
 */
public final class CombFilter {
    /** Delay line; its length is the comb delay in samples at 8 kHz. */
    public final float[] buffer;
    /** Current read/write position in {@link #buffer}. */
    public int index;
    /** Low-pass state of the feedback path. */
    public float store;

    public CombFilter(int size) {
        this.buffer = new float[size];
    }
}
