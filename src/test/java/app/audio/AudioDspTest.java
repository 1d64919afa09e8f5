package app.audio;

import static org.junit.Assert.*;

import effects.ReverbEffect;
import effects.EchoEffect;
import java.util.function.Consumer;
import org.junit.Test;

/** The signal rules of the TX effect chain (mixer stages), on 16-bit LE PCM at 8 kHz in 20 ms frames. */
public class AudioDspTest {
    public static byte[] tone(double hz, double amp, double dc, int samples) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            int s = (int) Math.round(dc + amp * Math.sin(2 * Math.PI * hz * i / 8000));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    public static int at(byte[] pcm, int i) {
        return (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xff));
    }

    static double rms(byte[] pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) sum += (double) at(pcm, i) * at(pcm, i);
        return Math.sqrt(sum / (to - from));
    }

    static double mean(byte[] pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) sum += at(pcm, i);
        return sum / (to - from);
    }

    /** Frequency from the upward zero crossings between the samples from and to. */
    public static double hz(byte[] pcm, int from, int to) {
        int first = -1, last = -1, n = 0;
        for (int i = from + 1; i < to; i++) {
            if (at(pcm, i - 1) < 0 && at(pcm, i) >= 0) {
                if (first < 0) first = i;
                last = i;
                n++;
            }
        }
        return (n - 1) * 8000.0 / (last - first);
    }

    /** Runs the stage over the signal frame by frame, as the TX loop and the mic test do. */
    static byte[] run(byte[] pcm, Consumer<byte[]> stage) {
        byte[] out = pcm.clone();
        for (int off = 0; off < out.length; off += 320) {
            byte[] frame = java.util.Arrays.copyOfRange(out, off, off + 320);
            stage.accept(frame);
            System.arraycopy(frame, 0, out, off, 320);
        }
        return out;
    }

    /** Output level over input level, in dB, after the first 0.2 s. */
    static double gainDb(double hz, Consumer<byte[]> stage) {
        byte[] in = tone(hz, 4000, 0, 8000);
        return 20 * Math.log10(rms(run(in, stage), 1600, 8000) / rms(in, 1600, 8000));
    }

    static Consumer<byte[]> shelves(float bassDb, float trebleDb) {
        BiquadFilter filter = new BiquadFilter();
        return f -> filter.tone(f, bassDb, trebleDb);
    }

    static Consumer<byte[]> presence(float db) {
        DynamicsProcessor filter = new DynamicsProcessor(0);
        return f -> filter.apply(f, db);
    }

    @Test
    public void highPassStagesRemoveDcRumbleAndHumButKeepTheVoice() {
        // The input filter of the TX path: a DC offset goes, a 1 kHz voice tone stays.
        BiquadFilter input = new BiquadFilter();
        byte[] out = run(tone(1000, 3000, 5000, 8000), input::filter);
        assertEquals(0, mean(out, 4000, 8000), 30);
        assertEquals(3000 / Math.sqrt(2), rms(out, 4000, 8000), 150);
        // The mixer's Low Cut switch: 50 Hz hum is cut by 20 dB or more, speech at 1 kHz is kept.
        assertTrue(gainDb(50, new Compressor()::filter) < -20);
        assertEquals(0, gainDb(1000, new Compressor()::filter), 0.5);
        assertEquals(0, mean(run(tone(0, 0, 5000, 8000), new Compressor()::filter), 4000, 8000), 30);
    }

    @Test
    public void bassTrebleAndPresenceBoostOrCutTheirBandsOnly() {
        assertEquals(12, gainDb(60, shelves(12f, 0f)), 2.5);
        assertEquals(0, gainDb(3500, shelves(12f, 0f)), 1);
        assertEquals(-12, gainDb(60, shelves(-12f, 0f)), 2.5);
        assertEquals(12, gainDb(3800, shelves(0f, 12f)), 2.5);
        assertEquals(0, gainDb(100, shelves(0f, 12f)), 1);
        assertEquals(12, gainDb(2500, presence(12f)), 0.5);
        assertEquals(-12, gainDb(2500, presence(-12f)), 0.5);
        assertEquals(0, gainDb(300, presence(12f)), 1);
    }

    @Test
    public void gateSilencesQuietInputAndCompressorEvensOutLevels() {
        // Noise gate at 50 %: hiss under its threshold is shut, a voice above it passes.
        GainProcessor gate = new GainProcessor();
        assertTrue(rms(run(tone(700, 300, 0, 4000), f -> gate.process(f, 50)), 800, 4000) < 5);
        byte[] voice = tone(700, 6000, 0, 4000);
        assertEquals(rms(voice, 800, 4000), rms(run(voice, f -> gate.process(f, 50)), 800, 4000), 50);
        // The same gate opens again within a few ms when the voice comes back after quiet.
        byte[] quietThenVoice = new byte[8000];
        System.arraycopy(voice, 0, quietThenVoice, 4000, 4000);
        byte[] reopened = run(quietThenVoice, f -> gate.process(f, 50));
        assertEquals(rms(voice, 0, 1500), rms(reopened, 2100, 3600), 300);
        // Compressor at 100 %: loud peaks come down, and a 30:1 level difference shrinks below 6:1.
        DynamicsProcessor onLoud = new DynamicsProcessor(), onSoft = new DynamicsProcessor();
        byte[] loud = run(tone(700, 30000, 0, 8000), f -> onLoud.applyLevel(f, 100));
        byte[] soft = run(tone(700, 1000, 0, 8000), f -> onSoft.applyLevel(f, 100));
        assertTrue(rms(loud, 1600, 8000) < 30000 / Math.sqrt(2) * 0.5);
        assertTrue(rms(loud, 1600, 8000) / rms(soft, 1600, 8000) < 6);
    }

    @Test
    public void pitchShiftMovesTheFrequencyByTheRatio() {
        byte[] in = tone(400, 8000, 0, 16000);
        AudioSettings up = new AudioSettings();
        up.ratio = 1.5f;
        assertEquals(600, hz(run(in, up::apply), 800, 16000), 12);
        AudioSettings down = new AudioSettings();
        down.ratio = 0.75f;
        assertEquals(300, hz(run(in, down::apply), 800, 16000), 8);
    }

    @Test
    public void echoAndReverbLeaveATailAfterTheVoiceStops() {
        // A 40 ms burst, then silence: the echo repeats it 200 ms later at the echo level, then
        // fainter; the hall keeps sounding after the burst.
        byte[] burst = new byte[16000];
        System.arraycopy(tone(1000, 10000, 0, 320), 0, burst, 0, 640);
        EchoEffect echo = new EchoEffect();
        byte[] echoed = run(burst, f -> EchoEffect.apply(echo, f, 0.5f));
        assertEquals(0, rms(echoed, 400, 1600), 1);
        assertEquals(0.5 * rms(burst, 0, 320), rms(echoed, 1600, 1920), 200);
        double second = rms(echoed, 3200, 3520);
        assertTrue(second > 100 && second < 0.5 * rms(echoed, 1600, 1920));
        ReverbEffect reverb = new ReverbEffect();
        byte[] hall = run(burst, f -> reverb.applyReverb(f, 0.5f));
        assertTrue(rms(hall, 400, 2400) > 300);
        // A loud voice in a deep hall is held at full scale, not wrapped round to the other sign.
        byte[] loud = run(tone(200, 30000, 0, 8000), f -> reverb.applyReverb(f, 0.9f));
        for (int i = 1; i < 8000; i++) assertTrue(i + ": " + at(loud, i - 1) + " to " + at(loud, i), Math.abs(at(loud, i) - at(loud, i - 1)) < 32768);
    }
}
