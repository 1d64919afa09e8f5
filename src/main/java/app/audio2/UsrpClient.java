/*
 * Runs one UDP voice link to a reflector, with 32-byte packet headers around 20 ms blocks of 8 kHz
 * 16-bit PCM. runConnection owns the receive side. It binds the socket, registers, starts a
 * playback thread fed by a bounded queue, and loops on 100 ms receive timeouts. It passes each
 * packet from the reflector's address to handleReceived and drives the retry, keepalive,
 * port-change and reconnect timers from the shared state field. runTransmit reads the microphone
 * while transmitting is true, applies gain and optional effects, and sends keyed packets through
 * the same socket; on release it adds a tone and unkeyed silence. Volatile fields such as running,
 * transmitting, sessionId and state pass control between these loops, the setters, stopTransmit
 * and stopReceive.
 */
package app.audio2;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import effects.ReverbEffect;
import callbacks.CallbackLambda;

import app.audio.AllPassFilter;
import app.audio.AudioSettings;
import app.audio.BiquadFilter;
import app.audio.CombFilter;
import app.audio.Compressor;
import app.audio.DeviceChangeListener;
import app.audio.DynamicsProcessor;
import app.audio.GainProcessor;
import app.prefs.BackgroundTask;
import app.prefs.TalkgroupConfig;
import app.ui.StatusTextTask;

import com.bradatix.txrx.MainActivity;

import common.AppGlobals;

import effects.EchoEffect;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * DVSWITCH/USRP client: registers with a reflector (including the AUTH challenge),
 * plays received USRP audio and sends microphone audio while PTT is held.
 */
public final class UsrpClient {

    /**
     * Every outgoing packet starts with these four bytes, and handleReceived ignores any datagram
     * whose first four bytes differ.
     */
    public static final byte[] MAGIC = "USRP".getBytes(StandardCharsets.UTF_8);

    public final MainActivity context;
    /**
     * Receives all status text, toasts, RX/TX indicator changes and talker updates from both
     * worker loops.
     */
    public final MainActivity statusLog;

    /** Lazily fetches the system AudioManager on first use. */
    public final Lazy serviceLookup = LazyKt.lazy(new ServiceSupplier(this, 0));

    /**
     * runConnection reads this once at its start, and handleReceived reads it again for auth
     * replies and the DMR settings. stopReceive reads it to record where the link was. A null
     * target makes runConnection return at once.
     */
    public volatile TalkgroupConfig target;
    public volatile boolean running;
    public volatile boolean transmitting;
    /**
     * runConnection captures this value on start and leaves its loop when a received packet finds
     * it changed. handleReceived also skips talker metadata that is tagged with an older session.
     */
    public volatile int sessionId;
    /**
     * Multiplied into the receive gain; runConnection sets it from the music stream's volume ratio
     * when it connects.
     */
    public volatile float volumeScale = 1.0f;

    // Auto gain for the PHONE mic path.
    public final double targetRms = 6000.0;
    /**
     * A frame RMS below this, in raw 16-bit units, counts as silence for computeGain. The TX gain
     * then drifts back toward 1.0 instead of chasing noise.
     */
    public final double silenceThreshold = 80.0;
    public final float minGain = 1.0f;
    public final float maxGain = 4.0f;
    public final float attackGain = 0.5f;
    public final float releaseGain = 0.03f;
    /**
     * Smoothed state carried from frame to frame by computeGain rather than a setting; it stays
     * inside minGain..maxGain.
     */
    public volatile float agcGain = 1.0f;

    /**
     * Connection phase, moved by reflector replies in handleReceived and by the timers in
     * runConnection. It decides which of registration retries, port changes, keepalives and the
     * callsign fallback run.
     */
    public volatile ConnState state = ConnState.CONNECTING;
    // On in the data-saving mode (HEMAT DATA, dtx_experimental_enabled): runTransmit then thins
    // out the quiet frames.
    public volatile boolean dtxEnabled;
    public volatile boolean standby;
    public volatile boolean rxMuted;
    /** Set while the mixer's 5-second mic test runs; clearing it cancels the test. */
    public volatile boolean micTestRunning;
    public volatile long lastRxMs;               // last packet heard from the reflector
    /**
     * Set when PTT is released; runConnection compares the time since then with txHoldMs to decide
     * whether a keyed packet may light the RX indicator.
     */
    public volatile long txStopMs;
    public final long txHoldMs = 400L;           // ignore keyed RX packets briefly after PTT release
    /**
     * 0 disables the tone. playTone maps 1 to 5 and 7 to lists of steps and 6 to a frequency
     * sweep; any other value sends nothing.
     */
    public volatile int toneType;                // selectable alert/roger tone
    /**
     * Meter levels in 0..1, computed as RMS divided by 9000 and capped. They are reset to 0 when
     * either side stops.
     */
    public volatile float txLevel;
    public volatile float rxLevel;
    /**
     * Fixed extra gain on top of the AGC: txBoost multiplies every microphone frame and rxBoost
     * every received frame.
     */
    public volatile float txBoost = 1.5f;
    public volatile float rxBoost = 1.5f;
    public volatile float pitch = 1.0f;
    /**
     * inputFilter runs on every microphone frame before gain; the DSP objects below run only while
     * effectsEnabled is set. runTransmit clears the internal state of all of them before each
     * transmission.
     */
    public final BiquadFilter inputFilter = new BiquadFilter();
    public final BiquadFilter toneFilter = new BiquadFilter();
    public volatile float lowShelfDb;
    public volatile float highShelfDb;
    public final AudioSettings pitchShifter = new AudioSettings();
    public final ReverbEffect reverb = new ReverbEffect();
    public final EchoEffect echo = new EchoEffect();
    public final Compressor lowCut = new Compressor();
    public volatile float reverbLevel;
    public volatile float echoLevel;
    public volatile boolean lowCutOn = true;
    public final GainProcessor noiseGate = new GainProcessor();
    public final DynamicsProcessor compressor = new DynamicsProcessor();
    public final DynamicsProcessor presence = new DynamicsProcessor(0);
    public volatile int noiseGatePercent;
    public volatile int compressorPercent;
    public volatile float presenceDb;
    public volatile int outputTrimPercent = 100;
    /**
     * In runTransmit, PHONE picks the voice-communication source first, switches to communication
     * mode, and enables the TX AGC unless a Bluetooth headset is present. Any other mode tries the
     * plain mic source first and uses txBoost alone.
     */
    public volatile AudioSource micMode = AudioSource.PHONE;
    /**
     * State of the receive DC-block filter in handleReceived. It is kept in fields so the filter
     * runs on across packet boundaries instead of restarting every 20 ms.
     */
    public double prevSample;
    public double hpState;                       // DC-block high-pass state

    // Adaptive jitter estimate: EMA of inter-packet timing deviation.
    public Integer lastSeq;
    /**
     * Arrival time of the previous audio packet. 0 means none yet, so the first packet only seeds
     * it.
     */
    public long lastArrivalMs;
    public double jitterEstimate;
    public int jitterCount;
    /**
     * Output of the jitter estimator in handleReceived, held in 4..25, that is 80 to 500 ms at 20
     * ms per frame.
     */
    public volatile int jitterFrames = 4;        // adaptive delay in 20 ms frames
    /**
     * jitterTarget is the count of calm packets before the estimate is halved, and jitterWindowMs
     * the largest deviation that still counts as calm. jitterDecay is how many calm credits one
     * rough packet removes.
     */
    public final int jitterTarget = 150;
    public final double jitterWindowMs = 8.0;
    public final int jitterDecay = 40;

    /**
     * Shared by the receive loop, the auth and REG:OK handlers and the transmit path.
     * runConnection swaps it when it changes local port, and stopReceive closes it.
     */
    public DatagramSocket socket;
    public InetAddress address;
    // Remember where we connected and when, so a quick restart can take a fresh local port.
    public String lastHost;
    /**
     * Filled in by stopReceive. runConnection compares them with the new target to choose between
     * the preferred port and a fresh ephemeral one.
     */
    public int lastPort = -1;
    public long lastConnectMs;
    /**
     * Start of the current 6 s wait before the callsign fallback in runConnection; it restarts
     * whenever a new connection attempt begins.
     */
    public long reconnectAtMs;
    public boolean callsignSent;
    /**
     * The three low bytes of this value become the source id in sendCallsign's metadata packet.
     */
    public int sourceId;

    /**
     * Playback track of the running connection, or null. routeAudio pins its output device, and
     * runConnection stops and releases it on exit.
     */
    public volatile AudioTrack speakerTrack;
    public AudioDeviceCallback deviceCallback;
    /**
     * runConnection sets this at connect time. A true value lowers the RX AGC target and ceiling,
     * and turns on hardware noise suppression and echo cancellation for TX.
     */
    public volatile boolean headsetRouted;
    /**
     * Handle of the transmit worker; stopTransmit takes it and clears the field.
     */
    public Thread txThread;

