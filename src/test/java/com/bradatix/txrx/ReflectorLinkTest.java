/*
 * Runs the link flow end to end against a Reflector on loopback: reflector starts a server on a
 * free port, link fills the TG editor and identity fields and presses the connect button, and
 * connect does both for a fresh activity. speaker collects everything written to ShadowAudioTrack
 * and crossings estimates each 20 ms frame's tone; PttTransmitTest uses these helpers too. The
 * tests cover registration, the foreground service notification, playing another station's over,
 * unlinking, password refusal and acceptance, a quick rejoin, a lost reply, and an empty callsign
 * refused before anything is sent.
 */
package com.bradatix.txrx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import app.audio.AudioDspTest;
import app.prefs.BridgeMode;
import com.bradatix.txrx.service.RadioForegroundService;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import stubs.Reflector;

/** Job 4: SAMBUNG links the selected TG to a USRP reflector (stubs/Reflector), plays what others say, and unlinks. */
@RunWith(RobolectricTestRunner.class)
public class ReflectorLinkTest {
    Reflector reflector;
    MainActivity app;

    @After
    public void tearDown() {
        // The reflector can be null when a test fails before creating it, and disconnect runs only
        // while still connected.
        if (app != null && app.connected) app.disconnect();
        if (reflector != null) reflector.close();
    }

    public static MainActivity connect(Reflector reflector, String call, String password) {
        MainActivity a = AppRun.start();
        link(a, reflector.getPort(), call, password);
        return a;
    }

    /** Points the selected TG at the reflector's port on 127.0.0.1 in the TG editor, fills in the identity and presses SAMBUNG. */
    static void link(MainActivity a, int port, String call, String password) {
        AppRun.click(a, R.id.btnEditTg);
        // The protocol is picked by BridgeMode.USRP's ordinal, so the spinner's entries must
        // follow the enum order. The TG is saved before the identity is filled in, the DMR ID is
        // always 5101234, and the connect button is pressed last.
        a.spinnerTgEditProtocol.setSelection(BridgeMode.USRP.ordinal());
        a.editTgEditHost.setText("127.0.0.1");
        a.editTgEditPort.setText(String.valueOf(port));
        AppRun.click(a, R.id.btnTgEditSave);
        a.editCallsign.setText(call);
        a.editPassword.setText(password);
        a.editDmrId.setText("5101234");
        AppRun.click(a, R.id.btnConnect);
    }

    public static Reflector reflector(String password) throws Exception {
        // Port 0 lets the system choose a free port, read back with getPort; a null password
        // leaves registration open, as the tests using it show.
        Reflector r = new Reflector(0, password);
        r.start();
        return r;
    }

