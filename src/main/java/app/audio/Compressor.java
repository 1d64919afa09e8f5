package app.audio;

/**
 * Feed-forward compressor on 16-bit little-endian PCM at 8 kHz, processed in place. Above
 * -18 dBFS the level rises only a third as fast as the input (3:1). A peak envelope follows the
 * input and the gain moves toward its target with a 2 ms attack and a 100 ms release.
 */
public final class Compressor {
    private static final double THRESHOLD_DB = -18.0;
    private static final double RATIO = 3.0;
    // One-pole coefficients per sample at 8 kHz.
    private static final double ATTACK = Math.exp(-1.0 / (0.002 * 8000.0));
    private static final double RELEASE = Math.exp(-1.0 / (0.100 * 8000.0));

    /** Peak envelope of the input, in sample units (0..32768). */
    public double envelope;
    /** Gain applied now, in dB: 0 is no reduction, negative while compressing. */
    public double currentGain;

    public void compress(byte[] pcm) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double x = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            double level = Math.abs(x);
            // The envelope jumps up to a new peak and decays with the release time.
            envelope = level > envelope ? level : RELEASE * envelope + (1.0 - RELEASE) * level;
            double levelDb = 20.0 * Math.log10(Math.max(envelope, 1.0) / 32768.0);
            double targetDb = levelDb > THRESHOLD_DB ? (THRESHOLD_DB - levelDb) * (1.0 - 1.0 / RATIO) : 0.0;
            double coeff = targetDb < currentGain ? ATTACK : RELEASE;
            currentGain = targetDb + coeff * (currentGain - targetDb);
            double y = x * Math.pow(10.0, currentGain / 20.0);
            int out = (int) Math.max(-32768, Math.min(32767, Math.round(y)));
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }
}
