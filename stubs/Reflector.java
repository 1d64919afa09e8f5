/*
 * Stand-in for a DVSwitch/USRP reflector (not the real server), written from the app's own client,
 * app.audio2.UsrpClient. It speaks the client's wire format over UDP: a 32-byte header ("USRP",
 * then big-endian sequence, memory, key, talkgroup, the type as ONE byte at offset 20, mpxid,
 * reserved) and the payload from byte 32.
 *
 *  - type 2 text "REG:DVSWITCH:<call>": with a password it asks "REG:AUTH:<nonce>" and checks
 *    "AUTH:<hex SHA-512(password + nonce)>" (any case); then "REG:OK", or "REG:UNREG" for a wrong
 *    answer or a missing callsign. Every newly registered client makes "INFO:MSG:<CALL> bergabung"
 *    go to all registered clients; a client silent past silenceTimeoutMillis is dropped with
 *    "INFO:MSG:<CALL> keluar" to the others.
 *  - type 2 talker metadata [0x08, len, 24-bit id, 9 zeros, call, 0]: remembered for the client.
 *  - type 3 keep-alive: answered with an empty type 3.
 *  - type 0 voice, key 1, 320 bytes of 16-bit little-endian PCM at 8 kHz: the over is relayed to
 *    the other clients (after the talker's metadata) and recorded; when it ends (type 0, key 0)
 *    the others get one key-0 frame and the sender gets its over back: its metadata, the frames
 *    paced 20 ms, then a key-0 frame.
 * Every answer goes to the datagram's source address. Other types are ignored.
 *
 * Run: java stubs/Reflector.java <port> [password]
 */
package stubs;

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

public final class Reflector implements AutoCloseable {

    /** A client seen at one source address. */
    private static final class Client {
        final SocketAddress address;
        volatile String callsign = "";
        volatile int dmrId;
        String nonce;              // set while an AUTH answer is awaited
        volatile boolean registered;
        volatile long lastHeardMs;
        List<byte[]> over;         // frames of the over in progress, null when none

        Client(SocketAddress address) {
            this.address = address;
        }
    }

    /** A client that sends nothing (its keep-alives come every 4 s) for this long is dropped. */
    public volatile long silenceTimeoutMillis = 20_000;

    private final String password;
    private final DatagramSocket socket;
    private final Map<SocketAddress, Client> clients = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final AtomicInteger voiceFrames = new AtomicInteger();
    private final AtomicInteger oversPlayedBack = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running;
    private Thread thread;

    public Reflector(int port, String password) throws SocketException {
        this.password = password == null ? "" : password;
        this.socket = new DatagramSocket(port);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/Reflector.java <port> [password]");
            System.exit(2);
        }
        Reflector reflector = new Reflector(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        reflector.start();
        System.out.println("reflector on UDP port " + reflector.getPort()
                + (reflector.password.isEmpty() ? " without password" : " with password"));
        reflector.thread.join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(this::receiveLoop, "reflector-" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }

    /** Callsigns of the registered clients. */
    public List<String> registeredCallsigns() {
        List<String> calls = new ArrayList<>();
        for (Client c : clients.values()) if (c.registered) calls.add(c.callsign);
        return calls;
    }

    /** Keyed voice frames (type 0, key 1) received from registered clients. */
    public int voiceFramesReceived() {
        return voiceFrames.get();
    }

    /** Overs played back in full to their senders. */
    public int oversPlayedBack() {
        return oversPlayedBack.get();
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
            dropSilentClients();
        }
    }

    private void handle(SocketAddress from, byte[] data) {
        if (data.length < 32 || data[0] != 'U' || data[1] != 'S' || data[2] != 'R' || data[3] != 'P') return;
        boolean keyed = ByteBuffer.wrap(data, 12, 4).getInt() != 0;
        int type = data[20] & 0xff;
        byte[] payload = Arrays.copyOfRange(data, 32, data.length);
        Client client = clients.get(from);
        if (client != null) client.lastHeardMs = System.currentTimeMillis();

        if (type == 2 && payload.length > 0 && payload[0] == 8) {
            if (client != null && client.registered && payload.length >= 15) readMetadata(client, payload);
            return;
        }
        if (type == 2) {
            handleText(from, client, text(payload));
            return;
        }
        if (client == null || !client.registered) return;
        if (type == 3) {
            send(from, packet(false, 3, new byte[0]));
        } else if (type == 0 && keyed) {
            voiceFrames.incrementAndGet();
            if (client.over == null) {
                client.over = new ArrayList<>();
                sendToOthers(client, packet(false, 2, metadata(client)));
            }
            client.over.add(payload);
            sendToOthers(client, packet(true, 0, payload));
        } else if (type == 0 && client.over != null) {
            List<byte[]> over = client.over;
            client.over = null;
            sendToOthers(client, packet(false, 0, new byte[320]));
            log(client.callsign + " ended an over of " + over.size() + " frames; playing it back");
            Thread playback = new Thread(() -> playBack(client, over), "reflector-playback");
            playback.setDaemon(true);
            playback.start();
        }
    }

