/*
 * Keys PTT on an app linked to a local Reflector and checks both directions: the microphone tone
 * reaching the reflector, the button and status while transmitting, the over coming back through
 * the speaker with a roger beep after it, release when the microphone yields nothing, and the TOT
 * cutting transmission. setUp replaces the microphone, hooks the speaker and links before each
 * test; tearDown disconnects and closes the reflector.
 */
package com.bradatix.txrx;

import static com.bradatix.txrx.ReflectorLinkTest.crossings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import stubs.Reflector;

/** Job 5: PTT sends the microphone as USRP voice to the reflector (stubs/Reflector), with the roger beep and the TOT. */
@RunWith(RobolectricTestRunner.class)
public class PttTransmitTest {
    Reflector reflector;
    MainActivity app;
    ByteArrayOutputStream speaker;

    /** The microphone says a 400 Hz tone, 20 ms a frame as a real one does. */
    @Before
    public void setUp() throws Exception {
        // Frame n is 160 samples of 400 Hz starting at sample 160·n, so consecutive frames
        // continue one waveform.
        AppRun.microphone(n -> BridgeLinkTest.tone(400, 160 * n, 160));
        speaker = ReflectorLinkTest.speaker();
        reflector = ReflectorLinkTest.reflector(null);
        app = ReflectorLinkTest.connect(reflector, "YD1ABC", "");
        // Every test starts from a linked app; this waits up to 10 s for the status text the link
        // sets.
        AppRun.until("the link", 10_000, () -> app.txtStatus.getText().toString().startsWith("Tersambung ke"));
    }

    @After
    public void tearDown() {
        // disconnect is called only while still connected, since a test may already have dropped
        // the link.
        if (app != null && app.connected) app.disconnect();
        reflector.close();
    }

    @Test
    public void heldPttSendsTheMicThenTheRogerBeepAndTheOverComesBack() {
        // Index 1 of spinnerRogerBeep turns a roger beep on; 100 ms of idling lets the selection
        // be handled before keying.
        app.spinnerRogerBeep.setSelection(1);
        AppRun.idle(100);
        AppRun.touchPtt(app, MotionEvent.ACTION_DOWN);
        // At 20 ms a frame, 50 frames is about a second of keyed voice.
        AppRun.until("keyed voice at the reflector", 5_000, () -> reflector.voiceFramesReceived() >= 50);
        assertEquals("TX ...", app.btnPtt.getText().toString());
        assertTrue(app.txtStatus.getText().toString().startsWith("PTT aktif - mengirim audio ke "));
        AppRun.touchPtt(app, MotionEvent.ACTION_UP);
        assertEquals("PTT", app.btnPtt.getText().toString());

        AppRun.until("the over played back", 10_000, () -> app.rxActive);
        AppRun.until("the talker", 2_000, () -> app.txtOnAirCallsign.getText().toString().equals("YD1ABC"));
        AppRun.until("the end of the playback", 10_000, () -> reflector.oversPlayedBack() == 1 && !app.rxActive);
        byte[] heard = ReflectorLinkTest.heard(speaker);
        // The heard audio is split into 320-byte frames (160 samples, 20 ms) and classed by sign
        // changes: 14–18 fits the 400 Hz tone (400 / 25 = 16) and 50–70 the 1500 Hz beep (about
        // 60). A beep counts as after the voice only once 40 voice frames are seen, and
        // beepAfterVoice == beep means no beep came earlier.
        int voice = 0, beep = 0, beepAfterVoice = 0;
        for (int at = 0; at + 320 <= heard.length; at += 320) {
            int n = crossings(heard, at);
            if (n >= 14 && n <= 18) voice++;
            if (n >= 50 && n <= 70) {
                beep++;
                if (voice >= 40) beepAfterVoice++;
            }
        }
        assertTrue("400 Hz frames heard: " + voice, voice >= 40);
        assertTrue("1500 Hz roger frames after the voice: " + beepAfterVoice, beepAfterVoice >= 3 && beepAfterVoice == beep);
    }

    @Test
    public void aMicrophoneThatStopsGivingSoundReleasesPtt() {
        // Every microphone read returns an empty buffer; PTT must drop by itself and the status
        // must say why.
        AppRun.microphone(n -> new byte[0]);
        AppRun.touchPtt(app, MotionEvent.ACTION_DOWN);
        AppRun.until("the automatic release", 10_000, () -> app.txtStatus.getText().toString().startsWith("Mikrofon berhenti merespons"));
        assertFalse(app.client.transmitting);
    }

    @Test
    public void totStopsTxWithThreeBeeps() {
        AppRun.touchPtt(app, MotionEvent.ACTION_DOWN);
        AppRun.until("keyed voice at the reflector", 5_000, () -> reflector.voiceFramesReceived() >= 5);
        // Idling exactly totSeconds runs the timeout; the toast must name that number, and 400 ms
        // more idling lets the three tones of type 28 be recorded by ShadowToneGenerator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(app.totSeconds));
        assertFalse(app.client.transmitting);
        assertEquals("PTT", app.btnPtt.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(String.valueOf(app.totSeconds)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(3, ShadowToneGenerator.getPlayedTones().stream().filter(t -> t.type() == 28).count());
        AppRun.until("the end of the over at the reflector", 10_000, () -> reflector.oversPlayedBack() == 1);
    }
}