    /**
     * One counter for every packet type, so audio, text, keepalive and tone packets share a single
     * rising sequence.
     */
    public final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * rxBytes adds every datagram from the reflector address; txBytes adds only sends that did not
     * throw.
     */
    public final AtomicLong rxBytes = new AtomicLong(0L);
    public final AtomicLong txBytes = new AtomicLong(0L);
    public String callsign = "";
    public String password = "";

    /**
     * In the shown code only playTone reads this, to scale the tone's peak.
     */
    public volatile float outputGain = 0.7f;
    public volatile boolean effectsEnabled;
    /**
     * false stops playTone from sending anything, whatever toneType holds.
     */
    public volatile boolean tonesEnabled = true;
    /**
     * Receive-side AGC state and limits used by handleReceived. The headset variants lower the
     * target RMS and the gain ceiling while audio is routed to a headset.
     */
    public volatile float agcCurrent = 1.0f;
    public final double agcTargetRms = 6500.0;
    public final double agcTargetRmsHeadset = 4200.0;
    public final double silenceRms = 120.0;
    public final float agcMinGain = 0.5f;
    public final float agcMaxGain = 3.5f;
    public final float agcMaxGainHeadset = 2.0f;
    public final float agcAttack = 0.45f;
    public final float agcRelease = 0.04f;
    public final double limiterKnee = 26000.0;
    public final double limiterRange = 6767.0;

    public UsrpClient(MainActivity context, MainActivity statusLog) {
        this.context = context;
        this.statusLog = statusLog;
    }

    /** Type-5 text message: [5, length] followed by the text. */
    public static byte[] buildMessage(String text) {
        // The length field is a single byte, placed right after the type byte 5.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return ArraysKt.plus(new byte[]{5, (byte) bytes.length}, bytes);
    }

    /** RMS of 16-bit little-endian PCM, scaled to 0..1. */
    public static float rmsLevel(byte[] data) {
        // An empty or one-byte array has no complete sample and yields 0.
        if (data.length == 0) return 0f;
        double sum = 0.0;
        int n = 0;
        int at = 0;
        while (at + 1 < data.length) {
            // Builds a signed little-endian sample: the high byte keeps its sign and the low byte
            // is masked to 0..255. A trailing odd byte is ignored.
            double sample = (short) ((data[at + 1] << 8) | (data[at] & 0xff));
            sum += sample * sample;
            n++;
            at += 2;
        }
        if (n == 0) return 0f;
        // Full scale is an RMS of 9000: an RMS of 4500 gives 0.5, and anything above 9000 reads as
        // 1.0.
        return (float) RangesKt.coerceAtMost(Math.sqrt(sum / n) / 9000.0, 1.0);
    }

