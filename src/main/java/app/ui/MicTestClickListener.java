/*
 * Starts a background preview of the microphone through the mixer settings currently on screen. On
 * click it checks the record permission, locks the test button, converts each slider's progress
 * into the units the audio code uses, and hands those values with status and completion callbacks
 * to an AudioRecordTask on a new daemon thread. The client's micTestRunning and transmitting flags
 * decide whether a preview may start. MixerSaveClickListener clears micTestRunning when settings
 * are saved.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;

import callbacks.CallbackLambda;
import app.audio2.AudioRecordTask;
import app.audio2.UsrpClient;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class MicTestClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SeekBar seekBass;
    public final SeekBar seekPresence;
    public final SeekBar seekNoiseGate;
    public final SeekBar seekEcho;
    public final SeekBar seekCompressor;
    public final SeekBar seekOutputTrim;
    public final SeekBar seekHall;
    public final SeekBar seekPitch;
    public final SeekBar seekTreble;
    public final Button testButton;
    public final Switch switchEnabled;
    public final Switch switchHpf;
    public final TextView statusText;

    /**
     * Parameter order differs from the field order and from MixerSaveClickListener's constructor,
     * so callers must match this signature position by position.
     */
    public MicTestClickListener(MainActivity activity, Button testButton, Switch switchEnabled, SeekBar seekBass, SeekBar seekTreble, SeekBar seekPitch, SeekBar seekHall, SeekBar seekEcho, Switch switchHpf, SeekBar seekNoiseGate, SeekBar seekCompressor, SeekBar seekPresence, SeekBar seekOutputTrim, TextView statusText) {
        this.activity = activity;
        this.testButton = testButton;
        this.switchEnabled = switchEnabled;
        this.seekBass = seekBass;
        this.seekTreble = seekTreble;
        this.seekPitch = seekPitch;
        this.seekHall = seekHall;
        this.seekEcho = seekEcho;
        this.switchHpf = switchHpf;
        this.seekNoiseGate = seekNoiseGate;
        this.seekCompressor = seekCompressor;
        this.seekPresence = seekPresence;
        this.seekOutputTrim = seekOutputTrim;
        this.statusText = statusText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Button testButton = this.testButton;
        Switch switchEnabled = this.switchEnabled;
        SeekBar seekBass = this.seekBass;
        SeekBar seekTreble = this.seekTreble;
        SeekBar seekPitch = this.seekPitch;
        SeekBar seekHall = this.seekHall;
        SeekBar seekEcho = this.seekEcho;
        Switch switchHpf = this.switchHpf;
        SeekBar seekNoiseGate = this.seekNoiseGate;
        SeekBar seekCompressor = this.seekCompressor;
        SeekBar seekPresence = this.seekPresence;
        SeekBar seekOutputTrim = this.seekOutputTrim;
        TextView statusText = this.statusText;
        // Without the permission the click only shows a toast and leaves the button untouched.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mainActivity, "Izin mikrofon belum diberikan.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled and relabelled before the busy check, so even a refused request
        // goes through doneCallback below.
        testButton.setEnabled(false);
        testButton.setText("\u23f3 Mohon tunggu...");
        UsrpClient usrpClient = mainActivity.client;
        if (usrpClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("client");
            throw null;
        }
        SeekBar micGainBar = mainActivity.seekMicGain;
        if (micGainBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekMicGain");
            throw null;
        }
        // Gain is progress divided by 100, so progress 150 gives 1.5 and progress 100 gives 1.0.
        float micGain = micGainBar.getProgress() / 100.0f;
        boolean enabled = switchEnabled.isChecked();
        // Same conversions as the preset save: the dB sliders are centred at 12, pitch adds 60
        // and output trim adds 50.
        float bassDb = seekBass.getProgress() - 12;
        float trebleDb = seekTreble.getProgress() - 12;
        // Examples: bass progress 12 gives 0 dB, pitch progress 40 gives 100% and output trim
        // progress 50 gives 100%.
        int pitchPercent = seekPitch.getProgress() + 60;
        int hallPercent = seekHall.getProgress();
        int echoPercent = seekEcho.getProgress();
        boolean hpfEnabled = switchHpf.isChecked();
        int noiseGatePercent = seekNoiseGate.getProgress();
        int compressorPercent = seekCompressor.getProgress();
        float presenceDb = seekPresence.getProgress() - 12;
        int outputTrimPercent = seekOutputTrim.getProgress() + 50;
        // Both callbacks are built once: the refusal path below invokes them directly, and the
        // worker task receives the same instances.
        CallbackLambda statusCallback = new CallbackLambda(4, statusText);
        CallbackLambda doneCallback = new CallbackLambda(5, testButton);
        // no preview while transmitting or while another preview holds the client
        if (usrpClient.micTestRunning || usrpClient.transmitting) {
            statusCallback.invoke("Tidak bisa tes sambil PTT aktif atau tes lain sedang jalan.");
            doneCallback.invoke();
            return;
        }
        // The flag is set on the click's thread before the worker starts, so a second click that
        // arrives before the thread runs already finds the preview busy.
        usrpClient.micTestRunning = true;
        // The task gets a handler bound to the main looper, which gives it a way to post work back
        // to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new AudioRecordTask(handler, usrpClient, micGain, enabled, hpfEnabled, noiseGatePercent, bassDb, trebleDb, presenceDb, compressorPercent, pitchPercent, hallPercent, echoPercent, outputTrimPercent, statusCallback, doneCallback), "k2pi-mixer-preview");
        // As a daemon, this thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }
}
