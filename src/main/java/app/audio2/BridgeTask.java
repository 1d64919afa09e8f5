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
        BridgeClient bridgeClient = this.client;
        switch (this.kind) {
            case 0:
                while (bridgeClient.running) {
                    try {
                        Thread.sleep(bridgeClient.fastMode ? 1000L : 2000L);
                        long now = System.currentTimeMillis();
                        long idleTimeout = bridgeClient.fastMode ? bridgeClient.longIdleTimeoutMillis : bridgeClient.idleTimeoutMillis;
                        if (bridgeClient.state == ConnectionState.REGISTERED && !bridgeClient.reconnecting && now - bridgeClient.lastRxMillis > idleTimeout) {
                            bridgeClient.reconnecting = true;
                            Log.d("N0CALL-DmridBridge-Watchdog", "Koneksi dianggap MATI (idle=" + (now - bridgeClient.lastRxMillis) + "ms) -- memicu reconnect");
                            try {
                                DatagramSocket watchedSocket = bridgeClient.socket;
                                if (watchedSocket != null) {
                                    watchedSocket.close();
                                }
                            } catch (Exception ignored) {
                            }
                            BridgeCallbackAction listener = bridgeClient.reconnectListener;
                            if (listener != null) {
                                listener.invoke();
                            }
                        }
                    } catch (InterruptedException interrupted) {
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ConnectionState registered = ConnectionState.REGISTERED;
                try {
                    android.os.Process.setThreadPriority(-16);
                } catch (Throwable ignored) {
                }
                byte[] buffer = new byte[4096];
                long lastRetryMillis = System.currentTimeMillis();
                long lastBeaconMillis = System.currentTimeMillis();
                long retryInterval = bridgeClient.retryIntervalMillis;
                bridgeClient.lastRxMillis = System.currentTimeMillis();
                bridgeClient.reconnecting = false;
                int failures = 0;
                int soTimeout = 1000;
                while (bridgeClient.running) {
                    try {
                        int wantedTimeout = (bridgeClient.fastMode || bridgeClient.state != registered) ? 1000 : 3000;
                        if (wantedTimeout != soTimeout) {
                            DatagramSocket timeoutSocket = bridgeClient.socket;
                            if (timeoutSocket != null) {
                                timeoutSocket.setSoTimeout(wantedTimeout);
                            }
                            soTimeout = wantedTimeout;
                        }
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, 4096);
                        DatagramSocket rxSocket = bridgeClient.socket;
                        if (rxSocket != null) {
                            rxSocket.receive(datagramPacket);
                        }
                        bridgeClient.rxBytes.addAndGet(datagramPacket.getLength() + 28);
                        bridgeClient.lastRxMillis = System.currentTimeMillis();
                        failures = 0;
                        retryInterval = bridgeClient.retryIntervalMillis;
                        byte[] data = datagramPacket.getData();
                        byte[] received = Arrays.copyOf(data, datagramPacket.getLength());
                        BridgeClient.handlePacket(bridgeClient, received);
                    } catch (SocketTimeoutException timeout) {
                        if (bridgeClient.running) {
                            long now = System.currentTimeMillis();
                            if ((bridgeClient.state == ConnectionState.CONNECTING || bridgeClient.state == ConnectionState.LOGIN_PENDING) && now - lastRetryMillis >= retryInterval) {
                                bridgeClient.sendConnectRequest();
                                retryInterval *= 2;
                                long retryMax = bridgeClient.retryMaxMillis;
                                if (retryInterval > retryMax) {
                                    retryInterval = retryMax;
                                }
                                lastRetryMillis = now;
                            }
                            if (bridgeClient.state == registered && now - lastBeaconMillis >= bridgeClient.beaconIntervalMillis) {
                                byte[] beacon = new byte[2];
                                beacon[0] = 4;
                                beacon[1] = (byte) (bridgeClient.sequence.incrementAndGet() & 255);
                                bridgeClient.send(beacon);
                                lastBeaconMillis = now;
                            }
                            long idleLimit = bridgeClient.fastMode ? bridgeClient.longIdleTimeoutMillis : bridgeClient.idleTimeoutMillis;
                            if (bridgeClient.state == registered && !bridgeClient.reconnecting && now - bridgeClient.lastRxMillis > idleLimit) {
                                bridgeClient.reconnecting = true;
                                Log.d("N0CALL-DmridBridge-Watchdog", "[jalur rxThread] Koneksi dianggap MATI -- memicu reconnect");
                                BridgeCallbackAction listener = bridgeClient.reconnectListener;
                                if (listener != null) {
                                    listener.invoke();
                                }
                                // Thread penerima berhenti setelah memicu reconnect.
                                break;
                            }
                        }
                    } catch (Exception error) {
                        if (bridgeClient.running) {
                            failures++;
                            Log.w("N0CALL-DmridBridge-Watchdog", "[jalur rxThread] receive() gagal (" + error.getClass().getSimpleName() + ": " + error.getMessage() + ") - percobaan ke-" + failures);
                            if (failures >= bridgeClient.maxReceiveFailures) {
                                if (!bridgeClient.reconnecting) {
                                    bridgeClient.reconnecting = true;
                                    BridgeCallbackAction listener = bridgeClient.reconnectListener;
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
                int sent = 0;
                while (sent < 3) {
                    byte[] packet = new byte[2];
                    packet[0] = 3;
                    packet[1] = (byte) (bridgeClient.sequence.incrementAndGet() & 255);
                    bridgeClient.send(packet);
                    try {
                        Thread.sleep(20L);
                        sent++;
                    } catch (InterruptedException interrupted) {
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            default:
                byte[] request = new byte[2];
                request[0] = 2;
                request[1] = (byte) (bridgeClient.sequence.incrementAndGet() & 255);
                bridgeClient.send(request);
                return Unit.INSTANCE;
        }
    }
}