    /**
     * Opens 8 kHz mono 16-bit capture on one source, with a buffer of at least 2560 bytes: 1280
     * samples, or eight 20 ms frames. Any failure, thrown or reported through the state check,
     * releases the object and returns null, so runTransmit can try its fallback source.
     */
    public static final AudioRecord openRecorder(int minBuf, int source) {
        try {
            AudioRecord ar = new AudioRecord(source, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2560));
            if (ar.getState() == AudioRecord.STATE_INITIALIZED) return ar;
            ar.release();
        } catch (Exception ignored) {}
        return null;
    }

    /** Release PTT: stop sending audio packets (the link stays open for RX). */
    public final synchronized void stopTransmit() {
        // Repeated calls do nothing, so both stopReceive and other callers can call it freely.
        if (!transmitting) return;
        transmitting = false;
        // Starts the 400 ms window in which runConnection does not let keyed packets light the RX
        // indicator.
        txStopMs = System.currentTimeMillis();
        txLevel = 0f;
        Thread t = txThread;
        txThread = null;
        // The old thread goes to a newly started thread named usrp-tx-join. This synchronized
        // method therefore returns without waiting for runTransmit to finish its tone and
        // end-of-transmission packets.
        if (t != null) ThreadsKt.thread(true, false, null, "usrp-tx-join", -1, (Function0) new CallbackLambda(7, t));
    }

    public final float computeGain(double rms) {
        // On silence the gain moves 3 % of the way toward 1.0 each frame, e.g. 3.0 becomes 2.94,
        // so noise between words is not boosted.
        if (rms < silenceThreshold) {
            agcGain += (1.0f - agcGain) * releaseGain;
            return RangesKt.coerceIn(agcGain, minGain, maxGain);
        }
        // The desired gain brings the frame to targetRms. An RMS of 2000 asks for 3.0; an RMS of
        // 12000 asks for 0.5, which is clamped to 1.0.
        float desiredGain = RangesKt.coerceIn((float) (targetRms / rms), minGain, maxGain);
        // attackGain applies when the gain must fall and releaseGain when it may rise. From 1.0
        // toward 3.0 the first step reaches 1.06; from 2.0 toward 1.0 it reaches 1.5 at once.
        float rate = desiredGain < agcGain ? attackGain : releaseGain;
        agcGain += (desiredGain - agcGain) * rate;
        agcGain = RangesKt.coerceIn(agcGain, minGain, maxGain);
        return agcGain;
    }

    /** Scales PCM by {@code gain} with soft limiting; returns the samples and their level. */
    public final Pair applyGain(byte[] data, float gain) {
        // With gain 1.0 the input array itself is returned, not a copy.
        if (data.length == 0) return new Pair(data, 0.0f);
        if (gain == 1.0f) return new Pair(data, rmsLevel(data));
        // Every other gain works on a copy, leaving the caller's array untouched.
        byte[] out = Arrays.copyOf(data, data.length);
        double sum = 0.0;
        int n = 0;
        int at = 0;
        while (at + 1 < out.length) {
            double sample = (short) ((out[at + 1] << 8) | (out[at] & 0xff));
            // Example: a sample of 20000 at gain 1.5 gives 30000, which softLimit brings to about
            // 29592 before the final clamp.
            int clamped = RangesKt.coerceIn((int) softLimit(sample * gain), -32768, 32767);
            out[at] = (byte) (clamped & 0xff);
            out[at + 1] = (byte) ((clamped >> 8) & 0xff);
            double c = clamped;
            sum += c * c;
            n++;
            at += 2;
        }
        // The level is measured after limiting, on the same 9000 full-scale basis as rmsLevel.
        Float level = n != 0 ? (float) RangesKt.coerceAtMost(Math.sqrt(sum / n) / 9000.0, 1.0) : 0.0f;
        return new Pair(out, level);
    }

    /**
     * Bind a local UDP port, retrying a few times. Some reflectors reject an
     * ephemeral local port, so we prefer the given one and only fall back to a
     * random port if it stays busy.
     */
    public final DatagramSocket bindSocket(int port) throws SocketException {
        Throwable lastErr = null;
        for (int attempt = 0; attempt < 4; attempt++) {
            DatagramSocket s = null;
            try {
                // The socket is created unbound because the reuse option has a defined effect only
                // when it is set before bind.
                s = new DatagramSocket(null);
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress(port));
                return s;
            } catch (Exception e) {
                // A failed attempt closes its socket before the 250 ms pause, so no half-opened
                // socket is kept. The four tries take about one second in all.
                if (s != null) s.close();
                lastErr = e;
                try { Thread.sleep(250); } catch (InterruptedException ignored) {}
            }
        }
        statusLog.showToastOnMain("Port lokal " + port + " gagal dipakai setelah 4x percobaan ("
                + (lastErr != null && lastErr.getMessage() != null ? lastErr.getMessage() : "-")
                + ") - fallback ke port acak. Registrasi/TX kemungkinan DITOLAK sebagian reflector yang strict soal port lokal.");
        // The fallback binds an ephemeral local port chosen by the system.
        return new DatagramSocket();
    }

    /** Packet payloads shorter than one 20 ms block are padded with silence to 320 bytes. */
    public final byte[] buildPacket(boolean withAudio, int type, byte[] payload) {
        byte[] body = payload;
        // Example: a 3-byte text payload gets 317 zero bytes. Payloads of 320 bytes or more are
        // kept whole.
        if (body.length < 320) {
            body = ArraysKt.plus(body, new byte[320 - body.length]);
        }
        // The header is 32 bytes: 4 magic, 4 sequence, 4 memory, 4 key flag, 4 talkgroup, 1 type,
        // 3 filler and two 4-byte fields. handleReceived reads the sequence at offset 4, the key
        // flag at 12 and the type at 20 from this layout.
        ByteBuffer b = ByteBuffer.allocate(body.length + 32);
        b.order(ByteOrder.BIG_ENDIAN);
        b.put(MAGIC);
        // Incremented for every packet built, including packets that sendPacket later fails to
        // send.
        b.putInt(sequence.getAndIncrement());
        b.putInt(0);                         // memory
        b.putInt(withAudio ? 1 : 0);         // PTT (key) flag
        b.putInt(0);                         // talkgroup
        b.put((byte) type);                  // packet type
        b.put((byte) 0); b.put((byte) 0); b.put((byte) 0); // three filler bytes
        b.putInt(0); b.putInt(0);            // mpxid, reserved
        b.put(body);
        return b.array();
    }

    /** Stop everything: transmit, receive, socket. */
    public final synchronized void stopReceive() {
        // Calling it twice is harmless; only the first call records the target and clears running.
        if (!running) return;
        TalkgroupConfig tg = target;
        if (tg != null) {
            // Saved before running is cleared, so runConnection can recognise a reconnect to the
            // same host and port within 60 s.
            lastHost = tg.hostname;
            lastPort = tg.rxPort;
            lastConnectMs = System.currentTimeMillis();
        }
        running = false;
        // Transmission ends before the socket is closed. runConnection sees running false after at
        // most one 100 ms receive timeout, or at once when the closed socket makes receive throw.
        // It then breaks without a toast and releases the audio resources itself.
        stopTransmit();
        try {
            DatagramSocket s = socket;
            if (s != null) s.close();
        } catch (Exception ignored) {}
        socket = null;
        rxLevel = 0f;
        txLevel = 0f;
    }

    /** Routes playback to the phone speaker, or away from it while a headset is connected. */
    public final void routeAudio() {
        try {
            // Either headset type counts. With one present, playback is handed back to the system
            // route instead of the speaker.
            boolean headset = isWiredConnected() || isBluetoothConnected();
            if (!headset) {
                if (!getAudioManager().isSpeakerphoneOn()) getAudioManager().setSpeakerphoneOn(true);
                // On API 23 and later the track is also pinned to the built-in speaker, if one is
                // listed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioDeviceInfo[] outs = getAudioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                    AudioDeviceInfo spk = null;
                    for (AudioDeviceInfo d : outs) { if (d.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) { spk = d; break; } }
                    if (spk != null) {
                        AudioTrack track = speakerTrack;
                        if (track != null) track.setPreferredDevice(spk);
                    }
                }
            } else {
                if (getAudioManager().isSpeakerphoneOn()) getAudioManager().setSpeakerphoneOn(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioTrack track = speakerTrack;
                    // A null preferred device returns routing to the system.
                    if (track != null) track.setPreferredDevice(null);
                }
            }
        } catch (Exception ignored) {}
    }

    public final AudioManager getAudioManager() {
        // The AudioManager comes from the lazy lookup: created on the first call and reused
        // afterwards.
        return (AudioManager) serviceLookup.getValue();
    }

    /** Returns the packet's key flag, or null when it carried no playable audio. */
    public final Boolean handleReceived(byte[] data, int length,
                                        LinkedBlockingQueue<byte[]> playQueue, int packetSession) {
        // Anything shorter than the 32-byte header, or without the magic, returns null.
        // runConnection treats that as neither keyed nor unkeyed.
        if (length < 32) return null;
        for (int i = 0; i < 4; i++) if (data[i] != MAGIC[i]) return null;
        int sequenceNo = ByteBuffer.wrap(data, 4, 4).order(ByteOrder.BIG_ENDIAN).getInt();
        boolean keyed = ByteBuffer.wrap(data, 12, 4).order(ByteOrder.BIG_ENDIAN).getInt() != 0;
        // Type 0 is 16-bit PCM, 6 is mu-law audio and 2 carries text or metadata; audio of any
        // other type is dropped further down.
        int type = data[20] & 0xff;
        // Let text replies through even mid-TX (auth/registration); drop only audio while transmitting.
        if (transmitting && type != 2) return keyed;
        // The payload is copied out of the shared receive buffer, so runConnection can reuse that
        // buffer for the next datagram while the copy goes on to the play queue.
        byte[] payload = ArraysKt.copyOfRange(data, 32, length);

        if (type == 2) {
            // A first byte of 8 marks talker metadata, the layout sendCallsign builds; anything
            // else in a type-2 packet is read as text.
            if (payload.length == 0 || (payload[0] & 0xff) != 8) {
                // Text / reply message - detect auth challenge and reg result.
                String text = new String(payload, StandardCharsets.UTF_8);
                // Text ends at the first NUL, because packets are padded with zeros to 320 bytes.
                int nul = text.indexOf('\0');
                if (nul != -1) text = text.substring(0, nul);
                text = StringsKt.trim(text).toString();
                if (StringsKt.startsWith(text, "REG:AUTH:", false)) {
                    String challenge = StringsKt.trim(StringsKt.removePrefix(text, "REG:AUTH:")).toString();
                    // AUTH_PENDING blocks the callsign fallback and the keepalive but keeps the 20
                    // s port change armed in runConnection.
                    state = ConnState.AUTH_PENDING;
                    statusLog.showStatusOnUi("\ud83d\udd11 Menerima tantangan autentikasi dari reflector, membalas otomatis...");
                    DatagramSocket sock = socket;
                    // Without a socket, address or target there is nowhere to answer, and the
                    // challenge is dropped.
                    if (sock == null) return null;
                    InetAddress addr = address;
                    if (addr == null) return null;
                    TalkgroupConfig tg = target;
                    if (tg == null) return null;
                    try {
                        // The reply is AUTH: followed by the SHA-512 digest of password plus
                        // challenge. The 64 digest bytes are written with the hex formatter and no
                        // separator, and the reply goes out unkeyed as type 2.
                        MessageDigest digest = MessageDigest.getInstance("SHA-512");
                        byte[] input = (password + challenge).getBytes(StandardCharsets.UTF_8);
                        byte[] hash = digest.digest(input);
                        byte[] resp = "AUTH:".concat(ArraysKt.joinToString(hash, "", "", "", -1, "...", ByteFormatter.HEX_BYTE_PADDED)).getBytes(StandardCharsets.UTF_8);
                        sendPacket(sock, addr, tg.txPort, buildPacket(false, 2, resp));
                        return null;
                    } catch (Exception ignored) {}
                    return null;
                }
                if (StringsKt.startsWith(text, "REG:OK", false)) {
                    // previous is kept so that a repeated REG:OK only refreshes the status text
                    // and does not resend the callsign or the DMR settings.
                    ConnState previous = state;
                    state = ConnState.REGISTERED;
                    statusLog.showStatusOnUi("Registrasi diterima server (REG:OK).");
                    if (previous == ConnState.REGISTERED) return null;
                    DatagramSocket sock = socket; InetAddress addr = address; TalkgroupConfig tg = target;
                    if (sock == null || addr == null || tg == null) return null;
                    // The step into REGISTERED is the link coming up (StatusTextTask 2 chimes for it).
                    statusLog.showStatusOnUi("Tersambung ke " + tg.label);
                    // The callsign metadata goes out on each step into REGISTERED. A failure here
                    // does not stop the DMR settings that follow.
                    try { sendCallsign(sock, addr, tg); } catch (Exception ignored) {}
                    // Only hosts whose name contains this domain, compared ignoring case, receive
                    // the DMR settings; other reflectors stop here.
                    if (!StringsKt.contains(tg.hostname, "dmrid.org", true)) return null;
                    // Send ambeMode/txTs/talkgroup in series so the reflector applies the DMR config.
                    try {
                        int txPort = tg.txPort;
                        int tgNumber = tg.tgNumber;
                        sendPacket(sock, addr, txPort, buildPacket(false, 4, buildMessage("ambeMode=DMR")));
                        // The three 15 ms pauses run on the receive thread, so the next receive
                        // starts about 45 ms later.
                        Thread.sleep(15);
                        sendPacket(sock, addr, txPort, buildPacket(false, 4, buildMessage("txTs=2")));
                        Thread.sleep(15);
                        sendPacket(sock, addr, txPort, buildPacket(false, 4, buildMessage("tgs=" + tgNumber)));
                        Thread.sleep(15);
                        byte[] tgText = String.valueOf(tgNumber).getBytes(StandardCharsets.UTF_8);
                        // Last comes a type-1 packet whose text is the talkgroup number, e.g.
                        // talkgroup 91 is sent as the two bytes of "91".
                        sendPacket(sock, addr, txPort, buildPacket(false, 1, tgText));
                        return null;
                    } catch (Exception ignored) {}
                    return null;
                }
                if (StringsKt.startsWith(text, "REG:UNREG", false)) {
                    // REJECTED stops the registration retries and the callsign fallback.
                    // runConnection's 20 s port change still returns the state to CONNECTING.
                    state = ConnState.REJECTED;
                    statusLog.showToastOnMain("Registrasi DITOLAK server (REG:UNREG).\nPeriksa Callsign/DMR ID/Password, atau mungkin ada koneksi lain dengan identitas sama.");
                    return null;
                }
                // Server is restarting: go back to connecting.
                if (StringsKt.startsWith(text, "EXITING", false)) {
                    state = ConnState.CONNECTING;
                    // Restarting reconnectAtMs and clearing callsignSent re-arm the 6 s callsign
                    // fallback for the new attempt.
                    reconnectAtMs = System.currentTimeMillis();
                    callsignSent = false;
                    statusLog.showStatusOnUi("Server sedang restart, mencoba tersambung lagi ...");
                    return null;
                }
                // Reflector notice (INFO:MSG:<text>) shown on the UI.
                if (StringsKt.startsWith(text, "INFO:MSG:", false)) {
                    String notice = StringsKt.trim(StringsKt.removePrefix(text, "INFO:MSG:")).toString();
                    // An empty notice is not shown and falls through to the final return.
                    if (notice.length() > 0) {
                        MainActivity ui = statusLog;
                        ui.uiHandler.post(new StatusTextTask(1, ui, notice));
                        return null;
                    }
                }
                return null;
            }

            // Talker metadata: 3-byte source id at offset 2, name (or JSON) from offset 14.
            if (state == ConnState.CONNECTING) state = ConnState.RX_ONLY;
            // Talker updates are skipped while transmitting, for packets of an older session, and
            // for payloads too short to reach the name at offset 14.
            if (!transmitting && packetSession == sessionId && payload.length >= 15) {
                // The source id is three big-endian bytes: 0x01 0x02 0x03 gives 66051.
                int source = ((payload[2] & 0xff) << 16) | ((payload[3] & 0xff) << 8) | (payload[4] & 0xff);
                int end = payload.length;
                for (int i = 14; i < payload.length; i++) {
                    if (payload[i] == 0) { end = i; break; }
                }
                byte[] nameBytes = end > 14 ? ArraysKt.copyOfRange(payload, 14, end) : new byte[0];
                String name = StringsKt.trim(StringsKt.trim(new String(nameBytes, StandardCharsets.UTF_8)).toString()).toString();
                // A name that looks like a JSON object is parsed: a non-empty call field wins,
                // otherwise the name field is used. Text that fails to parse is kept as it was.
                if (StringsKt.startsWith(name, "{", false) && name.endsWith("}")) {
                    try {
                        JSONObject json = new JSONObject(name);
                        String call = StringsKt.trim(json.optString("call", "")).toString();
                        if (call.length() > 0) {
                            name = call;
                        } else {
                            name = StringsKt.trim(json.optString("name", "")).toString();
                        }
                    } catch (Exception ignored) {}
                }
                // Falls back to the numeric id when no name is given, or to an empty label when
                // the id is 0 as well.
                String label = name.length() == 0 ? (source != 0 ? String.valueOf(source) : "") : name;
                statusLog.onIncomingTalker(source, label);
            }
            return null;
        }

        // Audio packets with no payload have nothing to play and return null.
        if (payload.length == 0) return null;

        // Drop retransmitted audio that is slightly older than the last accepted packet.
        Integer prev = lastSeq;
        if (prev != null) {
            // Example: after sequence 1000, packet 990 (difference -10) is dropped. Packet 900
            // (difference -100) is accepted and becomes the new reference, so a sender whose
            // counter starts over is followed.
            int back = sequenceNo - prev;
            if (-50 <= back && back < 0) return null;
        }
        lastSeq = sequenceNo;

        // Update inter-packet jitter stats (EMA of timing variance).
        long now = System.currentTimeMillis();
        if (lastArrivalMs != 0L) {
            // Gaps over 100 ms count as a pause in the stream, not as jitter, and only reset the
            // arrival reference.
            long gap = now - lastArrivalMs;
            if (gap <= 100L) {
                double dev = Math.abs(gap - 20.0);
                double estimate = jitterEstimate;
                // The estimate rises fast (alpha 0.3) and falls slowly (0.1). A 35 ms gap gives a
                // deviation of 15, and from an estimate of 5 the new estimate is 0.3×15 + 0.7×5 =
                // 8.
                double alpha = dev > estimate ? 0.3 : 0.1;
                jitterEstimate = estimate == 0.0 ? dev : alpha * dev + (1.0 - alpha) * estimate;
                if (dev < jitterWindowMs) {
                    // Each 150 calm packets, net of 40 taken away for every rough packet, halve
                    // the estimate so the delay can shrink again.
                    if (++jitterCount >= jitterTarget) { jitterEstimate *= 0.5; jitterCount = 0; }
                } else {
                    jitterCount = Math.max(0, jitterCount - jitterDecay);
                }
                // The delay is 4 frames plus one per 20 ms of estimate: an estimate of 8 gives 4
                // frames and 60 gives 7. The result is held in 4..25.
                jitterFrames = RangesKt.coerceIn((int) (jitterEstimate / 20.0) + 4, 4, 25);
            }
        }
        lastArrivalMs = now;

        if (type != 0) {
            // Types other than 0 and 6 return null here, after they have already updated lastSeq
            // and the jitter state.
            if (type != 6) return null;
            // Type 6: mu-law samples, expanded to 16-bit little-endian PCM.
            byte[] pcm = new byte[payload.length * 2];
            int o = 0;
            for (int i = 0; i < payload.length; i++) {
                // G.711 mu-law expansion: the byte is inverted, the low four bits give the
                // mantissa, bits 4-6 the exponent and bit 7 the sign. Byte 0xFF decodes to 0 and
                // byte 0x00 to -32124. Each input byte becomes two output bytes, so 160 bytes of
                // mu-law fill a 320-byte PCM block.
                int u = ~(payload[i] & 0xff);
                int sample = ((((u & 0xf) << 3) + 132) << (((u & 0xff) >> 4) & 7)) - 132;
                if ((u & 0x80) != 0) sample = -sample;
                pcm[o++] = (byte) (sample & 0xff);
                pcm[o++] = (byte) ((sample >> 8) & 0xff);
            }
            payload = pcm;
        }

        // Voice-path DC-block high-pass (always on).
        byte[] out = payload;
        double roughLevel = 0.0;
        if (out.length != 0) {
            byte[] copy = Arrays.copyOf(out, out.length);
            double sum = 0.0; int n = 0;
            int at = 0;
            while (at + 1 < copy.length) {
                double x = (short) ((copy[at + 1] << 8) | (copy[at] & 0xff));
                // y = 0.995·y_prev + x − x_prev removes any constant offset. A steady input of
                // 1000 after silence gives 1000 once, then 995, and keeps decaying by 0.5 % per
                // sample toward 0.
                double y = hpState * 0.995 + (x - prevSample);
                prevSample = x; hpState = y;
                // A sharp step can push the filter output past the 16-bit range, so it is
                // soft-limited and clamped before it is stored.
                int s = RangesKt.coerceIn((int) softLimit(y), -32768, 32767);
                copy[at] = (byte) (s & 0xff);
                copy[at + 1] = (byte) ((s >> 8) & 0xff);
                double sd = s;
                sum += sd * sd; n++;
                at += 2;
            }
            out = copy;
            // roughLevel is in raw sample units, unlike rmsLevel, so it compares directly with
            // silenceRms and the AGC targets.
            roughLevel = n != 0 ? Math.sqrt(sum / n) : 0.0;
        }
        boolean headset = headsetRouted;
        // With a headset the RX AGC aims lower and boosts less: target 4200 and ceiling 2.0
        // instead of 6500 and 3.5.
        double targetLevel = headset ? agcTargetRmsHeadset : agcTargetRms;
        float upperGain = headset ? agcMaxGainHeadset : agcMaxGain;
        float localGain;
        // Example on the speaker: a level of 2000 asks for 3.25, and from 1.0 the gain rises by 4
        // % of the gap, to 1.09. A louder level that asks for less than the current gain moves 45
        // % of the way at once.
        if (roughLevel < silenceRms) {
            agcCurrent += (1.0f - agcCurrent) * agcRelease;
            localGain = RangesKt.coerceIn(agcCurrent, agcMinGain, upperGain);
        } else {
            float desiredGain = RangesKt.coerceIn((float) (targetLevel / roughLevel), agcMinGain, upperGain);
            float easing = desiredGain < agcCurrent ? agcAttack : agcRelease;
            agcCurrent += (desiredGain - agcCurrent) * easing;
            agcCurrent = RangesKt.coerceIn(agcCurrent, agcMinGain, upperGain);
            localGain = agcCurrent;
        }

        float playbackVolume = volumeScale;
        float muteFactor = rxMuted ? 0.0f : 1.0f;
        // The AGC gain, rxBoost and volume are multiplied together, e.g. 1.09 × 1.5 × 0.8 ≈ 1.31.
        // Muting makes the factor 0, so applyGain writes silence, and that silent block is still
        // queued.
        Pair result = applyGain(out, localGain * rxBoost * playbackVolume * muteFactor);
        out = (byte[]) result.getFirst();
        // rxLevel is the level after all gains, so it reads 0 while muted.
        rxLevel = ((Number) result.getSecond()).floatValue();

        if (!transmitting) {
            // 40 blocks of 20 ms cap the backlog at 800 ms. On overflow the oldest block is
            // discarded before the new one is added.
            if (playQueue.size() >= 40) playQueue.poll();   // keep latency bounded; drop oldest
            playQueue.offer(out);
        }
        // Returns the key flag so runConnection can switch the RX indicator.
        return keyed;
    }

    public final boolean isBluetoothConnected() {
        // On API 23 and later both SCO and A2DP outputs count; older releases fall back to the
        // A2DP flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo d : getAudioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) return true;
            }
            return false;
        }
        return getAudioManager().isBluetoothA2dpOn();
    }

    public final boolean isWiredConnected() {
        // Wired headsets, wired headphones and USB headsets count; older releases use the
        // wired-headset flag only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo d : getAudioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (d.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || d.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || d.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) return true;
            }
            return false;
        }
        return getAudioManager().isWiredHeadsetOn();
    }

    public final boolean isRxMuted() { return rxMuted; }

    /** Sends the selected alert/roger tone as USRP audio packets. */
    public final void playTone(DatagramSocket sock, InetAddress addr, TalkgroupConfig tg) {
        // Nothing is sent when tones are off or no tone is selected.
        if (!tonesEnabled || toneType == 0) return;
        int type = toneType;
        // Peak sample value: outputGain clamped to 0..1, times 90 % of full scale, so 0.7 gives
        // about 20643.
        float amplitude = RangesKt.coerceIn(outputGain, 0.0f, 1.0f) * 32767.0f * 0.9f;
        List blocks = CollectionsKt.emptyList();
        if (type != 0) {
            byte[] audio = null;
            if (type != 6) {
                // Steps of (frequency Hz, duration ms); 0 Hz is a pause.
                List steps;
                switch (type) {
                    case 1:
                        steps = CollectionsKt.listOf(new Pair(1500, 120));
                        break;
                    case 2:
                        steps = CollectionsKt.listOf(new Pair[]{new Pair(1500, 90), new Pair(0, 40), new Pair(1900, 90)});
                        break;
                    case 3: {
                        // Six 25 ms steps rising by 250 Hz each: 800, 1050, 1300, 1550, 1800 and
                        // 2050 Hz, 150 ms in all.
                        IntRange range = RangesKt.until(0, 6);
                        ArrayList<Pair> rising = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                        Iterator iterator = range.iterator();
                        while (iterator.hasNext()) {
                            int i = ((IntIterator) iterator).nextInt();
                            rising.add(new Pair(i * 250 + 800, 25));
                        }
                        steps = rising;
                        break;
                    }
                    case 4: {
                        // The same six steps in reverse, from 2050 Hz down to 800 Hz.
                        IntRange range = RangesKt.until(0, 6);
                        ArrayList<Pair> falling = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                        Iterator iterator = range.iterator();
                        while (iterator.hasNext()) {
                            int i = ((IntIterator) iterator).nextInt();
                            falling.add(new Pair(2050 - i * 250, 25));
                        }
                        steps = falling;
                        break;
                    }
                    case 5:
                        steps = CollectionsKt.listOf(new Pair[]{new Pair(1200, 60), new Pair(1700, 60),
                                new Pair(1200, 60), new Pair(1700, 60)});
                        break;
                    case 7:
                        steps = CollectionsKt.listOf(new Pair[]{new Pair(1300, 70), new Pair(0, 15), new Pair(950, 110)});
                        break;
                    default:
                        steps = CollectionsKt.emptyList();
                        break;
                }
                // An unknown type leaves the steps empty, so audio stays null and no packet is
                // sent.
                if (!steps.isEmpty()) {
                    int total = 0;
                    // Each step needs ms × 8 samples of 2 bytes each: 120 ms is 960 samples, or
                    // 1920 bytes.
                    for (Object s : steps) total += ((Number) ((Pair) s).getSecond()).intValue() * 8000 / 1000 * 2;
                    ArrayList<Byte> samples = new ArrayList<>(total);
                    for (Pair step : (List<Pair>) steps) {
                        int frequency = ((Number) step.getFirst()).intValue();
                        int frames = ((Number) step.getSecond()).intValue() * 8000 / 1000;
                        // Each ramp covers half the step, up to 40 samples (5 ms): a 25 ms step of
                        // 200 samples gets 40-sample ramps. Pauses ignore the envelope.
                        int fade = Math.max(1, Math.min(40, frames / 2));
                        for (int i = 0; i < frames; i++) {
                            int s;
                            if (frequency <= 0) {
                                s = 0;
                            } else {
                                // Smooth attack/decay ramp so tones never start/stop with a click.
                                float envelope;
                                if (i < fade) envelope = (float) i / fade;
                                else if (i < frames - fade) envelope = 1f;
                                else envelope = (float) (frames - 1 - i) / fade;
                                double amp = envelope * amplitude;
                                // The phase restarts at 0 for each step, because the sine uses the
                                // sample index within that step.
                                s = (int) (Math.sin(frequency * 6.283185307179586 * i / 8000) * amp);
                            }
                            samples.add((byte) (s & 0xff));
                            samples.add((byte) ((s >> 8) & 0xff));
                        }
                    }
                    audio = new byte[samples.size()];
                    for (int i = 0; i < audio.length; i++) audio[i] = samples.get(i);
                }
            } else {
                // Falling sweep from 2400 Hz to 500 Hz over 220 ms with a fast decay.
                audio = new byte[3520];
                // The phase is summed sample by sample, so the falling frequency never jumps. The
                // 1760 samples fill 3520 bytes, eleven 320-byte packets.
                double phase = 0.0;
                for (int i = 0; i < 1760; i++) {
                    double t = i;
                    double progress = t / 1760;
                    phase += Math.pow(0.20833333333333334, progress) * 2400.0 * 6.283185307179586 / 8000;
                    // The amplitude ramps up linearly over the first 24 samples (3 ms), then
                    // decays as e^(-6·progress), ending near 0.25 % of the peak.
                    double amp = amplitude * (i < 24 ? t / 24 : Math.exp(progress * -6.0));
                    int s = RangesKt.coerceIn((int) (Math.sin(phase) * amp), -32768, 32767);
                    audio[i * 2] = (byte) (s & 0xff);
                    audio[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
                }
            }
            if (audio != null) {
                ArrayList<byte[]> chunks = new ArrayList<>();
                blocks = chunks;
                // Cuts the audio into 320-byte, 20 ms blocks. Tone 7 lasts 195 ms, or 3120 bytes:
                // nine full blocks plus 240 bytes that are zero-padded into a tenth.
                for (int i = 0; i < audio.length; i += 320) {
                    int left = audio.length - i;
                    if (left >= 320) {
                        chunks.add(ArraysKt.copyOfRange(audio, i, i + 320));
                    } else {
                        byte[] block = new byte[320];
                        System.arraycopy(audio, i, block, 0, left);   // last short block: pad with silence
                        chunks.add(block);
                    }
                }
            }
        }
        // Blocks go out keyed as type 0, 20 ms apart, so the calling thread is busy for the whole
        // length of the tone.
        for (byte[] block : (List<byte[]>) blocks) {
            sendPacket(sock, addr, tg.txPort, buildPacket(true, 0, block));
            try { Thread.sleep(20); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Example: volume 12 of 15 gives 0.8. A maximum of 0 or below, or any error, gives 1, which
     * leaves received audio at full level.
     */
    public final float getStreamVolumeRatio() {
        try {
            int max = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max <= 0) return 1f;
            int s = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            return RangesKt.coerceIn((float) s / max, 0f, 1f);
        } catch (Exception e) { return 1f; }
    }

    /**
     * Undoes the audio changes made by runConnection and runTransmit: device callback, audio
     * focus, Bluetooth SCO, speakerphone and mode. A failure in any step except stopping SCO skips
     * the steps after it.
     */
    public final void resetAudioRoute() {
        try {
            AudioDeviceCallback cb = deviceCallback;
            if (cb != null) getAudioManager().unregisterAudioDeviceCallback(cb);
            deviceCallback = null;
            getAudioManager().abandonAudioFocus(null);
            // Stop the Bluetooth SCO link if it was left open.
            if (getAudioManager().isBluetoothScoOn()) {
                try { getAudioManager().stopBluetoothSco(); } catch (Exception ignored) {}
                getAudioManager().setBluetoothScoOn(false);
            }
            if (getAudioManager().isSpeakerphoneOn()) getAudioManager().setSpeakerphoneOn(false);
            getAudioManager().setMode(AudioManager.MODE_NORMAL);
        } catch (Exception ignored) {}
    }

    // ── Receive worker loop ───────────────────────────────────────────────

    public final void runConnection() {
        // The target is read once, so a change made while this loop runs takes effect only on the
        // next connection.
        TalkgroupConfig tg = target;
        if (tg == null) return;
        // If sessionId is changed while the loop runs, the loop ends after its next received
        // packet.
        final int session = sessionId;
        statusLog.showStatusOnUi("Menghubungkan ke " + tg.label + " ...");

        InetAddress addr;
        DatagramSocket sock;
        try {
            addr = InetAddress.getByName(tg.hostname);
            // Reconnecting to the same reflector within a minute: take a fresh local port.
            boolean quickRejoin = Objects.equals(tg.hostname, lastHost)
                    && tg.rxPort == lastPort
                    && (System.currentTimeMillis() - lastConnectMs) < 60_000L;
            if (quickRejoin) {
                statusLog.showStatusOnUi("Menyambung ulang ke " + tg.label + " (port baru, percepat rejoin) ...");
                sock = new DatagramSocket();
            } else {
                sock = bindSocket(tg.rxPort);
            }
            // The 100 ms receive timeout wakes the loop at least ten times a second without
            // traffic, so its timers and the RX indicator grace period keep running.
            sock.setSoTimeout(100);
        } catch (Exception e) {
            // A failed name lookup or bind ends the attempt with running false, before any audio
            // resource is opened.
            statusLog.showToastOnMain("Gagal menyiapkan koneksi ke " + tg.label + "\n" + e.getMessage());
            running = false;
            return;
        }
        // Buffer sizes are only a hint to the system, and a refusal is ignored.
        try { sock.setReceiveBufferSize(256 * 1024); } catch (Exception ignored) {}
        try { sock.setSendBufferSize(256 * 1024); } catch (Exception ignored) {}
        // Published for handleReceived's replies and for stopReceive, which closes it from another
        // thread.
        socket = sock;
        address = addr;

        try { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO); } catch (Throwable ignored) {}
        // The track buffer is at least 2560 bytes, the same floor the recorder uses.
        int minBuf = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack at;
        try {
            at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2560), AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            statusLog.showToastOnMain("Gagal membuka speaker: " + e.getMessage());
            // A failed track leaves at null; the loop still runs and registers, and null is what
            // the playback task receives.
            at = null;
        }
        speakerTrack = at;
        if (at != null) { try { at.play(); } catch (Exception e) { statusLog.showToastOnMain("Gagal memutar audio: " + e.getMessage()); } }
        try {
            getAudioManager().setMode(AudioManager.MODE_NORMAL);
            getAudioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // The volume ratio is read once here, then multiplied into every received block.
            volumeScale = getStreamVolumeRatio();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later a device callback is registered; resetAudioRoute removes it
                // on exit.
                DeviceChangeListener listener = new DeviceChangeListener(1, this);
                deviceCallback = listener;
                getAudioManager().registerAudioDeviceCallback(listener, null);
            }
            // headsetRouted is set before the first packet arrives, so the RX AGC and the next
            // transmission see the current route.
            headsetRouted = isBluetoothConnected() || isWiredConnected();
            routeAudio();
        } catch (Exception ignored) {}

        // Register immediately on connect.
        try { sendRegistration(sock, addr, tg); } catch (Exception ignored) {}
        statusLog.showStatusOnUi("Menghubungkan ke " + tg.label + ", menunggu balasan server ...");

        // Received audio is queued here and played on a separate thread.
        final LinkedBlockingQueue<byte[]> playQueue = new LinkedBlockingQueue<>();
        // The playback task gets the queue that handleReceived fills and the track; this thread
        // only decodes and queues.
        Thread playbackThread = ThreadsKt.thread(true, false, null, "usrp-rx-playback", -1, new BackgroundTask(this, playQueue, at, 1));

        // Time bases for the 5 s retry, 4 s keepalive, 20 s port change and 2-minute re-register,
        // all starting now.
        long lastRetryMs = System.currentTimeMillis();
        long lastKeepaliveMs = System.currentTimeMillis();
        long lastRegMs = System.currentTimeMillis();
        long lastPortTryMs = System.currentTimeMillis();
        // One 4096-byte buffer and packet serve every receive; handleReceived copies what it
        // keeps.
        final byte[] recvBuf = new byte[4096];
        final DatagramPacket recvPacket = new DatagramPacket(recvBuf, 4096);
        // rxEndAt is when the RX indicator should turn off, with 0 meaning none is pending;
        // gotReply tells whether the indicator is on.
        long rxEndAt = 0L;
        boolean gotReply = false;

        while (running) {
            try {
                // receive shrinks the packet's length to each datagram's size, so the full 4096
                // must be restored before every call.
                recvPacket.setLength(4096);
                sock.receive(recvPacket);
                if (session != sessionId) break;
                // Datagrams from any other host are skipped without touching counters or timers;
                // the source port is not compared.
                if (!Objects.equals(recvPacket.getAddress(), addr)) continue;
                lastRxMs = System.currentTimeMillis();
                rxBytes.addAndGet(recvPacket.getLength());
                Boolean result = handleReceived(recvBuf, recvPacket.getLength(), playQueue, session);
                // graceActive holds for 400 ms after PTT release. Example: a keyed packet 300 ms
                // after release does not light the indicator, while one at 500 ms does.
                boolean graceActive = !transmitting && (System.currentTimeMillis() - txStopMs) < txHoldMs;
                if (Boolean.TRUE.equals(result)) {
                    // A keyed packet lights the indicator once and cancels any pending turn-off,
                    // so a steady keyed stream keeps it on.
                    if (!transmitting && !graceActive && session == sessionId) {
                        if (!gotReply) { gotReply = true; statusLog.setRxActive(true); rxEndAt = 0L; }
                        else { rxEndAt = 0L; }
                    }
                } else if (Boolean.FALSE.equals(result)) {
                    // Unkeyed packet: turn the RX indicator off after a short grace period.
                    if (gotReply && rxEndAt == 0L) rxEndAt = System.currentTimeMillis() + 400L;
                }
            } catch (SocketTimeoutException ignored) {
                // No packet: start the grace period if the RX indicator is on.
                if (gotReply && rxEndAt == 0L) rxEndAt = System.currentTimeMillis() + 400L;
            } catch (Exception e) {
                // A socket closed by stopReceive also lands here; running is already false then,
                // so no toast is shown.
                if (running) statusLog.showToastOnMain("Koneksi terputus: " + e.getMessage());
                break;
            }
            // The indicator turns off 400 ms after the first unkeyed packet or quiet timeout. With
            // the last keyed packet at t and a timeout at t+100, it turns off at t+500.
            if (rxEndAt != 0L && System.currentTimeMillis() >= rxEndAt) {
                statusLog.setRxActive(false); rxLevel = 0f; rxEndAt = 0L; gotReply = false;
            }
            if (!running) break;
            long now = System.currentTimeMillis();
            // Keep retrying registration while not yet connected, also when an AUTH answer or
            // the REG:OK after it was lost.
            if ((state == ConnState.CONNECTING || state == ConnState.AUTH_PENDING) && now - lastRetryMs >= 5_000L) {
                try { sendRegistration(sock, addr, tg); } catch (Exception ignored) {}
                lastRetryMs = now;
            }
            // The 20 s port change runs only in CONNECTING, AUTH_PENDING and REJECTED; other
            // states send keepalives instead. lastPortTryMs is refreshed only on that path and on
            // the 5-minute reconnect, so after an EXITING notice the port may change on the very
            // next pass.
            if (state != ConnState.CONNECTING && state != ConnState.AUTH_PENDING && state != ConnState.REJECTED) {
                // Keepalive while idle.
                if (!transmitting && now - lastKeepaliveMs >= 4_000L) {
                    try {
                        // The keepalive is an unkeyed type-3 packet whose empty payload
                        // buildPacket pads, so 352 bytes go out every 4 s while idle.
                        byte[] keepalive = buildPacket(false, 3, new byte[0]);
                        sendPacket(sock, addr, tg.txPort, keepalive);
                    } catch (Exception ignored) {}
                    lastKeepaliveMs = now;
                }
            } else if (now - lastPortTryMs >= 20_000L) {
                // No reply for 20 s: try a fresh local port.
                try { sock.close(); } catch (Exception ignored) {}
                try {
                    // The replacement takes an ephemeral port with the same timeout and buffer
                    // settings. It is published through socket, and registration restarts from
                    // CONNECTING at once.
                    DatagramSocket ns = new DatagramSocket();
                    ns.setSoTimeout(100);
                    try { ns.setReceiveBufferSize(256 * 1024); } catch (Exception ignored) {}
                    try { ns.setSendBufferSize(256 * 1024); } catch (Exception ignored) {}
                    socket = ns;
                    reconnectAtMs = now;
                    callsignSent = false;
                    sock = ns;
                    state = ConnState.CONNECTING;
                    statusLog.showStatusOnUi("Belum ada balasan dari " + tg.label + ", mencoba port lokal baru ...");
                    try { sendRegistration(ns, addr, tg); } catch (Exception ignored) {}
                    lastRetryMs = now;
                    lastPortTryMs = lastRetryMs;
                } catch (Exception e) {
                    statusLog.showToastOnMain("Gagal ganti port lokal: " + e.getMessage());
                    lastPortTryMs = now;
                }
            }
            // Idle re-register every 2 minutes to refresh the session.
            if (state == ConnState.REGISTERED && !transmitting && !gotReply && now - lastRegMs >= 120_000L) {
                try { sendRegistration(sock, addr, tg); } catch (Exception ignored) {}
                lastRegMs = now;
            }
            // Nothing heard for 5 minutes: the server may have restarted, reconnect.
            if (state == ConnState.REGISTERED && lastRxMs != 0L && now - lastRxMs >= 300_000L) {
                // lastRxMs moves to now so the 5-minute check does not fire again on the next
                // pass. The retry and port-change bases also restart, giving the new attempt full
                // 5 s and 20 s windows.
                state = ConnState.CONNECTING;
                reconnectAtMs = now; lastRxMs = now;
                callsignSent = false;
                statusLog.showStatusOnUi("Tidak ada respons dari " + tg.label
                        + " selama beberapa menit (server mungkin restart), mencoba tersambung ulang ...");
                try { sendRegistration(sock, addr, tg); } catch (Exception ignored) {}
                lastRetryMs = now; lastPortTryMs = now;
            }
            // Send the callsign once if registration has not completed after 6 s.
            if (!callsignSent && state != ConnState.REGISTERED && state != ConnState.REJECTED
                    && state != ConnState.AUTH_PENDING && now - reconnectAtMs >= 6_000L) {
                // callsignSent is cleared wherever the 6 s wait restarts, so this callsign fallback
                // goes out at most once per connection attempt.
                callsignSent = true;
                try { sendCallsign(sock, addr, tg); } catch (Exception ignored) {}
            }
        }
        // Waits up to 300 ms for the playback thread before the track it uses is stopped and
        // released.
        try { playbackThread.join(300); } catch (InterruptedException ignored) {}
        try {
            if (at != null) {
                at.stop();
                at.release();
            }
        } catch (Exception ignored) {}
        speakerTrack = null;
        try { sock.close(); } catch (Exception ignored) {}
        // Audio routing is restored on every exit from the loop, including errors.
        resetAudioRoute();
        statusLog.setRxActive(false);
        rxLevel = 0f;
        // The disconnect notice appears only when the loop ended on its own, by an error or a
        // session change; stopReceive has already cleared running.
        if (running) statusLog.showStatusOnUi("Terputus dari " + tg.label + ".");
        running = false;
    }

    // ── Transmit worker loop ──────────────────────────────────────────────

    public final void runTransmit(DatagramSocket sock, InetAddress addr, TalkgroupConfig tg) {
        // URGENT_AUDIO is a higher priority than the AUDIO level the receive loop uses.
        try { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); } catch (Throwable ignored) {}

        int minBuf = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A minimum buffer of 0 or less means 8 kHz mono capture is unavailable. Transmission is
        // cancelled before any mode change.
        if (minBuf <= 0) {
            statusLog.showToastOnMain("Perangkat ini tidak mendukung rekam audio 8kHz.");
            transmitting = false;
            return;
        }

        AudioSource mode = micMode;
        boolean phoneMode = mode == AudioSource.PHONE;
        // PHONE mode prefers the voice-communication source, otherwise the plain mic.
        int primarySource = phoneMode ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        int fallbackSource = phoneMode ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;

        // A Bluetooth headset mic needs communication mode and SCO routing.
        boolean bluetooth = isBluetoothConnected();
        // Communication mode and SCO are set before the recorder is opened, so the chosen source
        // starts in that state.
        boolean commMode = phoneMode || bluetooth;
        try {
            if (commMode) getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (bluetooth) {
                getAudioManager().startBluetoothSco();
                getAudioManager().setBluetoothScoOn(true);
            }
        } catch (Exception ignored) {}

        // If the primary source fails the fallback is tried; usedFallback only changes the status
        // text.
        AudioRecord ar = openRecorder(minBuf, primarySource);
        boolean usedFallback = false;
        if (ar == null) {
            ar = openRecorder(minBuf, fallbackSource);
            usedFallback = true;
        }
        // With no recorder at all, the mode and SCO changes are undone here, because the finally
        // block below is never reached.
        if (ar == null) {
            statusLog.showToastOnMain("Gagal membuka mikrofon (sudah dicoba 2 sumber audio berbeda).");
            transmitting = false;
            try {
                if (commMode) getAudioManager().setMode(AudioManager.MODE_NORMAL);
                if (bluetooth) {
                    getAudioManager().stopBluetoothSco();
                    getAudioManager().setBluetoothScoOn(false);
                }
            } catch (Exception ignored) {}
            return;
        }

        // Enable hardware noise suppression + echo cancellation when a headset is routed.
        boolean headset = headsetRouted;
        NoiseSuppressor suppressor = null;
        AcousticEchoCanceler canceler = null;
        if (headset) {
            try {
                // Each effect attaches to the recorder's audio session. A device without it, or a
                // failed create, leaves that effect null and recording goes on.
                if (NoiseSuppressor.isAvailable()) {
                    suppressor = NoiseSuppressor.create(ar.getAudioSessionId());
                    if (suppressor != null) suppressor.setEnabled(true);
                }
            } catch (Exception ignored) {}
        }
        if (headset) {
            try {
                if (AcousticEchoCanceler.isAvailable()) {
                    canceler = AcousticEchoCanceler.create(ar.getAudioSessionId());
                    if (canceler != null) canceler.setEnabled(true);
                }
            } catch (Exception ignored) {}
        }

        // 320 bytes is one 20 ms block of 160 samples at 8 kHz, the audio payload size.
        byte[] buffer = new byte[320];
        // Reset all DSP state before a new transmission.
        inputFilter.z1 = 0.0; inputFilter.z2 = 0.0;
        // DSP state is cleared so the tail of the previous transmission, including filter memory,
        // reverb and echo, does not bleed into this one.
        toneFilter.z1 = 0.0; toneFilter.z2 = 0.0;
        Arrays.fill(pitchShifter.samples, (short) 0);
        pitchShifter.writePos = 0;
        pitchShifter.readPos = 0;
        Arrays.fill(pitchShifter.crossfade, 0.0f);
        for (Object o : (ArrayList) reverb.typedArray) {
            CombFilter comb = (CombFilter) o;
            Arrays.fill(comb.buffer, 0.0f);
            comb.index = 0;
            comb.store = 0.0f;
        }
        for (Object o : (ArrayList) reverb.extras) {
            AllPassFilter allPass = (AllPassFilter) o;
            Arrays.fill(allPass.buffer, 0.0f);
            allPass.index = 0;
        }
        Arrays.fill(echo.buffer, (short) 0);
        echo.index = 0;
        lowCut.z1 = 0.0;
        lowCut.z2 = 0.0;
        noiseGate.envelope = 0.0;
        noiseGate.gain = 1.0;
        compressor.x1 = 0.0;
        presence.x1 = 0.0;
        presence.x2 = 0.0;
        presence.y1 = 0.0;
        presence.y2 = 0.0;

        try {
            // These calls are inside the try, so the finally block clears the TX indicator even if
            // startRecording throws.
            statusLog.setTxActive(true);
            statusLog.showStatusOnUi(usedFallback ? "PTT aktif - mengirim audio ke " + tg.label + " ... (mic cadangan)" : "PTT aktif - mengirim audio ke " + tg.label + " ...");
            ar.startRecording();
            long lastTransmitMs = 0L;
            int failedReads = 0;
            int quietFrames = 0;
            while (transmitting) {
                int read = ar.read(buffer, 0, 320);
                if (read <= 0) {
                    // Failed reads are retried every 5 ms; more than 100 in a row, about half a
                    // second, end the transmission. Any successful read resets the count.
                    if (++failedReads > 100) {
                        statusLog.showToastOnMain("Mikrofon berhenti merespons (kode: " + read + ") - PTT dilepas otomatis.");
                        transmitting = false;
                        break;  // mic dead - stop transmitting instead of spinning
                    }
                    try { Thread.sleep(5); } catch (InterruptedException ignored) {}
                    continue;
                }
                // A short read is trimmed and padded with zeros to a full block. A full read is
                // processed inside the shared buffer itself.
                byte[] pcm = (read == 320) ? buffer : Arrays.copyOf(Arrays.copyOf(buffer, read), 320);
                inputFilter.filter(pcm);
                float effectiveGain;
                // AGC runs only in PHONE mode without Bluetooth. A frame of RMS 2000 asks
                // computeGain for 3.0, and the applied gain is txBoost times the smoothed result;
                // other cases use txBoost alone.
                if (phoneMode && !bluetooth) {
                    float boost = txBoost;
                    double sum = 0.0;
                    int n = 0;
                    int at = 0;
                    while (at + 1 < pcm.length) {
                        double sample = (short) ((pcm[at + 1] << 8) | (pcm[at] & 0xff));
                        sum += sample * sample;
                        n++;
                        at += 2;
                    }
                    double rms = n != 0 ? Math.sqrt(sum / n) : 0.0;
                    effectiveGain = boost * computeGain(rms);
                } else {
                    effectiveGain = txBoost;
                }
                Pair scaled = applyGain(pcm, effectiveGain);
                byte[] outPcm = (byte[]) scaled.getFirst();
                float level = ((Number) scaled.getSecond()).floatValue();
                // The effect order is fixed: low cut, noise gate, tone shelves, presence,
                // compressor, pitch, reverb, echo, then trim. Each stage is given outPcm in turn.
                if (effectsEnabled && lowCutOn) lowCut.filter(outPcm);
                if (effectsEnabled) noiseGate.process(outPcm, noiseGatePercent);
                if (effectsEnabled) toneFilter.tone(outPcm, lowShelfDb, highShelfDb);
                if (effectsEnabled) presence.apply(outPcm, presenceDb);
                if (effectsEnabled) compressor.applyLevel(outPcm, compressorPercent);
                if (effectsEnabled && Math.abs(pitch - 1.0f) >= 0.01f) pitchShifter.apply(outPcm);
                if (effectsEnabled) reverb.applyReverb(outPcm, reverbLevel);
                if (effectsEnabled) EchoEffect.apply(echo, outPcm, echoLevel);
                if (effectsEnabled && outputTrimPercent != 100) AppGlobals.applyTrim(outPcm, outputTrimPercent);
                // With effects on, the meter is measured again after them, so it shows what is
                // actually sent.
                if (effectsEnabled) level = rmsLevel(outPcm);
                txLevel = level;

                long now = System.currentTimeMillis();
                // Without DTX every frame is sent; with it, frames are thinned as below.
                if (!dtxEnabled) {
                    sendPacket(sock, addr, tg.txPort, buildPacket(true, 0, outPcm));
                    lastTransmitMs = now;
                    failedReads = 0;
                    quietFrames = 0;
                    continue;
                }
                // Thin out packets during longer silences (at most one every 40 ms).
                if (rmsLevel(pcm) * 9000.0 < 350.0) { quietFrames++; } else { quietFrames = 0; }
                if (quietFrames < 15 || now - lastTransmitMs >= 40L) {
                    sendPacket(sock, addr, tg.txPort, buildPacket(true, 0, outPcm));
                    lastTransmitMs = now;
                }
                failedReads = 0;
            }
        } catch (Exception e) {
            transmitting = false;
            statusLog.showToastOnMain("TX error: " + e.getMessage());
        } finally {
            // Cleanup runs on every exit: the recorder and hardware effects are released first,
            // then the end-of-transmission audio is sent.
            try { ar.stop(); } catch (Exception ignored) {}
            try { ar.release(); } catch (Exception ignored) {}
            if (suppressor != null) {
                try { suppressor.release(); } catch (Exception ignored) {}
            }
            if (canceler != null) {
                try { canceler.release(); } catch (Exception ignored) {}
            }
            // The tone is sent as keyed audio before the unkeyed silence below.
            try { playTone(sock, addr, tg); } catch (Exception ignored) {}
            // Send a few silent unkeyed packets to signal the end of the transmission.
            byte[] silence = new byte[320];
            for (int i = 0; i < 3; i++) {
                sendPacket(sock, addr, tg.txPort, buildPacket(false, 0, silence));
                try { Thread.sleep(20); } catch (InterruptedException ignored) {}
            }
            txLevel = 0f;
            // Mode and routing are restored unless turning SCO off threw; in that case
            // communication mode is left as it is.
            boolean restoreMode = true;
            if (bluetooth) {
                try { getAudioManager().stopBluetoothSco(); } catch (Exception ignored) {}
                try { getAudioManager().setBluetoothScoOn(false); } catch (Exception ignored) { restoreMode = false; }
            }
            if (restoreMode) {
                try {
                    getAudioManager().setMode(AudioManager.MODE_NORMAL);
                    routeAudio();
                } catch (Exception ignored) {}
            }
            statusLog.setTxActive(false);
            // The status text changes only while the connection is still running.
            if (running) statusLog.showStatusOnUi("PTT dilepas. Menunggu audio ...");
        }
    }

    // ── Packet sending ────────────────────────────────────────────────────

    public final void sendPacket(DatagramSocket sock, InetAddress addr, int port, byte[] data) {
        // Send errors are swallowed, so no caller sees a failure; txBytes counts only datagrams
        // that send accepted.
        try {
            sock.send(new DatagramPacket(data, data.length, addr, port));
            txBytes.addAndGet(data.length);
        } catch (Exception ignored) {}
    }

    public final void sendRegistration(DatagramSocket sock, InetAddress addr, TalkgroupConfig tg) {
        // The callsign follows the prefix when one is set. The text goes out as an unkeyed type-2
        // packet padded to 320 bytes.
        byte[] payload = (callsign.length() > 0 ? "REG:DVSWITCH:" + callsign : "REG:DVSWITCH")
                .getBytes(StandardCharsets.UTF_8);
        sendPacket(sock, addr, tg.txPort, buildPacket(false, 2, payload));
    }

    /** Metadata packet: [8, length, 3-byte DMR id, 9 zero bytes] followed by the callsign and a NUL. */
    public final void sendCallsign(DatagramSocket sock, InetAddress addr, TalkgroupConfig tg) {
        // Example: sourceId 66051 gives id bytes 0x01 0x02 0x03, which handleReceived decodes from
        // payload offsets 2 to 4. The name starts at offset 14, where handleReceived looks for it.
        int source = sourceId;
        String call = callsign;
        byte[] nb = ArraysKt.plus(call.getBytes(StandardCharsets.UTF_8), new byte[]{0});
        // The length byte is the callsign's character count plus 13, kept to its low 8 bits.
        int length = (call.length() + 13) & 0xff;
        byte[] header = new byte[14];
        header[0] = 8;
        header[1] = (byte) length;
        header[2] = (byte) ((source >> 16) & 0xff);
        header[3] = (byte) ((source >> 8) & 0xff);
        header[4] = (byte) (source & 0xff);
        byte[] body = ArraysKt.plus(header, nb);
        sendPacket(sock, addr, tg.txPort, buildPacket(false, 2, body));
    }

    public final void setDtxEnabled(boolean dtxEnabled) { this.dtxEnabled = dtxEnabled; }

    /** Applies the effect settings; percentages are converted to factors where needed. */
    public final void configureAudio(boolean enabled, float bassDb, float trebleDb, int pitchPercent,
                                     int hallPercent, int echoPercent, boolean lowCutOn, int noiseGatePercent,
                                     int compressorPercent, float presenceDb, int outputTrimPercent) {
        this.effectsEnabled = enabled;
        // Shelf and presence gains are held in -12..12 dB.
        this.lowShelfDb = RangesKt.coerceIn(bassDb, -12f, 12f);
        this.highShelfDb = RangesKt.coerceIn(trebleDb, -12f, 12f);
        // 100 % gives pitch 1.0, which also skips the pitch-shift stage on TX.
        this.pitch = pitchPercent / 100.0f;
        // The shifter ratio is clamped to 0.6..1.8 while pitch keeps the raw value. 120 % gives
        // 1.2 for both; 200 % leaves pitch at 2.0 but sets the ratio to 1.8.
        this.pitchShifter.ratio = RangesKt.coerceIn(this.pitch, 0.6f, 1.8f);
        // Example: a hall setting of 150 % becomes 1.0, and -20 % becomes 0.0.
        this.reverbLevel = RangesKt.coerceIn(hallPercent / 100.0f, 0.0f, 1.0f);
        this.echoLevel = RangesKt.coerceIn(echoPercent / 100.0f, 0.0f, 1.0f);
        this.lowCutOn = lowCutOn;
        // Noise gate and compressor stay 0..100 percentages and are passed to their processors in
        // that form.
        this.noiseGatePercent = RangesKt.coerceIn(noiseGatePercent, 0, 100);
        this.compressorPercent = RangesKt.coerceIn(compressorPercent, 0, 100);
        this.presenceDb = RangesKt.coerceIn(presenceDb, -12f, 12f);
        // The output trim is a percentage, and the value 100 skips that stage on TX.
        this.outputTrimPercent = RangesKt.coerceIn(outputTrimPercent, 50, 150);
    }

    public final void setTonesEnabled(boolean enabled) { this.tonesEnabled = enabled; }

    /** Selects which alert/roger tone plays after PTT release. */
    public final void setToneType(int type) { this.toneType = type; }

    /** Soft limiter: values above the knee are compressed with tanh. */
    public final double softLimit(double value) {
        double absValue = Math.abs(value);
        // Values up to the knee of 26000 pass unchanged, so normal levels are not shaped at all.
        if (absValue <= limiterKnee) return value;
        // Above the knee the excess is squeezed by tanh. For 30000 the excess is 4000; 4000/6767 ≈
        // 0.59, tanh gives ≈ 0.53, and the result is 26000 + 3592 ≈ 29592. Since knee plus range
        // is 32767, the output nears but never exceeds the 16-bit maximum.
        double limited = Math.tanh((absValue - limiterKnee) / limiterRange) * limiterRange + limiterKnee;
        return value < 0.0 ? -limited : limited;
    }
}
