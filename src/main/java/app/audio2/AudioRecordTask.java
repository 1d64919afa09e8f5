/*
 * Records up to five seconds of 8 kHz 16-bit mono microphone audio on a worker thread. Each 20 ms
 * frame goes through a DC blocker, the session's gain and, if enabled, a fixed chain of effect
 * stages, and the stored frames are then played back. Progress and outcome are posted to handler
 * as ProgressNotifier and ResultNotifier runnables, so both listeners run on the handler's thread.
 * session.micTestRunning is shared with other threads: it must be true for anything to be
 * recorded, and clearing it cancels recording or cuts playback short. Each return posts one
 * ResultNotifier, with codes 0 to 3.
 */
package app.audio2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Process;

import effects.ReverbEffect;
import callbacks.CallbackLambda;

import app.audio.AudioSettings;
import app.audio.BiquadFilter;
import app.audio.Compressor;
import app.audio.DynamicsProcessor;
import app.audio.GainProcessor;

import common.AppGlobals;
import effects.EchoEffect;
import kotlin.ranges.RangesKt;
import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.Arrays;

public final class AudioRecordTask implements Runnable {
    /**
     * Percent settings become fractions only where they are used. hallPercent and echoPercent are
     * divided by 100 and pitchPercent becomes a ratio, while noiseGatePercent, compressorPercent
     * and outputTrimPercent are passed on unchanged.
     */
    public final int noiseGatePercent;
    public final Handler handler;
    public final int hallPercent;
    /**
     * When false, frames skip every stage after the gain and all the other effect settings are
     * ignored.
     */
    public final boolean effectsEnabled;
    public final int compressorPercent;
    public final float bassDb;
    public final UsrpClient session;
    public final float trebleDb;
    public final int outputTrimPercent;
    public final CallbackLambda finishListener;
    /**
     * Applied to every frame through session.applyGain, even when effectsEnabled is false.
     */
    public final float micGain;
    public final int pitchPercent;
    public final float presenceDb;
    public final int echoPercent;
    public final CallbackLambda statusListener;
    public final boolean lowCutOn;

    public AudioRecordTask(
            Handler handler, UsrpClient session,
            float micGain, boolean effectsEnabled, boolean lowCutOn,
            int noiseGatePercent, float bassDb, float trebleDb,
            float presenceDb, int compressorPercent, int pitchPercent,
            int hallPercent, int echoPercent, int outputTrimPercent,
            CallbackLambda statusListener, CallbackLambda finishListener
    ) {
        this.handler = handler;
        this.session = session;
        this.micGain = micGain;
        this.effectsEnabled = effectsEnabled;
        this.lowCutOn = lowCutOn;
        this.noiseGatePercent = noiseGatePercent;
        this.bassDb = bassDb;
        this.trebleDb = trebleDb;
        this.presenceDb = presenceDb;
        this.compressorPercent = compressorPercent;
        this.pitchPercent = pitchPercent;
        this.hallPercent = hallPercent;
        this.echoPercent = echoPercent;
        this.outputTrimPercent = outputTrimPercent;
        this.statusListener = statusListener;
        this.finishListener = finishListener;
    }

    @Override
    public final void run() {
        try {
            // Any failure here is ignored, and recording goes on at the thread's current priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Throwable unused) {
        }

        // 8000 Hz of 16-bit mono is 16000 bytes per second, so a 320-byte frame is 160 samples or
        // 20 ms, and the 250-frame cap is 80000 bytes or 5 seconds.
        int sampleRate = 8000;
        int minInBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive minimum means the format is unsupported or the query failed. This is
        // reported as code 0, and micTestRunning is cleared so the session no longer counts the
        // test as running.
        if (minInBufSize <= 0) {
            handler.post(new ResultNotifier(statusListener, finishListener, 0));
            session.micTestRunning = false;
            return;
        }

        AudioRecord record;
        try {
            // The buffer is never below 2560 bytes (1280 samples, 160 ms at this rate), even if
            // the reported minimum is smaller.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minInBufSize, 2560));
        } catch (Exception unused2) {
            record = null;
        }
        // The constructor may throw or return an uninitialised object. STATE_INITIALIZED is
        // required, and anything else is reported as code 1.
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            handler.post(new ResultNotifier(statusListener, finishListener, 1));
            session.micTestRunning = false;
            return;
        }

        // Platform noise suppression and echo cancellation are attached to this record session
        // only when session.headsetRouted is set. Both are optional: a missing or throwing effect
        // just leaves the input without it.
        AudioEffect ns = null;
        try {
            if (session.headsetRouted && NoiseSuppressor.isAvailable()) {
                AudioEffect suppressor = NoiseSuppressor.create(record.getAudioSessionId());
                if (suppressor != null) {
                    ns = suppressor;
                    suppressor.setEnabled(true);
                }
            }
        } catch (Exception unused3) {
        }

        AudioEffect aec = null;
        try {
            if (session.headsetRouted && AcousticEchoCanceler.isAvailable()) {
                AudioEffect canceler = AcousticEchoCanceler.create(record.getAudioSessionId());
                if (canceler != null) {
                    aec = canceler;
                    canceler.setEnabled(true);
                }
            }
        } catch (Exception unused4) {
        }

        // The stages are created fresh for each run, so nothing carries over between tests, and
        // the same objects handle every frame within one run.
        var lowCut = new Compressor();
        var noiseGate = new GainProcessor();
        var toneFilter = new BiquadFilter();
        var presence = new DynamicsProcessor(0);
        var compressor = new DynamicsProcessor();
        var pitchShifter = new AudioSettings();
        var reverb = new ReverbEffect();
        var echo = new EchoEffect();

