/*
 * Runs a UDP client for a bridge server: it answers a login challenge, turns each received
 * datagram into a typed message, and passes audio, caller and notice data to listener callbacks.
 * Every packet starts with a type byte, then the low byte of the sequence counter. The volatile
 * and atomic fields are shared with the BridgeTask loops, which call handlePacket for each
 * datagram and read state, lastRxMillis and reconnecting. send does nothing until both socket and
 * serverAddress are set.
 */
package app.audio2;

import android.util.Log;

import com.bradatix.txrx.protocol.OpusCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.common.AppGlobals;
import app.ui.BridgeCallbackAction;
import app.ui.MainActivityAction;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

/**
 * Klien UDP bridge.
 *
 * Satu socket UDP dipakai sekaligus untuk mengirim dan menerima paket.
 */
public final class BridgeClient {

    private static final String TAG_STATUS = "N0CALL-DmridBridge-Status";
    private static final String TAG_SEND = "N0CALL-DmridBridge-Send";

    // Konfigurasi
    public final String host;
    public final int port;
    public final int dmrId;
    public final String password;
    /**
     * Idle limits for a REGISTERED link are 15 s normally and 210 s when fastMode is on;
     * BridgeTask treats longer silence as a dead connection.
     */
    public final long idleTimeoutMillis = 15_000;
    public final long longIdleTimeoutMillis = 210_000;
    /**
     * Minimum gap between type-4 packets sent while REGISTERED; BridgeTask checks it only when a
     * receive times out.
     */
    public final long beaconIntervalMillis = 4_000;
    /**
     * The connect retry gap starts at 1.5 s, doubles after each retry and is capped at 20 s.
     */
    public final long retryIntervalMillis = 1_500;
    public final long retryMaxMillis = 20_000;
    public final int maxReceiveFailures = 5;

    // Callback keluar
    public MainActivityAction audioListener;
    public MainActivityAction callerListener;
    public BridgeCallbackAction userNoticeListener;
    public BridgeCallbackAction reconnectListener;
    public BridgeCallbackAction statusListener;

    // State jaringan
    public volatile ConnectionState state = ConnectionState.DISCONNECTED;
    public volatile boolean running;
    /**
     * Set before each reconnect callback, so the watchdog and the receive loop fire it once per
     * episode; the receive loop clears it when it starts.
     */
    public volatile boolean reconnecting;
    public volatile DatagramSocket socket;
    public volatile InetAddress serverAddress;
    /**
     * Receipt time of the last datagram; starting at construction time keeps the idle check from
     * firing at once.
     */
    public volatile long lastRxMillis = System.currentTimeMillis();
    /**
     * Zero means there was no earlier audio frame, so the first frame after disconnect gets no
     * concealment frame.
     */
    public volatile long lastAudioMillis;
    /** Mode cepat: polling 1 detik dan batas idle panjang. */
    public volatile boolean fastMode;

    /**
     * Each outgoing packet takes the next value, but only its low byte is sent, so 256 goes out as
     * 0.
     */
    public final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * The byte counters add 28 per datagram, the IPv4 and UDP header sizes (20 + 8), on top of the
     * payload.
     */
    public final AtomicLong txBytes = new AtomicLong(0);
    public final AtomicLong rxBytes = new AtomicLong(0);

    public Thread rxThread;
    public Thread watchdogThread;

    public BridgeClient(String host, int port, int dmrId, String password) {
        this.host = host;
        this.port = port;
        this.dmrId = dmrId;
        this.password = password;
    }

    /** Hentikan thread, tutup socket dan kembali ke DISCONNECTED. */
    public void disconnect() {
        // Clearing running first lets the loops end once the interrupts and the socket close below
        // wake them; the receive loop ignores the resulting socket error because running is false.
        running = false;
        if (rxThread != null) rxThread.interrupt();
        rxThread = null;
        if (watchdogThread != null) watchdogThread.interrupt();
        watchdogThread = null;
        DatagramSocket s = socket;
        if (s != null) s.close();
        socket = null;
        lastAudioMillis = 0;
        setState(ConnectionState.DISCONNECTED);
    }

    /** Kirim permintaan connect (paket tipe 16). */
    public void sendConnectRequest() {
        try {
            int seq = sequence.incrementAndGet();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(16);
            stream.write(seq & 0xff);
            stream.write(new byte[]{});
            send(stream.toByteArray());
        } catch (Throwable t) {
            // Rethrows the caught throwable unchanged, whether it is checked or not.
            throw sneakyThrow(t);
        }
    }

