package app.audio;

/**
 * One biquad stage on 16-bit little-endian PCM at 8 kHz, filtered in place (transposed direct
 * form II, state z1/z2). An instance is used in one role: {@link #filter} is the input
 * high-pass, {@link #tone} the bass/treble control.
 */
public final class BiquadFilter {
    private static final double SAMPLE_RATE = 8000.0;
    // High-pass: 2nd-order Butterworth at 120 Hz (RBJ cookbook), removes DC, rumble and mains hum.
    private static final double HP_HZ = 120.0;
    private static final double HP_Q = Math.sqrt(0.5);
    // Turnover frequencies of the bass and treble shelves.
    private static final double BASS_HZ = 250.0;
    private static final double TREBLE_HZ = 2500.0;

    public double z1;
    public double z2;

    /** High-pass at 120 Hz. */
    public void filter(byte[] pcm) {
        highPass(pcm, HP_HZ);
    }

    /** 2nd-order Butterworth high-pass at {@code hz} (RBJ cookbook). */
    public void highPass(byte[] pcm, double hz) {
        double w0 = 2.0 * Math.PI * hz / SAMPLE_RATE;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2.0 * HP_Q);
        double a0 = 1.0 + alpha;
        run(pcm, (1.0 + cos) / 2.0 / a0, -(1.0 + cos) / a0, (1.0 + cos) / 2.0 / a0, -2.0 * cos / a0, (1.0 - alpha) / a0);
    }

    /**
     * Bass and treble: a first-order low shelf ({@code lowDb} below about 250 Hz) times a
     * first-order high shelf ({@code highDb} above about 2.5 kHz), which together make one biquad.
     * Each shelf has half its gain in dB at its turnover frequency (bilinear transform, prewarped).
     */
    public void tone(byte[] pcm, float lowDb, float highDb) {
        if (lowDb == 0f && highDb == 0f) return;
        // Low shelf: H(s) = (s/wc + g) / (s/wc + 1/g), g = sqrt(gain); DC gain g², unity at top.
        double k = Math.tan(Math.PI * BASS_HZ / SAMPLE_RATE);
        double g = Math.pow(10.0, lowDb / 40.0);
        double n0 = 1.0 + k * g, n1 = k * g - 1.0;
        double d0 = 1.0 + k / g, d1 = k / g - 1.0;
        // High shelf: H(s) = (t s/wc + 1) / (s/(t wc) + 1), t = sqrt(gain); unity at DC, t² at top.
        k = Math.tan(Math.PI * TREBLE_HZ / SAMPLE_RATE);
        double t = Math.pow(10.0, highDb / 40.0);
        double m0 = t + k, m1 = k - t;
        double e0 = 1.0 / t + k, e1 = k - 1.0 / t;
        double a0 = d0 * e0;
        run(pcm, n0 * m0 / a0, (n0 * m1 + n1 * m0) / a0, n1 * m1 / a0,
                (d0 * e1 + d1 * e0) / a0, d1 * e1 / a0);
    }

    private void run(byte[] pcm, double b0, double b1, double b2, double a1, double a2) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double x = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            double y = b0 * x + z1;
            z1 = b1 * x - a1 * y + z2;
            z2 = b2 * x - a2 * y;
            int out = (int) Math.max(-32768, Math.min(32767, Math.round(y)));
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }
}
