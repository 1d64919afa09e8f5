/*
 * Drives UsrpClient.runTransmit over real loopback UDP: microphone() scripts the audio that
 * AppRun.microphone feeds the client, and transmit() plays the reflector on a local socket,
 * collecting the keyed frames. transmit keys the client, runs the loop on its own thread, releases
 * PTT once the time is up, and keeps receiving until a socket timeout comes after the release.
 * join stitches the frames back into PCM, so that AudioDspTest.hz can measure the sent frequency.
 * The headset test instead drives route changes through Robolectric's shadow AudioManager.
 */
package app.audio2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import app.audio.AudioDspTest;
import app.audio.DeviceChangeListener;
import app.prefs.TalkgroupConfig;
import com.bradatix.txrx.AppRun;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/** The USRP link's audio as the settings shape it (TX effects, DTX) and as headsets come and go. */
@RunWith(RobolectricTestRunner.class)
public class UsrpAudioTest {
    /** The microphone gives a 400 Hz voice for the first voiceFrames frames, then silence; counts voice and silent reads. */
    public static int[] microphone(int voiceFrames) {
        // A live counter: the client updates it while it reads, so callers look at it after
        // transmit returns. Index 0 counts voice reads, index 1 silent reads.
        int[] reads = {0, 0};
        // 160 samples make 320 bytes, one 20 ms frame, the same size as the silent frames below.
        byte[] tone = AudioDspTest.tone(400, 6000, 0, 160); // 8 whole periods: each voice frame is the same
        AppRun.microphone(n -> {
            boolean voice = n < voiceFrames;
            reads[voice ? 0 : 1]++;
            return voice ? tone : new byte[320];
        });
        return reads;
    }

    /**
     * Holds PTT for the given time; returns the PCM of the keyed voice packets the reflector got
     * and adds their arrival times (ms) to arrivals.
     */
    static List<byte[]> transmit(UsrpClient client, long millis, List<Long> arrivals) throws Exception {
        List<byte[]> frames = new ArrayList<>();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The reflector is bound to an ephemeral loopback port, and the link is the socket the
        // client sends from; both are closed when the block ends.
        try (DatagramSocket reflector = new DatagramSocket(0, loopback); DatagramSocket link = new DatagramSocket()) {
            // The loop only stops on a timeout after the release, so frames still in flight after
            // the release are collected too.
            reflector.setSoTimeout(300);
            TalkgroupConfig tg = new TalkgroupConfig("t", "T", 1, "127.0.0.1", reflector.getLocalPort(), 0, 0);
            // Set before the thread starts, so runTransmit is keyed from its first pass.
            client.transmitting = true;
            Thread tx = new Thread(() -> client.runTransmit(link, loopback, tg));
            tx.start();
            long release = System.currentTimeMillis() + millis;
            while (true) {
                if (System.currentTimeMillis() > release) client.transmitting = false;
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                try {
                    reflector.receive(p);
                } catch (SocketTimeoutException e) {
                    if (!client.transmitting) break;
                    continue;
                }
                // Only packets with 1 in byte 15 count as keyed voice; the PCM follows the 32-byte
                // header.
                if (p.getData()[15] != 1) continue;
                frames.add(Arrays.copyOfRange(p.getData(), 32, p.getLength()));
                // nanoTime is monotonic, so gaps between arrivals are not skewed by wall-clock
                // changes.
                arrivals.add(System.nanoTime() / 1_000_000);
            }
            // Bounded, so a transmit thread that fails to stop cannot hang the test.
            tx.join(3000);
        }
        return frames;
    }

    static byte[] join(List<byte[]> frames, int from, int to) {
        // Every frame from index from up to to minus 1 must carry at least 320 bytes of PCM.
        byte[] pcm = new byte[(to - from) * 320];
        for (int i = from; i < to; i++) System.arraycopy(frames.get(i), 0, pcm, (i - from) * 320, 320);
        return pcm;
    }

    @Test
    public void mixerEffectsShapeTheTransmittedVoice() throws Exception {
        UsrpClient client = AppRun.start().client;
        microphone(1000);
        // With these settings 400 Hz goes out as 600 Hz (×1.5). The second call differs only in
        // its first argument, and then the tone goes out unchanged.
        client.configureAudio(true, 0f, 0f, 150, 0, 0, true, 0, 0, 0f, 100);
        List<byte[]> shifted = transmit(client, 1200, new ArrayList<>());
        // The first 10 frames are skipped so the measurement starts after the effect has settled.
        // length / 2 is the sample count.
        byte[] shiftedPcm = join(shifted, 10, shifted.size());
        assertEquals(600, AudioDspTest.hz(shiftedPcm, 0, shiftedPcm.length / 2), 10);
        client.configureAudio(false, 0f, 0f, 150, 0, 0, true, 0, 0, 0f, 100);
        List<byte[]> plain = transmit(client, 800, new ArrayList<>());
        byte[] plainPcm = join(plain, 5, plain.size());
        assertEquals(400, AudioDspTest.hz(plainPcm, 0, plainPcm.length / 2), 5);
    }

    @Test
    public void dtxThinsSilentFramesButNeverTheVoice() throws Exception {
        UsrpClient client = AppRun.start().client;
        int[] reads = microphone(25);
        List<byte[]> sent = transmit(client, 2000, new ArrayList<>());
        // Without DTX every frame read is sent; the tolerance of 1 allows for a read that was in
        // flight at the release.
        assertEquals(reads[0] + reads[1], sent.size(), 1);
        client.dtxEnabled = true;
        reads = microphone(25);
        List<Long> at = new ArrayList<>();
        sent = transmit(client, 2000, at);
        List<Long> silent = new ArrayList<>();
        // Frames whose RMS level is below 0.1 count as silence.
        for (int i = 0; i < sent.size(); i++) if (UsrpClient.rmsLevel(sent.get(i)) < 0.1f) silent.add(at.get(i));
        // Every voice frame goes out; of the silence, 15 frames (300 ms) and then one per 40 ms.
        assertEquals(reads[0], sent.size() - silent.size());
        // Thinned silent frames are those after the first 15 (300 ms at 20 ms a frame). At least
        // 10 are needed so the spacing check has enough gaps to measure.
        int thinned = silent.size() - 15;
        assertTrue(thinned >= 10);
        // A 39 ms floor per gap and 20 ms of overall slack allow for timing jitter. For example,
        // thinned = 10 needs at least 39 × 9 − 20 = 331 ms from the 16th silent frame to the last.
        assertTrue(silent.get(silent.size() - 1) - silent.get(15) >= 39 * (thinned - 1) - 20);
    }

    @Test
    public void aHeadsetComingAndGoingMovesPlaybackOffAndBackOnTheSpeaker() {
        UsrpClient client = AppRun.start().client;
        AudioManager audio = client.getAudioManager();
        // As the link registers it when it starts (UsrpClient.runConnection).
        audio.registerAudioDeviceCallback(new DeviceChangeListener(1, client), null);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // The true flag makes the shadow notify registered callbacks, so the listener routes at
        // once with no looper idle needed.
        shadowOf(audio).addOutputDevice(headset, true);
        assertTrue(client.headsetRouted);
        assertFalse(audio.isSpeakerphoneOn());
        shadowOf(audio).removeOutputDevice(headset, true);
        assertFalse(client.headsetRouted);
        assertTrue(audio.isSpeakerphoneOn());
    }
}
