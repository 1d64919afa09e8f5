package app.audio;

/**
 * The mixer's "Low Cut / HPF (buang gemuruh & dengung)" stage on 16-bit little-endian PCM at
 * 8 kHz, processed in place: its callers run it only while that switch is on (UsrpClient
 * lowCutOn, AudioRecordTask lowCutOn, AudioProcessor lowCutOn). A Butterworth
 * high-pass at 200 Hz ({@link BiquadFilter#highPass}) takes rumble and mains hum
 * (50 Hz about -24 dB) out and leaves the voice band.
 */
public final class Compressor {
    private static final double CUT_HZ = 200.0;
    private final BiquadFilter stage = new BiquadFilter();

    /** First filter state (z1). */
    public double z1;
    /** Second filter state (z2). */
    public double z2;

    public void filter(byte[] pcm) {
        stage.z1 = z1;
        stage.z2 = z2;
        stage.highPass(pcm, CUT_HZ);
        z1 = stage.z1;
        z2 = stage.z2;
    }
}