    private void handleText(SocketAddress from, Client client, String text) {
        if (text.startsWith("REG:DVSWITCH")) {
            String call = text.startsWith("REG:DVSWITCH:") ? text.substring("REG:DVSWITCH:".length()).trim() : "";
            if (client != null && client.registered && client.callsign.equals(call)) {
                send(from, textPacket("REG:OK"));
                return;
            }
            if (call.isEmpty()) {
                log(from + " registered without a callsign: refused");
                send(from, textPacket("REG:UNREG"));
                return;
            }
            Client fresh = new Client(from);
            fresh.callsign = call;
            fresh.lastHeardMs = System.currentTimeMillis();
            clients.put(from, fresh);
            if (password.isEmpty()) {
                register(fresh);
            } else {
                fresh.nonce = newNonce();
                send(from, textPacket("REG:AUTH:" + fresh.nonce));
            }
        } else if (text.startsWith("AUTH:") && client != null && client.nonce != null) {
            String expected = sha512Hex(password + client.nonce);
            client.nonce = null;
            if (expected.equalsIgnoreCase(text.substring("AUTH:".length()).trim())) {
                register(client);
            } else {
                log(client.callsign + " gave a wrong AUTH answer: refused");
                clients.remove(client.address);
                send(from, textPacket("REG:UNREG"));
            }
        }
    }

    private void register(Client client) {
        // the same callsign at another address (the client hopped ports) is replaced
        clients.values().removeIf(c -> c != client && c.callsign.equals(client.callsign));
        client.registered = true;
        log(client.callsign + " registered from " + client.address);
        send(client.address, textPacket("REG:OK"));
        for (Client c : clients.values()) {
            if (c.registered) send(c.address, textPacket("INFO:MSG:" + client.callsign + " bergabung"));
        }
    }

    private void readMetadata(Client client, byte[] payload) {
        client.dmrId = ((payload[2] & 0xff) << 16) | ((payload[3] & 0xff) << 8) | (payload[4] & 0xff);
        String call = text(Arrays.copyOfRange(payload, 14, payload.length));
        if (!call.isEmpty()) client.callsign = call;
    }

    private void playBack(Client sender, List<byte[]> over) {
        try {
            send(sender.address, packet(false, 2, metadata(sender)));
            for (byte[] frame : over) {
                Thread.sleep(20);
                send(sender.address, packet(true, 0, frame));
            }
            Thread.sleep(20);
            send(sender.address, packet(false, 0, new byte[320]));
            oversPlayedBack.incrementAndGet();
        } catch (InterruptedException ignored) {
        }
    }

    private void dropSilentClients() {
        long now = System.currentTimeMillis();
        for (Client c : clients.values()) {
            if (now - c.lastHeardMs <= silenceTimeoutMillis) continue;
            clients.remove(c.address);
            if (!c.registered) continue;
            log(c.callsign + " silent for " + (now - c.lastHeardMs) + " ms: dropped");
            for (Client other : clients.values()) {
                if (other.registered) send(other.address, textPacket("INFO:MSG:" + c.callsign + " keluar"));
            }
        }
    }

    /** Talker metadata as the client builds it: [8, len, id (24 bit), 9 zeros] + callsign + NUL. */
    private static byte[] metadata(Client c) {
        byte[] call = c.callsign.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[14 + call.length + 1];
        body[0] = 8;
        body[1] = (byte) (c.callsign.length() + 13);
        body[2] = (byte) (c.dmrId >> 16);
        body[3] = (byte) (c.dmrId >> 8);
        body[4] = (byte) c.dmrId;
        System.arraycopy(call, 0, body, 14, call.length);
        return body;
    }

    private byte[] textPacket(String text) {
        return packet(false, 2, text.getBytes(StandardCharsets.UTF_8));
    }

    /** 32-byte header with the type at byte 20, then the payload. */
    private byte[] packet(boolean keyed, int type, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(32 + payload.length);
        b.put("USRP".getBytes(StandardCharsets.US_ASCII));
        b.putInt(sequence.getAndIncrement());
        b.putInt(0);
        b.putInt(keyed ? 1 : 0);
        b.putInt(0);
        b.put((byte) type);
        b.position(32);
        b.put(payload);
        return b.array();
    }

    private void sendToOthers(Client sender, byte[] data) {
        for (Client c : clients.values()) {
            if (c != sender && c.registered) send(c.address, data);
        }
    }

    private void send(SocketAddress to, byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            if (running) log("send to " + to + " failed: " + e);
        }
    }

    /** UTF-8 text cut at the first NUL (the client pads its payloads with zeros) and trimmed. */
    private static String text(byte[] payload) {
        String s = new String(payload, StandardCharsets.UTF_8);
        int nul = s.indexOf('\0');
        return (nul >= 0 ? s.substring(0, nul) : s).trim();
    }

    private String newNonce() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String sha512Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String line) {
        System.out.println("[reflector:" + getPort() + "] " + line);
    }
}
