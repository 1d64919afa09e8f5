/*
 * Stand-in for the DMR-ID bridge server (not the real server), written from the app's own client,
 * app.audio2.BridgeClient and BridgeTask. UDP datagrams are [type, seq, payload...]; seq is this
 * server's own counter (the client only carries it along).
 *
 *  - 16 connect           -> 17 challenge: 16 ASCII salt + 16 ASCII nonce
 *  - 18 answer (hex text) -> 19 + callsign if it equals H(nonce + H(salt + password)) for one of the
 *                            users, else 20; H is the app's hashHex: SHA-256 of the UTF-8 text as
 *                            lower-case hex. The client sends no name, so the password tells the
 *                            user apart. A login sends 6 [0] + callsign (joined) to the others.
 *  - 4 beacon             -> 4 heartbeat
 *  - 2 key-up, 1 Opus     -> the over starts: 5 caller info (src DMR ID, dst 0, both 32-bit big-endian)
 *                            to the others, then each Opus frame is relayed to them and recorded
 *  - 3 key-down           -> 5 empty (talker ended) to the others, and the over played back to the
 *                            sender: 5 caller info, the frames paced 20 ms, 5 empty
 *  - a logged-in client silent past silenceTimeoutMillis, or kick(callsign): 7 to it, and
 *    6 [1] + callsign (left) to the others; 1/2/3/4 from an address not logged in get a 7.
 * Every answer goes to the datagram's source address.
 *
 * Run: java stubs/Bridge.java <port> <CALLSIGN:DMRID:PASSWORD> [more users...]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Bridge implements AutoCloseable {

    /** An account: the callsign and DMR ID the bridge announces, and the login password. */
    public record User(String callsign, int dmrId, String password) {
    }

    /** A client seen at one source address. */
    private static final class Session {
        final SocketAddress address;
        String nonce;              // of the last challenge
        volatile User user;        // null until logged in
        volatile long lastHeardMs = System.currentTimeMillis();
        List<byte[]> over;         // Opus frames of the over in progress, null when none

        Session(SocketAddress address) {
            this.address = address;
        }
    }

    /**
     * A logged-in client that sends nothing for this long is dropped. The client beacons every 4 s
     * (checked on its 3 s receive timeout) and itself gives the server 15 s.
     */
    public volatile long silenceTimeoutMillis = 15_000;

    private final List<User> users;
    private final Map<User, String> saltedHashes = new ConcurrentHashMap<>();
    private final String salt;
    private final DatagramSocket socket;
    private final Map<SocketAddress, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final AtomicInteger voiceFrames = new AtomicInteger();
    private final AtomicInteger rejectedLogins = new AtomicInteger();
    private final AtomicInteger oversPlayedBack = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running;
    private Thread thread;

    public Bridge(int port, List<User> users) throws SocketException {
        this.users = List.copyOf(users);
        this.salt = randomHex16();
        // like a real server, keep only H(salt + password) per user
        for (User u : this.users) saltedHashes.put(u, hashHex(salt + u.password()));
        this.socket = new DatagramSocket(port);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/Bridge.java <port> <CALLSIGN:DMRID:PASSWORD> [more users...]");
            System.exit(2);
        }
        List<User> users = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] f = args[i].split(":", 3);
            users.add(new User(f[0].toUpperCase(), Integer.parseInt(f[1]), f.length > 2 ? f[2] : ""));
        }
        Bridge bridge = new Bridge(Integer.parseInt(args[0]), users);
        bridge.start();
        System.out.println("bridge on UDP port " + bridge.getPort() + " for " + users.size() + " user(s)");
        bridge.thread.join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(this::receiveLoop, "bridge-" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }

    /** Callsigns of the logged-in clients. */
    public List<String> loggedInCallsigns() {
        List<String> calls = new ArrayList<>();
        for (Session s : sessions.values()) {
            User u = s.user;
            if (u != null) calls.add(u.callsign());
        }
        return calls;
    }

    /** Opus frames (type 1) received from logged-in clients. */
    public int voiceFramesReceived() {
        return voiceFrames.get();
    }

    /** Login answers that matched no user. */
    public int rejectedLogins() {
        return rejectedLogins.get();
    }

    /** Overs played back in full to their senders. */
    public int oversPlayedBack() {
        return oversPlayedBack.get();
    }

    /** Sends 7 to the logged-in client with this callsign, forgets it and tells the others it left. */
    public boolean kick(String callsign) {
        for (Session s : sessions.values()) {
            User u = s.user;
            if (u != null && u.callsign().equalsIgnoreCase(callsign)) {
                drop(s, "kicked");
                return true;
            }
        }
        return false;
    }

    private void receiveLoop() {
        byte[] buf = new byte[4096];
        try {
            socket.setSoTimeout(500);
        } catch (SocketException e) {
            return;
        }
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                handle(p.getSocketAddress(), Arrays.copyOf(p.getData(), p.getLength()));
            } catch (SocketTimeoutException ignored) {
                // the drop check below still runs
            } catch (IOException e) {
                if (running) log("receive failed: " + e);
                else break;
            }
            long now = System.currentTimeMillis();
            for (Session s : sessions.values()) {
                if (now - s.lastHeardMs <= silenceTimeoutMillis) continue;
                if (s.user != null) drop(s, "silent for " + (now - s.lastHeardMs) + " ms");
                else sessions.remove(s.address);
            }
        }
    }

    private void handle(SocketAddress from, byte[] data) {
        if (data.length < 2) return;
        int type = data[0] & 0xff;
        byte[] payload = Arrays.copyOfRange(data, 2, data.length);
        Session s = sessions.get(from);
        if (s != null) s.lastHeardMs = System.currentTimeMillis();

        if (type == 16) {
            if (s == null) {
                s = new Session(from);
                sessions.put(from, s);
            }
            s.nonce = randomHex16();
            send(from, packet(17, (salt + s.nonce).getBytes(StandardCharsets.US_ASCII)));
            return;
        }
        if (type == 18) {
            login(from, s, new String(payload, StandardCharsets.UTF_8).trim());
            return;
        }
        if (s == null || s.user == null) {
            if (type >= 1 && type <= 4) send(from, packet(7, new byte[0]));
            return;
        }
        if (type == 4) {
            send(from, packet(4, new byte[0]));
        } else if (type == 2) {
            startOver(s);
        } else if (type == 1) {
            voiceFrames.incrementAndGet();
            startOver(s);
            s.over.add(payload);
            sendToOthers(s, packet(1, payload));
        } else if (type == 3 && s.over != null) {
            List<byte[]> over = s.over;
            s.over = null;
            sendToOthers(s, packet(5, new byte[0]));
            log(s.user.callsign() + " ended an over of " + over.size() + " frames; playing it back");
            Session sender = s;
            Thread playback = new Thread(() -> playBack(sender, over), "bridge-playback");
            playback.setDaemon(true);
            playback.start();
        }
    }

    private void login(SocketAddress from, Session s, String answer) {
        User match = null;
        if (s != null && s.nonce != null) {
            for (User u : users) {
                if (hashHex(s.nonce + saltedHashes.get(u)).equalsIgnoreCase(answer)) {
                    match = u;
                    break;
                }
            }
        }
        if (match == null) {
            rejectedLogins.incrementAndGet();
            log(from + " gave a wrong login answer: rejected");
            if (s != null && s.user != null) drop(s, "failed a new login");
            else sessions.remove(from);
            send(from, packet(20, new byte[0]));
            return;
        }
        User user = match;
        boolean wasIn = false;
        for (Session other : sessions.values()) {
            if (other != s && other.user != null && other.user.equals(user)) {
                // the same user from another address (the client reconnected): replaced
                sessions.remove(other.address);
                wasIn = true;
            }
        }
        boolean announce = s.user == null && !wasIn;
        s.user = user;
        log(user.callsign() + " logged in from " + from);
        send(from, packet(19, user.callsign().getBytes(StandardCharsets.UTF_8)));
        if (announce) sendToOthers(s, notice(0, user));
    }

    private void startOver(Session s) {
        if (s.over != null) return;
        s.over = new ArrayList<>();
        sendToOthers(s, packet(5, callerInfo(s.user)));
    }

    private void playBack(Session sender, List<byte[]> over) {
        try {
            User user = sender.user;
            if (user == null) return;
            send(sender.address, packet(5, callerInfo(user)));
            for (byte[] frame : over) {
                Thread.sleep(20);
                send(sender.address, packet(1, frame));
            }
            Thread.sleep(20);
            send(sender.address, packet(5, new byte[0]));
            oversPlayedBack.incrementAndGet();
        } catch (InterruptedException ignored) {
        }
    }

    private void drop(Session s, String why) {
        User user = s.user;
        sessions.remove(s.address);
        log((user != null ? user.callsign() : s.address) + " dropped: " + why);
        send(s.address, packet(7, new byte[0]));
        if (user != null) sendToOthers(s, notice(1, user));
    }

    private static byte[] callerInfo(User user) {
        return ByteBuffer.allocate(8).putInt(user.dmrId()).putInt(0).array();
    }

    /** 6: [0] joined or [1] left, then the callsign. */
    private byte[] notice(int flag, User user) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(flag);
        b.writeBytes(user.callsign().getBytes(StandardCharsets.UTF_8));
        return packet(6, b.toByteArray());
    }

    private byte[] packet(int type, byte[] payload) {
        byte[] p = new byte[2 + payload.length];
        p[0] = (byte) type;
        p[1] = (byte) sequence.incrementAndGet();
        System.arraycopy(payload, 0, p, 2, payload.length);
        return p;
    }

    private void sendToOthers(Session sender, byte[] data) {
        for (Session s : sessions.values()) {
            if (s != sender && s.user != null) send(s.address, data);
        }
    }

    private void send(SocketAddress to, byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            if (running) log("send to " + to + " failed: " + e);
        }
    }

    private String randomHex16() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** The app's AppGlobals.hashHex: SHA-256 of the UTF-8 text as lower-case hex. */
    static String hashHex(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String line) {
        System.out.println("[bridge:" + getPort() + "] " + line);
    }
}