    public static void handlePacket(BridgeClient client, byte[] data) throws IOException, NoSuchAlgorithmException {
        final int senderSequence = data.length >= 2 ? (data[1] & 0xFF) : 0;
        final AppGlobals message;
        if (data.length >= 2) {
            int type = data[0] & 0xFF;
            byte[] payload = ArraysKt.copyOfRange(data, 2, data.length);
            if (type == 1) message = new AudioFrame(payload);
            else if (type == 17) {
                // Type 17 needs at least 32 payload bytes: bytes 0-15 become the salt and bytes
                // 16-31 the nonce, each decoded as UTF-8; extra bytes are ignored, and shorter
                // payloads become UNKNOWN.
                message = payload.length >= 32
                        ? new LoginChallenge(
                                new String(payload, 0, 16, Charsets.UTF_8),
                                new String(payload, 16, 16, Charsets.UTF_8))
                        : ControlSignal.UNKNOWN;
            }
            else if (type == 19) message = new LoginOk(new String(payload, Charsets.UTF_8));
            else if (type == 20) message = LoginRejected.INSTANCE;
            else if (type == 5) {
                // Type 5: an empty payload yields a null CallerInfo, eight or more bytes yield the
                // ints at offsets 0 and 4, and 1 to 7 bytes become UNKNOWN.
                if (payload.length == 0) message = new CallerInfoUpdate(null, senderSequence);
                else if (payload.length >= 8) message = new CallerInfoUpdate(new CallerInfo(AppGlobals.readInt(payload, 0), AppGlobals.readInt(payload, 4)), senderSequence);
                else message = ControlSignal.UNKNOWN;
            }
            else if (type == 6) {
                // Type 6: a first payload byte of 0 means join and any other value means not; the
                // remaining bytes are the callsign, so a one-byte payload gives an empty callsign.
                if (payload.length == 0) message = ControlSignal.UNKNOWN;
                else message = new UserNoticeUpdate(new UserNotice(payload[0] == 0, new String(payload, 1, payload.length - 1, Charsets.UTF_8), senderSequence));
            }
            else if (type == 7) message = ControlSignal.TIMEOUT;
            else if (type == 4) message = Heartbeat.INSTANCE;
            else message = ControlSignal.UNKNOWN;
        } else message = ControlSignal.UNKNOWN;

        if (message instanceof LoginChallenge) {
            if (client.state != ConnectionState.REGISTERED) client.setState(ConnectionState.LOGIN_PENDING);
            LoginChallenge challenge = (LoginChallenge) message;
            int seq = client.sequence.incrementAndGet();
            // Jawaban login: hash(nonce + hash(salt + password)).
            String digest = AppGlobals.hashHex(challenge.nonce.concat(AppGlobals.hashHex(challenge.salt.concat(client.password))));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(18);
            stream.write(seq & 0xff);
            stream.write(new byte[]{});
            stream.write(digest.getBytes(Charsets.UTF_8));
            client.send(stream.toByteArray());
        } else if (message instanceof LoginOk) client.setState(ConnectionState.REGISTERED);
        else if (message instanceof LoginRejected) client.setState(ConnectionState.REJECTED);
        else if (message instanceof AudioFrame) {
            if (client.state == ConnectionState.REGISTERED) {
                long now = System.currentTimeMillis();
                if (client.lastAudioMillis != 0) {
                    long gap = now - client.lastAudioMillis;
                    // Jeda 35-55 ms sejak frame terakhir: sisipkan frame PLC dulu.
                    if (gap >= 35 && gap < 56) {
                        // For example, frames 40 ms apart get one concealment frame before the
                        // decoded one, while 20 ms or 60 ms gaps get none.
                        byte[] plc = OpusCodec.INSTANCE.decodePlc();
                        if (plc != null && client.audioListener != null) client.audioListener.invoke(plc);
                    }
                }
                client.lastAudioMillis = now;
                byte[] pcm = OpusCodec.INSTANCE.decode(((AudioFrame) message).opusBytes);
                if (pcm != null && client.audioListener != null) client.audioListener.invoke(pcm);
            }
        } else if (message instanceof CallerInfoUpdate) {
            if (client.callerListener != null) client.callerListener.invoke(((CallerInfoUpdate) message).info);
        } else if (message instanceof UserNoticeUpdate) {
            if (client.userNoticeListener != null) client.userNoticeListener.invoke(((UserNoticeUpdate) message).notice);
        } else if (message instanceof ControlSignal && message.equals(ControlSignal.TIMEOUT)) {
            // Type 7 asks for a reconnect only if none is already in progress.
            if (!client.reconnecting) {
                client.reconnecting = true;
                if (client.reconnectListener != null) client.reconnectListener.invoke();
            }
        }
    }

    public void send(byte[] data) {
        // The socket and address are read once each; send errors are logged rather than thrown,
        // and txBytes grows only on success.
        DatagramSocket s = socket;
        if (s == null) return;
        InetAddress address = serverAddress;
        if (address == null) return;
        try {
            s.send(new DatagramPacket(data, data.length, address, port));
            txBytes.addAndGet(data.length + 28);
        } catch (Exception e) {
            Log.d(TAG_SEND, "Gagal kirim paket: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    public void setState(ConnectionState newState) {
        Log.d(TAG_STATUS, "regStatus: " + state + " -> " + newState);
        state = newState;
        BridgeCallbackAction listener = statusListener;
        if (listener != null) listener.invoke(newState);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
