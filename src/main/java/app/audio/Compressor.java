package app.audio;

/**
 * The mixer's "Low Cut / HPF (buang gemuruh & dengung)" stage on 16-bit little-endian PCM at
 * 8 kHz, processed in place: its callers run it only while that switch is on (UsrpClient
 * denoiseOn, AudioRecordTask noiseSuppression, AudioProcessor autoGain). A 2nd-order Butterworth
 * high-pass at 200 Hz (RBJ cookbook, transposed direct form II) takes rumble and mains hum
 * (50 Hz about -24 dB) out and leaves the voice band.
 */
public final class Compressor {
    private static final double CUT_HZ = 200.0;
    private static final double B0, B1, B2, A1, A2;

    static {
        double w0 = 2.0 * Math.PI * CUT_HZ / 8000.0;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2.0 * Math.sqrt(0.5));
        double a0 = 1.0 + alpha;
        B0 = (1.0 + cos) / 2.0 / a0;
        B1 = -(1.0 + cos) / a0;
        B2 = B0;
        A1 = -2.0 * cos / a0;
        A2 = (1.0 - alpha) / a0;
    }

    /** First filter state (z1). */
    public double envelope;
    /** Second filter state (z2). */
    public double currentGain;

    public void compress(byte[] pcm) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double x = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            double y = B0 * x + envelope;
            envelope = B1 * x - A1 * y + currentGain;
            currentGain = B2 * x - A2 * y;
            int out = (int) Math.max(-32768, Math.min(32767, Math.round(y)));
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }
}
