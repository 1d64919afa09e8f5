/*
 * Tests the audio mixer dialog, opened from the settings page, and that page's own audio controls.
 * Results are read from the activity's client fields, the saved preferences, the sound written to
 * AudioTrack, and UDP packets caught on loopback. Dialog views are found by text prefix, and
 * sliders by position in depth-first order. The sliders are moved with D-pad keys, as a user
 * without touch would. The settings tests start a second MainActivity to show that the values come
 * back from the preferences.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.audio.AudioDspTest;
import app.audio2.AudioSource;
import app.audio2.UsrpAudioTest;
import app.prefs.AppPrefs;
import app.prefs.TalkgroupConfig;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the audio mixer and its 5-second mic test, and the audio settings of the settings page. */
@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {
    /**
     * These are indices into AppRun.all(mixer, SeekBar.class), which lists sliders in layout
     * order. They hold only while the mixer keeps Mic Gain first, pitch fifth and echo seventh.
     */
    static final int MIC_GAIN = 0, PITCH = 4, ECHO = 6;

    static TextView text(Dialog d, String start) {
        // Buttons are TextViews too, so this finds them as well. The first match in depth-first
        // order wins; for example, "Echo" matches the label "Echo: 40%".
        for (TextView v : AppRun.all(d, TextView.class)) if (v.getText().toString().startsWith(start)) return v;
        throw new AssertionError("no view " + start);
    }

    static AlertDialog openMixer(MainActivity a) {
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnMixerMini);
        // The mixer is taken as the latest dialog shown, so the cast assumes nothing else opened
        // after it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Moves a slider with the D-pad, as the user does without touch. */
    static void nudge(SeekBar bar, int keyCode, int times) {
        // Each ACTION_DOWN moves the bar by its key step. At 389, eight presses raise echo from 0
        // to 40, which is 5 per press.
        for (int i = 0; i < times; i++) bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        AppRun.idle(20);
    }

    @Test
    public void micTestPlaysTheRecordingBackThroughTheChosenEffects() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UsrpAudioTest.microphone(Integer.MAX_VALUE); // a 400 Hz voice
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // Every buffer written to any AudioTrack is collected, so heard holds all playback in this
        // test.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.write(data, 0, data.length));
        MainActivity a = AppRun.start();
        AlertDialog mixer = openMixer(a);
        ((Button) text(mixer, "🌟 Energik")).performClick();
        Button test = (Button) text(mixer, "🎤 Tes 5 Detik");
        test.performClick();
        assertFalse(test.isEnabled());
        AppRun.until("the end of the mic test", 20_000, test::isEnabled);
        assertEquals("🎤 Tes 5 Detik", test.getText().toString());
        assertNotNull(text(mixer, "✅ Selesai."));
        // 5 s of the 400 Hz voice came back, raised to 432 Hz by Energik's pitch of 108 %.
        byte[] played = heard.toByteArray();
        // 250 frames of 20 ms make the 5 s. Each frame is 320 bytes, which is 160 samples at 8
        // kHz, for 80,000 bytes in all.
        assertEquals(250 * 320, played.length);
        // 400 Hz × 1.08 = 432 Hz, checked to within 5 Hz.
        assertEquals(432, AudioDspTest.hz(played, 800, 40_000), 5);

        // Batal during the next test stops the recording: nothing is played back.
        test.performClick();
        // The 300 ms lets recording begin before Batal cancels it.
        AppRun.idle(300);
        mixer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.until("the cancelled mic test", 5_000, test::isEnabled);
        assertNotNull(text(mixer, "Tes dibatalkan."));
        // The size is still 80,000 bytes, so the cancelled test played nothing back.
        assertEquals(250 * 320, heard.size());
    }

    @Test
    public void presetsAndSaveReachThePrefsAndTheTxChainAndStay() {
        MainActivity a = AppRun.start();
        AlertDialog mixer = openMixer(a);
        List<SeekBar> bars = AppRun.all(mixer, SeekBar.class);
        ((Button) text(mixer, "🎙 Berwibawa")).performClick();
        // The pitch bar holds percent − 60. Berwibawa's 95 % shows as 35, and Netral's progress 40
        // is 100 %.
        assertEquals(95 - 60, bars.get(PITCH).getProgress());
        // An own preset: echo to 40 %, saved, undone by Netral and loaded back.
        nudge(bars.get(ECHO), KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        Button load = (Button) text(mixer, "📂 Muat Preset Saya");
        // Loading stays disabled until a preset has been saved.
        assertFalse(load.isEnabled());
        text(mixer, "💾 Simpan Preset Saya").performClick();
        assertTrue(load.isEnabled());
        text(mixer, "🔄 Netral").performClick();
        assertEquals(0, bars.get(ECHO).getProgress());
        assertEquals(40, bars.get(PITCH).getProgress());
        load.performClick();
        assertEquals(40, bars.get(ECHO).getProgress());
        assertEquals(95 - 60, bars.get(PITCH).getProgress());
        assertEquals("Echo: 40%", text(mixer, "Echo").getText().toString());

        // The positive button saves the values, applies them to the client, closes the dialog and
        // shows the toast checked next.
        mixer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        assertFalse(mixer.isShowing());
        assertEquals("Efek Audio TX aktif - berlaku mulai PTT berikutnya", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = AppPrefs.getPrefs(a);
        assertTrue(prefs.getBoolean("mixer_mini_enabled", false));
        assertEquals(95, prefs.getInt("mixer_mini_pitch_percent", 0));
        assertEquals(40, prefs.getInt("mixer_mini_echo_percent", 0));
        assertEquals(4f, prefs.getFloat("mixer_mini_presence_db", 0f), 0f);
        assertTrue(a.client.effectsEnabled);
        // Percentages reach the client as fractions: pitch 95 % becomes a ratio of 0.95, and echo
        // 40 % becomes 0.4.
        assertEquals(0.95f, a.client.pitchShifter.ratio, 1e-6f);
        assertEquals(0.4f, a.client.echoLevel, 1e-6f);
        assertEquals(45, a.client.compressorPercent);

        // After a restart the client and the mixer start from the saved values.
        MainActivity again = AppRun.start();
        assertEquals(0.4f, again.client.echoLevel, 1e-6f);
        List<SeekBar> reopened = AppRun.all(openMixer(again), SeekBar.class);
        assertEquals(40, reopened.get(ECHO).getProgress());
        assertEquals(95 - 60, reopened.get(PITCH).getProgress());
    }

    @Test
    public void settingsPageAudioControlsAreAppliedAndKept() throws Exception {
        MainActivity a = AppRun.start();
        // The mixer's Mic Gain row moves the page's slider, which sets the TX boost.
        AlertDialog mixer = openMixer(a);
        nudge(AppRun.all(mixer, SeekBar.class).get(MIC_GAIN), KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        // The page's slider holds percent, and txBoost is progress / 100, so 200 gives 2.0.
        assertEquals(200, a.seekMicGain.getProgress());
        assertEquals(2.0f, a.client.txBoost, 0f);
        mixer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(50);

        AppRun.click(a, R.id.btnToggleTxAudioMode);
        assertEquals(AudioSource.PHONE, a.client.micMode);
        assertEquals("MODE AUDIO: PHONE", a.btnToggleTxAudioMode.getText().toString());

        // DTX: confirmed in its dialog, then the client thins silent frames.
        AppRun.click(a, R.id.btnToggleDtx);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        assertTrue(a.client.dtxEnabled);
        assertEquals("HEMAT DATA: ON", a.btnToggleDtx.getText().toString());

        // Mute: received voice is played as silence.
        AppRun.click(a, R.id.btnMuteAudio);
        assertEquals(a.getString(R.string.msg_audio_muted), ShadowToast.getTextOfLatestToast());
        LinkedBlockingQueue<byte[]> speaker = new LinkedBlockingQueue<>();
        byte[] voice = new byte[320];
        // Every second byte alternates between 20 and -20, giving a loud signal that cannot be
        // mistaken for silence.
        for (int i = 0; i < 160; i++) voice[2 * i + 1] = (byte) (i % 2 == 0 ? 20 : -20);
        byte[] packet = a.client.buildPacket(true, 0, voice);
        a.client.handleReceived(packet, packet.length, speaker, a.client.sessionId);
        // take() blocks until handleReceived has queued a frame. While muted, every byte of that
        // frame is 0.
        for (byte b : speaker.take()) assertEquals(0, b);
        AppRun.click(a, R.id.btnMuteAudio);
        packet = a.client.buildPacket(true, 0, voice);
        a.client.handleReceived(packet, packet.length, speaker, a.client.sessionId);
        // After unmuting, the same packet gives a frame whose RMS level is above 0.3.
        assertTrue(app.audio2.UsrpClient.rmsLevel(speaker.take()) > 0.3f);

        // Roger beep: type 1 at 50 % is sent after the over; switched off, nothing is.
        a.spinnerRogerBeep.setSelection(1);
        a.seekRogerBeepVolume.setProgress(50);
        AppRun.idle(50);
        List<byte[]> beep = rogerBeep(a);
        assertEquals(6, beep.size());
        byte[] tone = new byte[6 * 320];
        for (int i = 0; i < 6; i++) {
            assertEquals(1, beep.get(i)[15]);
            // Each packet has 32 bytes before its 320 audio bytes. Six packets give 1,920 bytes,
            // or 960 samples.
            System.arraycopy(beep.get(i), 32, tone, i * 320, 320);
        }
        assertEquals(1500, AudioDspTest.hz(tone, 0, 960), 10);
        int peak = 0;
        for (int i = 0; i < 960; i++) peak = Math.max(peak, AudioDspTest.at(tone, i));
        // 50 % volume times 0.9 of full scale is about 14,745, checked to within 150.
        assertEquals(0.5 * 0.9 * 32767, peak, 150);
        AppRun.click(a, R.id.btnToggleRogerBeep);
        assertEquals(a.getString(R.string.btn_roger_beep_off), a.btnToggleRogerBeep.getText().toString());
        // With the beep switched off, playTone sends nothing, so the loop times out at once and
        // returns an empty list.
        assertTrue(rogerBeep(a).isEmpty());

        // After a restart the client takes every setting again.
        MainActivity again = AppRun.start();
        assertEquals(2.0f, again.client.txBoost, 0f);
        assertEquals(AudioSource.PHONE, again.client.micMode);
        assertTrue(again.client.dtxEnabled);
        assertEquals(1, again.client.toneType);
        assertEquals(0.5f, again.client.outputGain, 0f);
        assertFalse(again.client.tonesEnabled);
    }

    /** The packets the client sends as the roger beep after an over, caught on a loopback port. */
    static List<byte[]> rogerBeep(MainActivity a) throws Exception {
        List<byte[]> packets = new ArrayList<>();
        // The reflector listens on a free loopback port, and the talkgroup points at that port, so
        // every packet playTone sends arrives there.
        try (DatagramSocket reflector = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket link = new DatagramSocket()) {
            // The 300 ms timeout ends the loop once the packets stop coming.
            reflector.setSoTimeout(300);
            TalkgroupConfig tg = new TalkgroupConfig("t", "T", 1, "127.0.0.1", reflector.getLocalPort(), 0, 0);
            a.client.playTone(link, InetAddress.getLoopbackAddress(), tg);
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                reflector.receive(p);
                // The copy trims the 1024-byte buffer to the received length.
                packets.add(java.util.Arrays.copyOf(p.getData(), p.getLength()));
            }
        } catch (SocketTimeoutException end) {
            // A timeout is the only way out of the loop. It returns what was caught, and
            // try-with-resources closes both sockets.
            return packets;
        }
    }
}
