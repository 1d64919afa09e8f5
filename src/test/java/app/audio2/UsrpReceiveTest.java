package app.audio2;

import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules UsrpClient.handleReceived plays reflector audio by: older frames dropped, the jitter prebuffer. */
@RunWith(RobolectricTestRunner.class)
public class UsrpReceiveTest {
    final UsrpClient client = new UsrpClient(null, null);
    final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    /** A keyed 20 ms voice frame with this sequence number, as the reflector relays it. */
    private void receive(int sequence) {
        client.sequence.set(sequence);
        byte[] packet = client.buildPacket(true, 0, new byte[320]);
        client.handleReceived(packet, packet.length, queue, client.sessionId);
    }

    @Test
    public void olderFramesAreDroppedButARestartedSenderIsHeard() {
        // 1 to 50 behind the last accepted frame is a repeat; further back, the sender started over.
        int[] sequences = {100, 99, 50, 101, 51, 50};
        int[] queued = {1, 1, 1, 2, 2, 3};
        for (int i = 0; i < sequences.length; i++) {
            receive(sequences[i]);
            assertEquals("after sequence " + sequences[i], queued[i], queue.size());
        }
    }

    @Test
    public void unevenArrivalsDeepenThePrebuffer() throws Exception {
        for (int i = 0; i < 10; i++) {
            receive(i);
            Thread.sleep(20);
        }
        int even = client.jitterFrames;
        assertTrue("prebuffer " + even, even <= 5);
        for (int i = 10; i < 30; i++) {
            receive(i);
            Thread.sleep(i % 2 == 0 ? 0 : 90);
        }
        assertTrue("prebuffer " + client.jitterFrames, client.jitterFrames >= 6 && client.jitterFrames > even);
    }
}
