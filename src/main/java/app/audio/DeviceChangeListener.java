package app.audio;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.audio2.UsrpClient;

/**
 * Follows headset and Bluetooth devices coming and going while the USRP link is up: it samples
 * headsetRouted again and lets the client route playback (speaker when nothing is plugged in).
 */
public final class DeviceChangeListener extends AudioDeviceCallback {
    private final UsrpClient client;

    /** The client registers kind 1 (UsrpClient.runConnection); no other kind is made. */
    public DeviceChangeListener(int kind, UsrpClient client) {
        this.client = client;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        reroute();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        reroute();
    }

    private void reroute() {
        client.headsetRouted = client.isBluetoothConnected() || client.isWiredConnected();
        client.routeAudio();
    }
}
