/*
 * Commits the mixer dialog's settings when its button is pressed. It reads the switches and
 * sliders, converts them to stored units, writes each value under a mixer_mini key, and then
 * pushes the same eleven values to the client's configureAudio and, when present, to the
 * activity's bridgeAudio processor. Clearing the client's micTestRunning flag first lets a later
 * preview click pass MicTestClickListener's busy check.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;

import app.audio.AudioProcessor;
import app.audio2.UsrpClient;
import app.prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class MixerSaveClickListener implements DialogInterface.OnClickListener {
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
    public final Switch switchEnabled;
    public final Switch switchHpf;

    /**
     * Parameters come in a different order from MicTestClickListener's constructor, with the
     * activity last.
     */
    public MixerSaveClickListener(SeekBar seekBass, SeekBar seekTreble, SeekBar seekPitch, SeekBar seekHall, SeekBar seekEcho, SeekBar seekNoiseGate, SeekBar seekCompressor, SeekBar seekPresence, SeekBar seekOutputTrim, Switch switchEnabled, Switch switchHpf, MainActivity activity) {
        this.activity = activity;
        this.switchEnabled = switchEnabled;
        this.seekBass = seekBass;
        this.seekTreble = seekTreble;
        this.seekPitch = seekPitch;
        this.seekHall = seekHall;
        this.seekEcho = seekEcho;
        this.seekNoiseGate = seekNoiseGate;
        this.seekCompressor = seekCompressor;
        this.seekPresence = seekPresence;
        this.seekOutputTrim = seekOutputTrim;
        this.switchHpf = switchHpf;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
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
        UsrpClient usrpClient = mainActivity.client;
        if (usrpClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("client");
            throw null;
        }
        // This runs before any value is read, so the flag is reset on every save, whatever the
        // settings are.
        usrpClient.micTestRunning = false;
        boolean enabled = switchEnabled.isChecked();
        // Progress becomes stored units: the dB sliders are centred at 12, pitch adds 60 (so 40
        // gives 100%) and output trim adds 50.
        float bassDb = seekBass.getProgress() - 12;
        float trebleDb = seekTreble.getProgress() - 12;
        // Further examples: bass progress 0 gives -12 dB, bass progress 24 gives +12 dB and output
        // trim progress 30 gives 80%.
        int pitchPercent = seekPitch.getProgress() + 60;
        int hallPercent = seekHall.getProgress();
        int echoPercent = seekEcho.getProgress();
        boolean hpfEnabled = switchHpf.isChecked();
        int noiseGatePercent = seekNoiseGate.getProgress();
        int compressorPercent = seekCompressor.getProgress();
        float presenceDb = seekPresence.getProgress() - 12;
        int outputTrimPercent = seekOutputTrim.getProgress() + 50;
        // Each key goes through its own editor and apply call, so the eleven writes are queued one
        // after another rather than as one batch. These keys are separate from the
        // mixer_custom_preset keys that PresetClickListener reads and writes.
        AppPrefs.getPrefs(mainActivity).edit().putBoolean("mixer_mini_enabled", enabled).apply();
        AppPrefs.getPrefs(mainActivity).edit().putFloat("mixer_mini_bass_db", bassDb).apply();
        AppPrefs.getPrefs(mainActivity).edit().putFloat("mixer_mini_treble_db", trebleDb).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_pitch_percent", pitchPercent).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_hall_percent", hallPercent).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_echo_percent", echoPercent).apply();
        AppPrefs.getPrefs(mainActivity).edit().putBoolean("mixer_mini_hpf_enabled", hpfEnabled).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_noise_gate_percent", noiseGatePercent).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_compressor_percent", compressorPercent).apply();
        AppPrefs.getPrefs(mainActivity).edit().putFloat("mixer_mini_presence_db", presenceDb).apply();
        AppPrefs.getPrefs(mainActivity).edit().putInt("mixer_mini_output_trim_percent", outputTrimPercent).apply();
        UsrpClient client = mainActivity.client;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("client");
            throw null;
        }
        // The argument order is the same here and in applySettings below: enabled, bass, treble,
        // pitch, hall, echo, HPF, noise gate, compressor, presence, output trim.
        client.configureAudio(enabled, bassDb, trebleDb, pitchPercent, hallPercent, echoPercent, hpfEnabled, noiseGatePercent, compressorPercent, presenceDb, outputTrimPercent);
        AudioProcessor audioProcessor = mainActivity.bridgeAudio;
        // When bridgeAudio is absent, only the client is reconfigured and the save still completes
        // with its toast.
        if (audioProcessor != null) {
            audioProcessor.applySettings(enabled, bassDb, trebleDb, pitchPercent, hallPercent, echoPercent, hpfEnabled, noiseGatePercent, compressorPercent, presenceDb, outputTrimPercent);
        }
        // The toast wording depends only on the enabled switch.
        Toast.makeText(mainActivity, enabled ? "Efek Audio TX aktif - berlaku mulai PTT berikutnya" : "Efek Audio TX dimatikan", Toast.LENGTH_SHORT).show();
    }
}