    /** What the speaker plays (ShadowAudioTrack), with the media volume turned up (the app scales RX by it). */
    static ByteArrayOutputStream speaker() {
        mediaVolumeUp();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The listener runs on the thread that writes the track, so it and heard lock the same
        // stream.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (out) {
                out.write(data, 0, data.length);
            }
        });
        return out;
    }

    /** The phone's media volume up: the app scales what it plays by it. */
    static void mediaVolumeUp() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Volume is set to the stream's maximum with no flags, so the app's scaling leaves RX at
        // full level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /** What the speaker has played so far. */
    static byte[] heard(ByteArrayOutputStream speaker) {
        synchronized (speaker) {
            return speaker.toByteArray();
        }
    }

    /** Sign changes of 16-bit little-endian PCM per 160 samples (20 ms): a tone of f Hz gives about f / 25. */
    static int crossings(byte[] pcm, int at) {
        // Starting at sample at/2 + 1 compares each sample with the one before it, at most 159
        // comparisons a frame, and the 2*s+1 bound stops a short last frame reading past the
        // array. A 600 Hz tone crosses zero 1200 times a second, so about 24 per 20 ms.
        int n = 0;
        for (int s = at / 2 + 1; s < at / 2 + 160 && 2 * s + 1 < pcm.length; s++) {
            if ((AudioDspTest.at(pcm, s) < 0) != (AudioDspTest.at(pcm, s - 1) < 0)) n++;
        }
        return n;
    }

    @Test
    public void connectHearAnotherStationAndDisconnect() throws Exception {
        reflector = reflector(null);
        ByteArrayOutputStream speaker = speaker();
        app = connect(reflector, "yd1abc", "");
        // The callsign was typed as yd1abc but must register as YD1ABC.
        AppRun.until("registration", 10_000, () -> reflector.registeredCallsigns().contains("YD1ABC"));
        AppRun.until("Tersambung ke", 5_000, () -> app.txtStatus.getText().toString().startsWith("Tersambung ke"));
        // A tone of type 24 must also play within a second of the link status.
        AppRun.until("the link chime", 1_000, () -> ShadowToneGenerator.getPlayedTones().stream().anyMatch(t -> t.type() == 24));
        // The started service intent is run through buildService so the notification it posts as a
        // foreground service can be read.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RadioForegroundService.class.getName(), service.getComponent().getClassName());
        RadioForegroundService running = Robolectric.buildService(RadioForegroundService.class, service).create().startCommand(0, 1).get();
        assertEquals("Radio tersambung", shadowOf(running).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("PUTUSKAN", app.btnConnect.getText().toString());

        try (DatagramSocket station = ReflectorLink.station(reflector, "YD1ZQA")) {
            // The other station sends 60 frames of 600 Hz, about 1.2 s, from its own thread; the
            // app must show the join notice, the RX dot, the metadata callsign and then the end of
            // RX before the socket closes.
            ReflectorLink.talk(station, reflector, 5109901, "YD1ZQA", 60, i -> BridgeLinkTest.tone(600, 160 * i, 160));
            AppRun.until("the join notice", 5_000, () -> app.txtCenterNotice.getText().toString().equals("YD1ZQA bergabung"));
            AppRun.until("the RX dot", 5_000, () -> app.rxActive);
            AppRun.until("the talker", 5_000, () -> app.txtOnAirCallsign.getText().toString().equals("YD1ZQA"));
            AppRun.until("the end of the over", 5_000, () -> !app.rxActive);
        }
        byte[] heard = heard(speaker);
        // Frames with 20 to 28 sign changes fit the 600 Hz tone; at least 40 of the 60 sent must
        // be heard.
        int tones = 0;
        for (int at = 0; at + 320 <= heard.length; at += 320) {
            int n = crossings(heard, at);
            if (n >= 20 && n <= 28) tones++;
        }
        assertTrue("600 Hz frames played: " + tones, tones >= 40);

        // Pressing connect while linked unlinks, stops the foreground service and stops the
        // client.
        AppRun.click(app, R.id.btnConnect);
        assertEquals("Terputus.", app.txtStatus.getText().toString());
        assertEquals("SAMBUNG", app.btnConnect.getText().toString());
        assertEquals(RadioForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.client.running);
    }

    @Test
    public void passwordIsAnsweredAndAWrongOneRefused() throws Exception {
        reflector = reflector("rahasia");
        app = connect(reflector, "YD1ABC", "salah");
        // A wrong password gets the REG:UNREG refusal and no callsign is registered.
        AppRun.until("the refusal", 10_000, () -> app.txtStatus.getText().toString().startsWith("Registrasi DITOLAK server (REG:UNREG)"));
        assertTrue(reflector.registeredCallsigns().isEmpty());

        // Pressing connect again, saving the right password in the user editor and pressing
        // connect once more must register through the AUTH exchange.
        AppRun.click(app, R.id.btnConnect);
        AppRun.click(app, R.id.btnEditUser);
        app.editPassword.setText("rahasia");
        AppRun.click(app, R.id.btnSaveUser);
        AppRun.click(app, R.id.btnConnect);
        AppRun.until("registration with AUTH", 10_000, () -> reflector.registeredCallsigns().contains("YD1ABC"));
        AppRun.until("Tersambung ke", 5_000, () -> app.txtStatus.getText().toString().startsWith("Tersambung ke"));

        // the same reflector rejoined within a minute: a fresh local port
        AppRun.click(app, R.id.btnConnect);
        // The two clicks unlink and relink at once; the history must then show the rejoin line
        // naming the selected TG's label.
        AppRun.click(app, R.id.btnConnect);
        AppRun.until("linked again", 5_000, () -> app.txtStatus.getText().toString().startsWith("Tersambung ke"));
        AppRun.click(app, R.id.btnStatus);
        // StatusLogTest.lines reads the rows of listStatusHistory from the dialog btnStatus opens;
        // the joined history is the assertion message, so a failure shows it.
        String history = String.join("\n", StatusLogTest.lines(ShadowDialog.getLatestDialog(), R.id.listStatusHistory));
        assertTrue(history, history.contains("] Menyambung ulang ke " + app.getSelectedTg().label + " (port baru, percepat rejoin) ..."));

        // A reflector whose REG:OK (or the AUTH answer) is lost on the way: the app registers again.
        AppRun.click(app, R.id.btnConnect);
        // A bare socket answers only the first registration with REG:AUTH:1234 and then stays
        // silent, so the app must send a second REG:DVSWITCH:YD1ABC by itself; the 500 ms timeout
        // keeps the loop checking its 12 s deadline.
        try (DatagramSocket lossy = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            lossy.setSoTimeout(500);
            link(app, lossy.getLocalPort(), "YD1ABC", "rahasia");
            byte[] ask = ReflectorLink.packet(false, 2, "REG:AUTH:1234".getBytes(StandardCharsets.US_ASCII));
            int registrations = 0;
            long end = System.currentTimeMillis() + 12_000;
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            while (registrations < 2 && System.currentTimeMillis() < end) {
                try {
                    lossy.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // The text starts after the 32-byte header and byte 20 holds the type, as
                // ReflectorLink.packet lays them out; ++registrations == 1 sends the AUTH reply to
                // the first registration only.
                String text = new String(packet.getData(), 32, packet.getLength() - 32, StandardCharsets.US_ASCII);
                if (packet.getData()[20] == 2 && text.startsWith("REG:DVSWITCH:YD1ABC") && ++registrations == 1) {
                    lossy.send(new DatagramPacket(ask, ask.length, packet.getSocketAddress()));
                }
            }
            assertEquals(2, registrations);
        }
    }

    @Test
    public void emptyCallsignIsRefusedByTheApp() throws Exception {
        reflector = reflector(null);
        // An empty callsign is stopped before anything is sent: the app stays unconnected with a
        // toast, and 500 ms later the reflector still has no registrations.
        app = connect(reflector, "", "");
        assertFalse(app.connected);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Isi dulu Callsign & DMR ID"));
        AppRun.idle(500);
        assertTrue(reflector.registeredCallsigns().isEmpty());
    }
}
