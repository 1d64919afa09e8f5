package common;

/**
 * PCM helpers of the TX effect chains (UsrpClient, AudioProcessor) and the mic test (AudioRecordTask).
 */
public final class AppGlobals {

    private AppGlobals() {
    }

    /**
     * Output trim ("Output Trim (volume akhir)", 50..150 %): scales 16-bit little-endian PCM in
     * place by {@code percent} / 100, held to the 16-bit range. 100 leaves the samples as they are.
     */
    public static void applyTrim(byte[] pcm, int percent) {
        scale(pcm, percent / 100.0f);
    }

    /** Scales 16-bit little-endian PCM in place by {@code factor}, held to the 16-bit range. */
    public static void scale(byte[] pcm, float factor) {
        if (factor == 1.0f) return;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            int out = Math.max(-32768, Math.min(32767, Math.round(sample * factor)));
            pcm[i] = (byte) (out & 0xff);
            pcm[i + 1] = (byte) ((out >> 8) & 0xff);
        }
    }
}
