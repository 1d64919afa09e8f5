package com.bradatix.txrx.protocol;

import static org.junit.Assert.*;

import com.bradatix.txrx.BridgeLinkTest;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JNI side (src/main/cpp/opusjni.c on libopus): 20 ms frames of 8 kHz 16-bit LE PCM in and out.
 * Under Robolectric like the app, so the library is loaded by the same class loader as in the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OpusCodecTest {
    @Test
    public void aToneSurvivesTheRoundTripAndALostFrameIsConcealed() {
        OpusCodec codec = OpusCodec.INSTANCE;
        assertTrue(OpusCodec.available);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        for (int i = 0; i < 25; i++) {
            byte[] packet = codec.encode(BridgeLinkTest.tone(800, i * 160, 160));
            assertTrue("packet of " + packet.length + " bytes", packet.length > 2 && packet.length < 160);
            byte[] pcm = codec.decode(packet);
            assertEquals(320, pcm.length);
            if (i >= 5) heard.writeBytes(pcm);
        }
        assertTrue(BridgeLinkTest.share(heard.toByteArray(), 800) > 0.9);
        // a lost frame: the decoder's state carries the tone on
        byte[] concealed = codec.decodePlc();
        assertEquals(320, concealed.length);
        assertTrue(BridgeLinkTest.share(concealed, 800) > 0.5);
        // a broken packet gives null, not a crash
        assertNull(codec.decode(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff}));
    }
}