        // pitch keeps the unclamped value for the skip test in the loop, while the stage gets it
        // coerced into 0.6 to 1.8. pitchPercent 250 gives 2.5 here and a ratio of 1.8, while 100
        // gives 1.0, so the stage is skipped.
        float pitch = pitchPercent / 100.0f;
        pitchShifter.ratio = RangesKt.coerceIn(pitch, 0.6f, 1.8f);
        // Capacity equals the 250-frame cap, so the list holds a full recording without growing.
        var out = new ArrayList<byte[]>(250);
        final int frameBytes = 320;
        byte[] buf = new byte[frameBytes];

        handler.post(new ProgressNotifier(statusListener, 0));

        // prev holds the last raw sample and dcBlock the last filtered one. Both carry over
        // between frames, so the filter runs continuously across frame edges.
        double prev = 0.0, dcBlock = 0.0;
        try {
            record.startRecording();
            int count = 0;

            // Ends after 250 stored frames or when micTestRunning is cleared from outside. Failed
            // reads don't count, so a stalling mic lengthens the loop instead of shortening the
            // recording.
            while (session.micTestRunning && count < 250) {
                // A non-positive result waits 5 ms and retries without counting a frame.
                int n = record.read(buf, 0, frameBytes);
                if (n <= 0) {
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                // A short read is zero-padded to 320 bytes, so every stored frame has the same
                // length. A 200-byte read keeps its 100 samples and gains 60 silent ones.
                byte[] chunk = (n == frameBytes) ? Arrays.copyOf(buf, frameBytes) : Arrays.copyOf(Arrays.copyOf(buf, n), frameBytes);

                // DC blocker
                for (int i = 0; i + 1 < chunk.length; i += 2) {
                    // Rebuilds a signed little-endian sample: the low byte is masked to 0..255,
                    // while the high byte keeps its sign when shifted. Bytes 0x00 then 0xFF give
                    // -256.
                    int cs = (((chunk[i] & 0xFF) | (chunk[i + 1] << 8)));
                    // y = x - previous x + 0.995 * previous y removes a constant offset. A steady
                    // input of 1000 gives 1000 on the first sample, then 995, then about 990,
                    // decaying toward zero.
                    double y = cs - prev + dcBlock * 0.995;
                    prev = cs;
                    dcBlock = y;
                    int outVal = MathKt.roundToInt(y);
                    chunk[i] = (byte) (outVal & 0xFF);
                    chunk[i + 1] = (byte) ((outVal >> 8) & 0xFF);
                }

                // Only the first element of applyGain's result is used. The later stages' return
                // values are discarded, so they affect the output only by changing this array.
                byte[] processed = (byte[]) session.applyGain(chunk, micGain).getFirst();

                if (effectsEnabled) {
                    // Stage order is fixed. The low cut runs only when lowCutOn is set.
                    if (lowCutOn) lowCut.filter(processed);
                    noiseGate.process(processed, noiseGatePercent);
                    toneFilter.tone(processed, bassDb, trebleDb);
                    presence.apply(processed, presenceDb);
                    compressor.applyLevel(processed, compressorPercent);

                    if (Math.abs(pitch - 1.0f) >= 0.01f) pitchShifter.apply(processed);      // pitch
                    reverb.applyReverb(processed, hallPercent / 100.0f);
                    EchoEffect.apply(echo, processed, echoPercent / 100.0f);
                    if (outputTrimPercent != 100) AppGlobals.applyTrim(processed, outputTrimPercent); // output trim (100 = unchanged)
                }
                // Stores a copy, so the list never shares an array with applyGain's result.
                out.add(Arrays.copyOf(processed, processed.length));
                count++;
            }

        } catch (Exception e) {
            // recording stops on the first error; what was captured so far is still played back
        } finally {
            // Each cleanup step has its own try, so one failing step does not skip the rest.
            try {
                record.stop();
            } catch (Exception ignored2) {
            }
            try {
                record.release();
            } catch (Exception ignored2) {
            }
            try {
                if (ns != null) ns.release();
            } catch (Exception ignored2) {
            }
            try {
                if (aec != null) aec.release();
            } catch (Exception ignored2) {
            }
        }

        // micTestRunning cleared during recording means cancellation: code 2, and no playback.
        if (!session.micTestRunning) {
            handler.post(new ResultNotifier(statusListener, finishListener, 2));
            return;
        }

        handler.post(new ProgressNotifier(statusListener, 1));
        // Playback uses the same 2560-byte floor as recording.
        int outBufSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2560);
        AudioTrack track = null;
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, outBufSize, AudioTrack.MODE_STREAM);
        } catch (Exception ignored3) {
        }

        // If construction threw, the speaker-failure message is posted instead of playback, and
        // the final result is still code 3.
        if (track != null) {
            try {
                track.play();
                // In stream mode each write blocks until the frame is queued, so the loop runs at
                // about 20 ms per frame. Breaking out still ends with code 3, not the cancellation
                // code 2.
                for (byte[] chunk : out) {
                    // Clearing micTestRunning also stops playback partway.
                    if (!session.micTestRunning) break;
                    track.write(chunk, 0, chunk.length);
                }
                // Waits 150 ms after the last write, or after a break, before stop and release
                // run.
                Thread.sleep(150L);
            } catch (Exception ignored4) {
            } finally {
                try {
                    track.stop();
                } catch (Exception ignored5) {
                }
                try {
                    track.release();
                } catch (Exception ignored5) {
                }
            }
        } else {
            handler.post(new ProgressNotifier(statusListener, 2));
        }

        // Every path that reaches here clears micTestRunning and reports completion.
        session.micTestRunning = false;
        handler.post(new ResultNotifier(statusListener, finishListener, 3));
    }
}
