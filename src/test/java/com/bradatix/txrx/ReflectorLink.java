package com.bradatix.txrx;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.IntFunction;
import stubs.Reflector;

/** Links the app to a stand-in reflector as a user does, and plays another station on the same reflector. */
final class ReflectorLink {
    private ReflectorLink() {}

    /** Links the selected TG to a fresh reflector on 127.0.0.1 as YB0ME (ReflectorLinkTest.link). */
    static Reflector connect(MainActivity a) throws Exception {
        Reflector reflector = ReflectorLinkTest.reflector(null);
        ReflectorLinkTest.link(a, reflector.getPort(), "YB0ME", "");
        AppRun.until("registration", 8000, () -> reflector.registeredCallsigns().contains("YB0ME"));
        return reflector;
    }

    /** Another station: a USRP client that registers with this callsign. */
    static DatagramSocket station(Reflector reflector, String callsign) throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        send(socket, reflector, false, 2, ("REG:DVSWITCH:" + callsign).getBytes(StandardCharsets.US_ASCII));
        return socket;
    }

    /** The station's metadata (DMR ID and callsign), then an over of loud 20-ms frames, sent from a thread of its own. */
    static Thread talk(DatagramSocket socket, Reflector reflector, int dmrId, String callsign, int frames) {
        byte[] pcm = new byte[320];
        for (int i = 0; i < 320; i += 2) pcm[i + 1] = (byte) ((i / 2) % 16 < 8 ? 0x30 : 0xD0);
        return talk(socket, reflector, dmrId, callsign, frames, i -> pcm);
    }

    /** The same with the over's frame i given. */
    static Thread talk(DatagramSocket socket, Reflector reflector, int dmrId, String callsign, int frames, IntFunction<byte[]> frame) {
        Thread over = new Thread(() -> {
            try {
                over(socket, reflector, dmrId, callsign, frames, frame);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "station-" + callsign);
        over.start();
        return over;
    }

    private static void over(DatagramSocket socket, Reflector reflector, int dmrId, String callsign, int frames, IntFunction<byte[]> frame) throws Exception {
        byte[] meta = new byte[15 + callsign.length()];
        meta[0] = 8;
        meta[1] = (byte) (meta.length - 2);
        meta[2] = (byte) (dmrId >> 16);
        meta[3] = (byte) (dmrId >> 8);
        meta[4] = (byte) dmrId;
        System.arraycopy(callsign.getBytes(StandardCharsets.US_ASCII), 0, meta, 14, callsign.length());
        send(socket, reflector, false, 2, meta);
        for (int i = 0; i < frames; i++) {
            send(socket, reflector, true, 0, frame.apply(i));
            Thread.sleep(20);
        }
        send(socket, reflector, false, 0, new byte[320]);
    }

    private static void send(DatagramSocket socket, Reflector reflector, boolean keyed, int type, byte[] payload) throws Exception {
        byte[] packet = packet(keyed, type, payload);
        socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), reflector.getPort()));
    }

    /** A USRP packet: the 32-byte header with the key flag and the type, then the payload. */
    static byte[] packet(boolean keyed, int type, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(32 + payload.length);
        packet.put("USRP".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(keyed ? 1 : 0).putInt(0);
        packet.put(20, (byte) type).position(32);
        packet.put(payload);
        return packet.array();
    }
}
