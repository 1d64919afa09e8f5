package com.bradatix.txrx;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.widget.TextView;
import app.audio.AudioDspTest;
import app.audio.AudioProcessor;
import app.audio2.BridgeClient;
import app.audio2.ConnectionState;
import app.common.AppGlobals;
import app.prefs.UserLookup;
import app.ui.MainActivityAction;
import com.bradatix.txrx.protocol.OpusCodec;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Bridge;

/** Job 6: a TG of the DMR-ID bridge kind, against the stand-in bridge (stubs/Bridge.java) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLinkTest {
    static final String TG = "TG 555 - MERPATI NASIONAL";
    private Bridge bridge;
    private ByteArrayOutputStream speaker;

    @Before
    public void setUp() throws Exception {
        // both are in the user list the app looks callers up in: YD1ZQA (Andi) and YC2ZQB (Siti)
        bridge = new Bridge(0, List.of(new Bridge.User("YD1ZQA", 5109901, "rahasia"), new Bridge.User("YC2ZQB", 5109902, "sandi")));
        bridge.start();
        speaker = ReflectorLinkTest.speaker();
    }

    @After
    public void tearDown() {
        bridge.close();
    }

    /**
     * As a user: the TG editor points the preset at the stand-in, the own identity is typed in, SAMBUNG.
     * The user list (kept for the process's life) already holds both, as a load or download leaves it.
     */
    static MainActivity connect(int port, String password) throws Exception {
        UserLookup.database.parseRecords("No,RADIO_ID,CALLSIGN,FIRST_NAME,LAST_NAME,CITY,STATE,COUNTRY,GROUP\n"
                + "1,5109901,YD1ZQA,Andi,Pratama,Bogor,Jawa Barat,Indonesia,AMATEUR\n"
                + "2,5109902,YC2ZQB,Siti,Rahayu,Semarang,Jawa Tengah,Indonesia,AMATEUR\n");
        MainActivity a = AppRun.start();
        AppRun.click(a, R.id.btnOpenSettings);
        AppRun.click(a, R.id.btnEditTg);
        a.editTgEditHost.setText("127.0.0.1");
        a.editTgEditPort.setText(String.valueOf(port));
        AppRun.click(a, R.id.btnTgEditSave);
        AppRun.click(a, R.id.btnBackToMain);
        a.editCallsign.setText("YD1ZQA");
        a.editPassword.setText(password);
        a.editDmrId.setText("5109901");
        AppRun.click(a, R.id.btnConnect);
        return a;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The "ONLINE (n): ..." line of the users panel (the stations heard follow it). */
    static String online(MainActivity a) {
        String users = text(a, R.id.txtOnlineUsers);
        return users.startsWith("ONLINE") ? users.split("\n")[0] : "";
    }

    @Test
    public void linkShowsPeersPlaysTheirVoiceSendsPttAndReconnectsAfterAKick() throws Exception {
        MainActivity a = connect(bridge.getPort(), "rahasia");
        AppRun.until("login", 10_000, () -> text(a, R.id.txtStatus).equals("Tersambung ke " + TG));
        assertEquals(List.of("YD1ZQA"), bridge.loggedInCallsigns());

        try (Peer peer = new Peer(bridge.getPort(), "sandi")) {
            AppRun.until("join notice", 5_000, () -> text(a, R.id.txtCenterNotice).equals("YC2ZQB bergabung ke " + TG)
                    && online(a).contains("YC2ZQB"));

            // the peer talks: a 600 Hz tone in Opus, 20 ms a frame
            clearSpeaker();
            Thread talk = new Thread(() -> peer.talk(600, 40));
            talk.start();
            AppRun.until("caller shown", 5_000, () -> text(a, R.id.txtOnAirCallsign).equals("YC2ZQB") && a.rxActive);
            AppRun.until("over ended", 5_000, () -> !talk.isAlive());
            AppRun.until("RX off", 2_000, () -> !a.rxActive);
            assertTone(600, ReflectorLinkTest.heard(speaker));

            // PTT held for a second with a 1000 Hz tone at the microphone
            AppRun.microphone(n -> tone(1000, 160 * n, 160));
            clearSpeaker();
            int before = bridge.voiceFramesReceived();
            long down = System.currentTimeMillis();
            AppRun.touchPtt(a, MotionEvent.ACTION_DOWN);
            AppRun.until("TX on air", 3_000, () -> bridge.voiceFramesReceived() > before);
            AppRun.idle(1_000);
            long held = System.currentTimeMillis() - down;
            AppRun.touchPtt(a, MotionEvent.ACTION_UP);
            // one Opus frame for each 20 ms of microphone audio, none more
            int sent = bridge.voiceFramesReceived() - before;
            assertTrue("frames sent: " + sent + " in " + held + " ms", sent > 10 && sent <= held / 20 + 2);
            AppRun.until("relayed to the peer", 2_000, () -> peer.count(1) >= sent);
            // the stand-in plays the over back: decoded, heard, own callsign on air
            AppRun.until("over played back", 5_000, () -> bridge.oversPlayedBack() == 1);
            AppRun.until("over heard", 3_000, () -> ReflectorLinkTest.heard(speaker).length >= 320 * (sent - 2));
            assertTone(1000, ReflectorLinkTest.heard(speaker));
            assertEquals("YD1ZQA", text(a, R.id.txtOnAirCallsign));

            bridge.kick("YC2ZQB");
            AppRun.until("leave", 3_000, () -> !online(a).contains("YC2ZQB"));

            // kicked (type 7): the app logs in again on its own
            bridge.kick("YD1ZQA");
            AppRun.until("back in", 10_000, () -> bridge.loggedInCallsigns().equals(List.of("YD1ZQA"))
                    && text(a, R.id.txtStatus).equals("Tersambung ke " + TG));
        }
        AppRun.click(a, R.id.btnConnect);
        assertEquals("Terputus.", text(a, R.id.txtStatus));
        assertEquals("SAMBUNG", text(a, R.id.btnConnect));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity a = connect(bridge.getPort(), "salah");
        AppRun.until("refused", 10_000, () -> text(a, R.id.txtStatus).equals("Login DITOLAK server " + TG));
        assertEquals(1, bridge.rejectedLogins());
        AppRun.idle(100);
        assertEquals("SAMBUNG", text(a, R.id.btnConnect));
    }

    /** The watchdog notices a silent server and reconnects; the new link gets no answer and gives up. */
    @Test
    public void aStoppedBridgeIsNoticedAndGivenUp() throws Exception {
        MainActivity a = connect(bridge.getPort(), "rahasia");
        AppRun.until("login", 10_000, () -> text(a, R.id.txtStatus).equals("Tersambung ke " + TG));
        bridge.close();
        AppRun.until("reconnect", 20_000, () -> text(a, R.id.txtStatus).equals("Menghubungkan ke " + TG + "..."));
        AppRun.until("given up", 20_000, () -> text(a, R.id.txtStatus).equals("Server " + TG + " tidak merespons"));
        assertEquals("SAMBUNG", text(a, R.id.btnConnect));
    }

    /** A frame 35 to 55 ms after the last one has a concealment frame played before it; other gaps do not. */
    @Test
    public void aGapOf35To55MsIsFilledWithAConcealmentFrame() throws Exception {
        MainActivity a = AppRun.start();
        AudioProcessor speakerQueue = new AudioProcessor(a);
        BridgeClient client = new BridgeClient("127.0.0.1", 9, 5109901, "");
        client.audioListener = new MainActivityAction(speakerQueue, a);
        client.state = ConnectionState.REGISTERED;
        for (int gap : new int[]{20, 45, 70}) {
            byte[] frame = OpusCodec.INSTANCE.encode(tone(600, 0, 160));
            byte[] packet = new byte[2 + frame.length];
            packet[0] = 1;
            System.arraycopy(frame, 0, packet, 2, frame.length);
            speakerQueue.sampleQueue.clear();
            client.lastAudioMillis = System.currentTimeMillis() - gap;
            BridgeClient.handlePacket(client, packet);
            assertEquals("frames played after a gap of " + gap + " ms", gap == 45 ? 2 : 1, speakerQueue.sampleQueue.size());
        }
    }

    private void clearSpeaker() {
        synchronized (speaker) {
            speaker.reset();
        }
    }


    /** 16-bit LE PCM at 8 kHz, samples [from, from + n) of a sine. */
    public static byte[] tone(double hz, int from, int n) {
        byte[] pcm = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            int s = (int) (8000 * Math.sin(2 * Math.PI * hz * (from + i) / 8000));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** The share of the signal's power at this frequency (Goertzel), per 20 ms block: the median of the blocks. */
    public static double share(byte[] pcm, double hz) {
        double[] shares = new double[pcm.length / 320];
        double k = 2 * Math.cos(2 * Math.PI * hz / 8000);
        for (int b = 0; b < shares.length; b++) {
            double s1 = 0, s2 = 0, total = 0;
            for (int i = b * 160; i < b * 160 + 160; i++) {
                double x = AudioDspTest.at(pcm, i);
                double s0 = x + k * s1 - s2;
                s2 = s1;
                s1 = s0;
                total += x * x;
            }
            shares[b] = total == 0 ? 0 : 2 * (s1 * s1 + s2 * s2 - k * s1 * s2) / (160 * total);
        }
        Arrays.sort(shares);
        return shares[shares.length / 2];
    }

    static void assertTone(double hz, byte[] pcm) {
        assertTrue("heard " + pcm.length + " bytes", pcm.length >= 320 * 10);
        double share = share(pcm, hz);
        assertTrue("share of " + hz + " Hz: " + share, share > 0.8);
    }

    /** A second client of the bridge, logged in as YC2ZQB; it counts what it gets by type. */
    static final class Peer implements AutoCloseable {
        final DatagramSocket socket = new DatagramSocket();
        final int[] counts = new int[32];

        Peer(int port, String password) throws Exception {
            socket.connect(InetAddress.getLoopbackAddress(), port);
            socket.setSoTimeout(3000);
            send(16, new byte[0]);
            byte[] challenge = receive();
            String salt = new String(challenge, 2, 16, StandardCharsets.US_ASCII);
            String nonce = new String(challenge, 18, 16, StandardCharsets.US_ASCII);
            send(18, AppGlobals.hashHex(nonce + AppGlobals.hashHex(salt + password)).getBytes(StandardCharsets.US_ASCII));
            assertEquals(19, receive()[0]);
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        byte[] p = receive();
                        synchronized (counts) {
                            counts[p[0] & 31]++;
                        }
                    }
                } catch (Exception closed) {
                }
            });
            socket.setSoTimeout(0);
            reader.start();
        }

        byte[] receive() throws Exception {
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            socket.receive(p);
            return Arrays.copyOf(p.getData(), p.getLength());
        }

        void send(int type, byte[] payload) throws Exception {
            byte[] p = new byte[2 + payload.length];
            p[0] = (byte) type;
            System.arraycopy(payload, 0, p, 2, payload.length);
            socket.send(new DatagramPacket(p, p.length));
        }

        /** Key-up, frames of a tone in Opus every 20 ms, key-down. */
        void talk(double hz, int frames) {
            try {
                send(2, new byte[0]);
                for (int i = 0; i < frames; i++) {
                    send(1, OpusCodec.INSTANCE.encode(tone(hz, i * 160, 160)));
                    Thread.sleep(20);
                }
                send(3, new byte[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        int count(int type) {
            synchronized (counts) {
                return counts[type];
            }
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
