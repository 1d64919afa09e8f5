/*
 * Runs one of two jobs picked by kind, and the three Object fields change type with it. With kind
 * 0 it decompresses a bundled CSV asset through the Context in source, parses it into the
 * UserDatabase in store, and reports through onResult of the MainActivityTask in sink. Any other
 * kind runs audio playout. While the UsrpClient in source stays running, it takes byte-array
 * packets from the LinkedBlockingQueue in store and writes them to the AudioTrack in sink, holding
 * playback back until enough packets are queued.
 */
package app.prefs;

import android.content.Context;
import android.media.AudioTrack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.audio2.UsrpClient;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.io.TextStreamsKt;
import app.ui.MainActivityTask;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class BackgroundTask extends Lambda implements Function0 {

    public final int kind;

    public final Object source;

    public final Object store;

    public final Object sink;

    public BackgroundTask(Object source, Object store, Object sink, int kind) {
        super(0);
        this.kind = kind;
        this.source = source;
        this.store = store;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivityTask mainActivityTask = (MainActivityTask) this.sink;
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable unused) {
                }
                try {
                    // On success the GZIP stream is closed before the asset stream; if reading
                    // throws, each closeFinally closes its own stream and rethrows into the outer
                    // Throwable handler.
                    InputStream assetStream = ((Context) this.source).getAssets().open("k2pi_user_db_bundled.csv.gz");
                    String text;
                    try {
                        GZIPInputStream gzipStream = new GZIPInputStream(assetStream);
                        try {
                            text = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(gzipStream, Charsets.UTF_8)));
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(gzipStream, th);
                            throw th;
                        }
                        gzipStream.close();
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(assetStream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(assetStream, null);
                    int parsedCount;
                    try {
                        // parseRecords returns how many rows it accepted; a parse exception is
                        // reported with its own message, and the method returns at once.
                        parsedCount = ((UserDatabase) this.store).parseRecords(text);
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder("data bawaan gagal diparse (");
                        sb.append(e.getClass().getSimpleName());
                        sb.append(": ");
                        String message = e.getMessage();
                        mainActivityTask.onResult(Boolean.FALSE, 0, sb.append(message != null ? message : "-").append(')').toString());
                        return Unit.INSTANCE;
                    }
                    // Text that parses without error but yields no valid rows is still reported as
                    // a failure with count 0.
                    if (parsedCount == 0) {
                        mainActivityTask.onResult(Boolean.FALSE, 0, "data bawaan 0 baris valid");
                    } else {
                        mainActivityTask.onResult(Boolean.TRUE, Integer.valueOf(parsedCount), "Database bawaan dimuat: " + parsedCount + " data.");
                    }
                } catch (Throwable th2) {
                    // Other failures, such as a missing asset or a corrupt gzip stream, end here
                    // and are reported with count 0; a null message is shown as "-".
                    StringBuilder sb2 = new StringBuilder("gagal tak terduga (bundled): ");
                    sb2.append(th2.getClass().getSimpleName());
                    sb2.append(": ");
                    String message2 = th2.getMessage();
                    if (message2 == null) {
                        message2 = "-";
                    }
                    mainActivityTask.onResult(Boolean.FALSE, 0, sb2.append(message2).toString());
                }
                return Unit.INSTANCE;
            default:
                try {
                    // Failure to set the priority is ignored.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch (Throwable unused2) {
                }
                // buffering: still filling the jitter buffer; fadeIn: ramp up the first packet after buffering
                boolean buffering = true;
                boolean fadeIn = false;
                try {
                    while (((UsrpClient) this.source).running) {
                        if (buffering) {
                            // While buffering, the loop sleeps in 5 ms steps until the queue holds
                            // at least jitterFrames packets; with jitterFrames of 3, nothing plays
                            // until the third packet is queued.
                            if (((LinkedBlockingQueue) this.store).size() < ((UsrpClient) this.source).jitterFrames) {
                                Thread.sleep(5L);
                                continue;
                            }
                            buffering = false;
                            fadeIn = true;
                        }
                        // A null after the 100 ms wait means the queue ran dry, so playback goes
                        // back to buffering and refills to jitterFrames before it resumes.
                        byte[] packet = (byte[]) ((LinkedBlockingQueue) this.store).poll(100L, TimeUnit.MILLISECONDS);
                        if (packet == null) {
                            buffering = true;
                            continue;
                        }
                        if (fadeIn && packet.length != 0) {
                            // The ramp is applied to a copy, so the array taken from the queue
                            // keeps its original samples.
                            packet = Arrays.copyOf(packet, packet.length);
                            Intrinsics.checkNotNullExpressionValue(packet, "copyOf(...)");
                            int sampleCount = packet.length / 2;
                            if (sampleCount > 0) {
                                int byteIndex = 0;
                                int sampleIndex = 0;
                                while (byteIndex + 1 < packet.length) {
                                    // Samples are read as 16-bit little-endian values, and sample
                                    // i is scaled by i / sampleCount, a linear ramp up from
                                    // silence. For a 4-byte packet sampleCount is 2, so sample 0
                                    // becomes 0 and sample 1 is halved; an odd trailing byte is
                                    // left as it is.
                                    int sample = RangesKt.coerceIn((int) (((short) ((packet[byteIndex + 1] << 8) | (packet[byteIndex] & 255))) * (((float) sampleIndex) / sampleCount)), Short.MIN_VALUE, Short.MAX_VALUE);
                                    packet[byteIndex] = (byte) (sample & 255);
                                    packet[byteIndex + 1] = (byte) ((sample >> 8) & 255);
                                    byteIndex += 2;
                                    sampleIndex++;
                                }
                            }
                        }
                        try {
                            AudioTrack audioTrack = (AudioTrack) this.sink;
                            // Without an AudioTrack the packet is still consumed and dropped;
                            // write errors are ignored, so one failed write does not stop the
                            // loop.
                            if (audioTrack != null) {
                                audioTrack.write(packet, 0, packet.length);
                            }
                        } catch (Exception unused3) {
                        }
                        // Only the first packet after each buffering phase is ramped.
                        fadeIn = false;
                    }
                } catch (InterruptedException unused4) {
                }
                // An interrupt during sleep or poll ends playout, and the task returns normally.
                return Unit.INSTANCE;
        }
    }
}
