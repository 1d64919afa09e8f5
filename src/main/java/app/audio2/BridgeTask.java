/*
 * Runs one of four background jobs for a BridgeClient, picked by kind: a watchdog loop (0), the
 * receive loop (1), three type-3 packets 20 ms apart (2), or one type-2 packet (any other kind).
 * The two loops run while client.running is true and share the idle check on a REGISTERED link.
 * Whichever loop sees the idle first sets client.reconnecting and calls reconnectListener, and the
 * flag stops the other loop from calling it again. The receive loop feeds every datagram to
 * BridgeClient.handlePacket and uses receive timeouts as its clock for connect retries and
 * beacons.
 */
package app.audio2;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import app.ui.BridgeCallbackAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Tugas latar BridgeClient: watchdog (0), thread penerima UDP (1),
 * kirim paket tipe 3 tiga kali (2) dan kirim paket tipe 2 (lainnya).
 */
public final class BridgeTask extends Lambda implements Function0 {
    public final int kind;
    public final BridgeClient client;

    public BridgeTask(BridgeClient client, int kind) {
        super(0);
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                while (client.running) {
                    try {
                        // Polls every 1 s in fastMode, else every 2 s, so detection lags the limit
                        // by up to one poll: with the 15 s limit and 2 s polls, silence is noticed
                        // at about 15 to 17 s.
                        Thread.sleep(client.fastMode ? 1000L : 2000L);
                        long now = System.currentTimeMillis();
                        long idleTimeout = client.fastMode ? client.longIdleTimeoutMillis : client.idleTimeoutMillis;
                        // Only REGISTERED links are checked; during login, silence is handled by
                        // the receive loop's retries.
                        if (client.state == ConnectionState.REGISTERED && !client.reconnecting && now - client.lastRxMillis > idleTimeout) {
                            client.reconnecting = true;
                            Log.d("N0CALL-DmridBridge-Watchdog", "Koneksi dianggap MATI (idle=" + (now - client.lastRxMillis) + "ms) -- memicu reconnect");
                            try {
                                DatagramSocket watchedSocket = client.socket;
                                if (watchedSocket != null) {
                                    // Closing the socket makes the receive loop's receive calls
                                    // fail until it reaches maxReceiveFailures and exits;
                                    // reconnecting is already set, so that adds no second
                                    // callback.
                                    watchedSocket.close();
                                }
                            } catch (Exception ignored) {
                            }
                            BridgeCallbackAction listener = client.reconnectListener;
                            if (listener != null) {
                                listener.invoke();
                            }
                        }
                    } catch (InterruptedException interrupted) {
                        // An interrupt, such as the one from disconnect, ends the watchdog.
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            case 1:
                try {
                    // A failure to raise the thread to audio priority is ignored.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                } catch (Throwable ignored) {
                }
                // The buffer is reused for every receive; a longer datagram is cut to 4096 bytes.
                byte[] buffer = new byte[4096];
                long lastRetryMillis = System.currentTimeMillis();
                long lastBeaconMillis = System.currentTimeMillis();
                long retryInterval = client.retryIntervalMillis;
                // A new receive loop starts a fresh idle window and re-arms the reconnect
                // callback.
                client.lastRxMillis = System.currentTimeMillis();
                client.reconnecting = false;
                int failures = 0;
                // Holds the last timeout applied, so setSoTimeout runs only when the wanted value
                // changes; the loop starts from 1000 without setting it.
                int soTimeout = 1000;
                while (client.running) {
                    try {
                        // Timeouts of 1 s while not REGISTERED or in fastMode keep retry checks
                        // frequent; otherwise the timeout is 3 s.
                        int wantedTimeout = (client.fastMode || client.state != ConnectionState.REGISTERED) ? 1000 : 3000;
                        if (wantedTimeout != soTimeout) {
                            DatagramSocket timeoutSocket = client.socket;
                            if (timeoutSocket != null) {
                                timeoutSocket.setSoTimeout(wantedTimeout);
                            }
                            soTimeout = wantedTimeout;
                        }
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, 4096);
                        DatagramSocket rxSocket = client.socket;
                        if (rxSocket != null) {
                            rxSocket.receive(datagramPacket);
                        }
                        client.rxBytes.addAndGet(datagramPacket.getLength() + 28);
                        client.lastRxMillis = System.currentTimeMillis();
                        failures = 0;
                        // Any datagram resets both the failure count and the retry back-off.
                        retryInterval = client.retryIntervalMillis;
                        byte[] data = datagramPacket.getData();
                        // getData returns the whole shared buffer, so only the received length is
                        // copied before parsing.
                        byte[] received = Arrays.copyOf(data, datagramPacket.getLength());
                        BridgeClient.handlePacket(client, received);
                    } catch (SocketTimeoutException timeout) {
                        if (client.running) {
                            long now = System.currentTimeMillis();
                            if ((client.state == ConnectionState.CONNECTING || client.state == ConnectionState.LOGIN_PENDING) && now - lastRetryMillis >= retryInterval) {
                                client.sendConnectRequest();
                                // Doubling after each request gives gaps of 1.5, 3, 6 and 12 s,
                                // then 20 s from there on.
                                retryInterval *= 2;
                                long retryMax = client.retryMaxMillis;
                                if (retryInterval > retryMax) {
                                    retryInterval = retryMax;
                                }
                                lastRetryMillis = now;
                            }
                            if (client.state == ConnectionState.REGISTERED && now - lastBeaconMillis >= client.beaconIntervalMillis) {
                                // A beacon is type 4 plus the sequence byte.
                                byte[] beacon = new byte[2];
                                beacon[0] = 4;
                                beacon[1] = (byte) (client.sequence.incrementAndGet() & 255);
                                client.send(beacon);
                                lastBeaconMillis = now;
                            }
                            long idleLimit = client.fastMode ? client.longIdleTimeoutMillis : client.idleTimeoutMillis;
                            // This is the same idle test as the watchdog's; the reconnecting flag
                            // keeps the two from both calling the listener.
                            if (client.state == ConnectionState.REGISTERED && !client.reconnecting && now - client.lastRxMillis > idleLimit) {
                                client.reconnecting = true;
                                Log.d("N0CALL-DmridBridge-Watchdog", "[jalur rxThread] Koneksi dianggap MATI -- memicu reconnect");
                                BridgeCallbackAction listener = client.reconnectListener;
                                if (listener != null) {
                                    listener.invoke();
                                }
                                // Thread penerima berhenti setelah memicu reconnect.
                                break;
                            }
                        }
                    } catch (Exception error) {
                        // Other errors, including any thrown by handlePacket, count as consecutive
                        // failures; when running is false, as after disconnect closes the socket,
                        // they are ignored and the loop ends.
                        if (client.running) {
                            failures++;
                            Log.w("N0CALL-DmridBridge-Watchdog", "[jalur rxThread] receive() gagal (" + error.getClass().getSimpleName() + ": " + error.getMessage() + ") - percobaan ke-" + failures);
                            // With the default of five, the loop gives up after four 300 ms
                            // pauses, about 1.2 s plus the time spent in receive.
                            if (failures >= client.maxReceiveFailures) {
                                if (!client.reconnecting) {
                                    client.reconnecting = true;
                                    BridgeCallbackAction listener = client.reconnectListener;
                                    if (listener != null) {
                                        listener.invoke();
                                    }
                                }
                                break;
                            } else {
                                try {
                                    Thread.sleep(300L);
                                } catch (InterruptedException interrupted) {
                                    break;
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 2:
                // A packet is counted only after its 20 ms pause, and an interrupt stops the burst
                // early.
                int sent = 0;
                while (sent < 3) {
                    byte[] packet = new byte[2];
                    packet[0] = 3;
                    packet[1] = (byte) (client.sequence.incrementAndGet() & 255);
                    client.send(packet);
                    try {
                        Thread.sleep(20L);
                        sent++;
                    } catch (InterruptedException interrupted) {
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            default:
                // Sent once, with no pause or retry.
                byte[] request = new byte[2];
                request[0] = 2;
                request[1] = (byte) (client.sequence.incrementAndGet() & 255);
                client.send(request);
                return Unit.INSTANCE;
        }
    }
}
