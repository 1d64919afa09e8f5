package app.audio;

/**
 * State of one all-pass stage of the reverb (effects.ReverbEffect, applyReverb): the delay
 * line and its read/write index. The reverb does the signal work.
 */
public final class AllPassFilter {
    /** Delay line; its length is the all-pass delay in samples at 8 kHz. */
    public final float[] buffer;
    /** Current read/write position in {@link #buffer}. */
    public int index;

    public AllPassFilter(int size) {
        this.buffer = new float[size];
    }
}
