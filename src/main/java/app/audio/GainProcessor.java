package app.audio;

/**
 * Noise gate on 16-bit little-endian PCM at 8 kHz, processed in place. While the peak envelope
 * stays under the threshold the gain closes toward 0 (5 ms), and it opens again within about
 * 0.5 ms when the input comes back above it.
 */
public final class GainProcessor {
    // Threshold at 100 %, in sample units (about -24 dBFS). 0 % turns the gate off.
    private static final double MAX_THRESHOLD = 2000.0;
    // One-pole coefficients per sample at 8 kHz.
    private static final double ENVELOPE_RELEASE = Math.exp(-1.0 / (0.020 * 8000.0));
    private static final double OPEN = Math.exp(-1.0 / (0.0005 * 8000.0));
    private static final double CLOSE = Math.exp(-1.0 / (0.005 * 8000.0));

    /** Peak envelope of the input, in sample units. */
    public double envelope;
    /** Gate gain now, 0 (closed) to 1 (open). */
    public double gain = 1.0;

    /** Gates {@code pcm} with the threshold at {@code percent} (0..100) of its range. */
    public void process(byte[] pcm, int percent) {
        if (percent <= 0) return;
        double threshold = Math.min(percent, 100) / 100.0 * MAX_THRESHOLD;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double x = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            double level = Math.abs(x);
            envelope = level > envelope ? level : ENVELOPE_RELEASE * envelope + (1.0 - ENVELOPE_RELEASE) * level;
            double target = envelope >= threshold ? 1.0 : 0.0;
            double coeff = target > gain ? OPEN : CLOSE;
            gain = target + coeff * (gain - target);
            int out = (int) Math.round(x * gain);
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }
}
