/*
 * One listener class serves five mixer buttons, chosen by mode: two built-in presets, a reset to
 * neutral, loading the saved custom preset, and saving the current controls as that preset. Modes
 * 0 to 3 push a MixerPreset into the switches and sliders through MainActivity.applyMixerPreset.
 * Mode 4 reads the controls back, converts them to stored units and writes them under
 * mixer_custom_preset keys, which mode 3 later reads. The first constructor fixes mode 2, the
 * second takes any mode, and the third fixes mode 4 and stores its controls in different fields.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;

import app.prefs.AppPrefs;
import app.prefs.MixerPreset;
import kotlin.jvm.internal.Intrinsics;

public final class PresetClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * mode selects the onClick branch; any value other than 0 to 3 falls through to the save
     * branch.
     */
    public final int mode;
    public final SeekBar seekBass;
    public final SeekBar seekCompressor;
    public final SeekBar seekEcho;
    public final SeekBar seekHall;
    public final SeekBar seekNoiseGate;
    public final SeekBar seekOutputTrim;
    public final SeekBar seekPitch;
    public final SeekBar seekPresence;
    public final SeekBar seekTreble;
    public final Switch switchEnabled;
    /**
     * Declared as Button so it can hold either a Switch, which modes 0 to 3 cast back, or the load
     * button in mode 4; Switch is a subclass of Button.
     */
    public final Button switchHpf;

    /**
     * Always mode 2, the reset branch.
     */
    public PresetClickListener(SeekBar seekBass, SeekBar seekTreble, SeekBar seekPresence, SeekBar seekPitch, SeekBar seekHall, SeekBar seekEcho, SeekBar seekNoiseGate, SeekBar seekCompressor, SeekBar seekOutputTrim, Switch switchEnabled, Switch switchHpf, MainActivity activity) {
        this.mode = 2;
        this.switchEnabled = switchEnabled;
        this.activity = activity;
        this.switchHpf = switchHpf;
        this.seekBass = seekBass;
        this.seekTreble = seekTreble;
        this.seekPresence = seekPresence;
        this.seekPitch = seekPitch;
        this.seekHall = seekHall;
        this.seekEcho = seekEcho;
        this.seekNoiseGate = seekNoiseGate;
        this.seekCompressor = seekCompressor;
        this.seekOutputTrim = seekOutputTrim;
    }

    /**
     * The caller picks the mode; for modes 0 to 3, the switchHpf argument is what the branches
     * cast and pass on as the HPF switch.
     */
    public PresetClickListener(MainActivity activity, Switch switchEnabled, Switch switchHpf, SeekBar seekBass, SeekBar seekTreble, SeekBar seekPresence, SeekBar seekPitch, SeekBar seekHall, SeekBar seekEcho, SeekBar seekNoiseGate, SeekBar seekCompressor, SeekBar seekOutputTrim, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.switchEnabled = switchEnabled;
        this.switchHpf = switchHpf;
        this.seekBass = seekBass;
        this.seekTreble = seekTreble;
        this.seekPresence = seekPresence;
        this.seekPitch = seekPitch;
        this.seekHall = seekHall;
        this.seekEcho = seekEcho;
        this.seekNoiseGate = seekNoiseGate;
        this.seekCompressor = seekCompressor;
        this.seekOutputTrim = seekOutputTrim;
    }

    // Save mode: switchEnabled holds the HPF switch and switchHpf the load button.
    public PresetClickListener(SeekBar seekBass, SeekBar seekTreble, SeekBar seekPitch, SeekBar seekHall, SeekBar seekEcho, Switch switchHpf, SeekBar seekNoiseGate, SeekBar seekCompressor, SeekBar seekPresence, SeekBar seekOutputTrim, MainActivity activity, Button loadButton) {
        // Mode 4 reaches the default save branch, which reads the HPF state from switchEnabled and
        // enables switchHpf after saving.
        this.mode = 4;
        this.seekBass = seekBass;
        this.seekTreble = seekTreble;
        this.seekPitch = seekPitch;
        this.seekHall = seekHall;
        this.seekEcho = seekEcho;
        this.switchEnabled = switchHpf;
        this.seekNoiseGate = seekNoiseGate;
        this.seekCompressor = seekCompressor;
        this.seekPresence = seekPresence;
        this.seekOutputTrim = seekOutputTrim;
        this.activity = activity;
        this.switchHpf = loadButton;
    }

    // modes 0 and 1 apply built-in presets, 2 resets to neutral, 3 loads and 4 saves the custom preset
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch returns, so only one action runs per click.
        switch (this.mode) {
            case 0: {
                // The cast succeeds because modes 0 to 3 come from constructors that store a
                // Switch here; the third constructor sets mode 4, whose branch never casts.
                Switch hpfSwitch = (Switch) this.switchHpf;
                MainActivity mainActivity = this.activity;
                // Every control is checked for null before applyMixerPreset is called, so a
                // missing one throws before any slider is changed.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Switch enabledSwitch = this.switchEnabled;
                Intrinsics.checkNotNullParameter(enabledSwitch, "$switchEnabled");
                Intrinsics.checkNotNullParameter(hpfSwitch, "$switchHpf");
                SeekBar bass = this.seekBass;
                Intrinsics.checkNotNullParameter(bass, "$seekBass");
                SeekBar treble = this.seekTreble;
                Intrinsics.checkNotNullParameter(treble, "$seekTreble");
                SeekBar presence = this.seekPresence;
                Intrinsics.checkNotNullParameter(presence, "$seekPresence");
                SeekBar pitch = this.seekPitch;
                Intrinsics.checkNotNullParameter(pitch, "$seekPitch");
                SeekBar hall = this.seekHall;
                Intrinsics.checkNotNullParameter(hall, "$seekHall");
                SeekBar echo = this.seekEcho;
                Intrinsics.checkNotNullParameter(echo, "$seekEcho");
                SeekBar noiseGate = this.seekNoiseGate;
                Intrinsics.checkNotNullParameter(noiseGate, "$seekNoiseGate");
                SeekBar compressor = this.seekCompressor;
                Intrinsics.checkNotNullParameter(compressor, "$seekCompressor");
                SeekBar outputTrim = this.seekOutputTrim;
                Intrinsics.checkNotNullParameter(outputTrim, "$seekOutputTrim");
                // Preset values in MixerPreset order are bass 3 dB, treble 1 dB, pitch 95%, hall
                // 12, echo 0, HPF on, noise gate 30, compressor 45, presence 4 dB and output trim
                // 100%. Case 3 confirms this order, since it builds a preset from named keys in
                // the same positions.
                MainActivity.applyMixerPreset(enabledSwitch, hpfSwitch, bass, treble, presence, pitch, hall, echo, noiseGate, compressor, outputTrim, new MixerPreset(3.0f, 1.0f, 95, 12, 0, true, 30, 45, 4.0f, 100), true);
                // A long toast, so the longer hint stays readable.
                Toast.makeText(mainActivity, "Preset Berwibawa diterapkan - geser lagi manual kalau mau, lalu Simpan", Toast.LENGTH_LONG).show();
                return;
            }
            case 1: {
                Switch hpfSwitch = (Switch) this.switchHpf;
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Switch enabledSwitch = this.switchEnabled;
                Intrinsics.checkNotNullParameter(enabledSwitch, "$switchEnabled");
                Intrinsics.checkNotNullParameter(hpfSwitch, "$switchHpf");
                SeekBar bass = this.seekBass;
                Intrinsics.checkNotNullParameter(bass, "$seekBass");
                SeekBar treble = this.seekTreble;
                Intrinsics.checkNotNullParameter(treble, "$seekTreble");
                SeekBar presence = this.seekPresence;
                Intrinsics.checkNotNullParameter(presence, "$seekPresence");
                SeekBar pitch = this.seekPitch;
                Intrinsics.checkNotNullParameter(pitch, "$seekPitch");
                SeekBar hall = this.seekHall;
                Intrinsics.checkNotNullParameter(hall, "$seekHall");
                SeekBar echo = this.seekEcho;
                Intrinsics.checkNotNullParameter(echo, "$seekEcho");
                SeekBar noiseGate = this.seekNoiseGate;
                Intrinsics.checkNotNullParameter(noiseGate, "$seekNoiseGate");
                SeekBar compressor = this.seekCompressor;
                Intrinsics.checkNotNullParameter(compressor, "$seekCompressor");
                SeekBar outputTrim = this.seekOutputTrim;
                Intrinsics.checkNotNullParameter(outputTrim, "$seekOutputTrim");
                // Same layout as case 0: bass -1 dB, treble 4 dB, pitch 108%, hall 0, echo 0, HPF
                // on, noise gate 25, compressor 20, presence 5 dB and output trim 100%.
                MainActivity.applyMixerPreset(enabledSwitch, hpfSwitch, bass, treble, presence, pitch, hall, echo, noiseGate, compressor, outputTrim, new MixerPreset(-1.0f, 4.0f, 108, 0, 0, true, 25, 20, 5.0f, 100), true);
                Toast.makeText(mainActivity, "Preset Energik diterapkan - geser lagi manual kalau mau, lalu Simpan", Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                Switch hpfSwitch = (Switch) this.switchHpf;
                Switch enabledSwitch = this.switchEnabled;
                Intrinsics.checkNotNullParameter(enabledSwitch, "$switchEnabled");
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(hpfSwitch, "$switchHpf");
                SeekBar bass = this.seekBass;
                Intrinsics.checkNotNullParameter(bass, "$seekBass");
                SeekBar treble = this.seekTreble;
                Intrinsics.checkNotNullParameter(treble, "$seekTreble");
                SeekBar presence = this.seekPresence;
                Intrinsics.checkNotNullParameter(presence, "$seekPresence");
                SeekBar pitch = this.seekPitch;
                Intrinsics.checkNotNullParameter(pitch, "$seekPitch");
                SeekBar hall = this.seekHall;
                Intrinsics.checkNotNullParameter(hall, "$seekHall");
                SeekBar echo = this.seekEcho;
                Intrinsics.checkNotNullParameter(echo, "$seekEcho");
                SeekBar noiseGate = this.seekNoiseGate;
                Intrinsics.checkNotNullParameter(noiseGate, "$seekNoiseGate");
                SeekBar compressor = this.seekCompressor;
                Intrinsics.checkNotNullParameter(compressor, "$seekCompressor");
                SeekBar outputTrim = this.seekOutputTrim;
                Intrinsics.checkNotNullParameter(outputTrim, "$seekOutputTrim");
                // The neutral values equal the defaults case 3 uses for keys that were never
                // written: 0 dB tone, pitch 100%, no hall, echo, gate or compression, HPF on and
                // output trim 100%. The last argument is false here, unlike in every other branch.
                MainActivity.applyMixerPreset(enabledSwitch, hpfSwitch, bass, treble, presence, pitch, hall, echo, noiseGate, compressor, outputTrim, new MixerPreset(0.0f, 0.0f, 100, 0, 0, true, 0, 0, 0.0f, 100), false);
                // The effect switch is unchecked after the sliders are set, so a reset leaves it
                // off, and a later mixer save stores that as disabled.
                enabledSwitch.setChecked(false);
                Toast.makeText(mainActivity, "Semua efek direset ke netral - lalu Simpan", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                Switch hpfSwitch = (Switch) this.switchHpf;
                MainActivity mainActivity = this.activity;
                MixerPreset customPreset;
                // The saved flag gates the load: before any save, customPreset stays null and the
                // click does nothing, not even a toast.
                if (!AppPrefs.getPrefs(mainActivity).getBoolean("mixer_custom_preset_saved", false)) {
                    customPreset = null;
                } else {
                    SharedPreferences preferences = AppPrefs.getPrefs(mainActivity);
                    // These defaults matter only for keys missing despite the flag, because mode 4
                    // writes the flag and all ten values through one editor.
                    customPreset = new MixerPreset(preferences.getFloat("mixer_custom_preset_bass", 0.0f),
                            preferences.getFloat("mixer_custom_preset_treble", 0.0f),
                            preferences.getInt("mixer_custom_preset_pitch", 100),
                            preferences.getInt("mixer_custom_preset_hall", 0),
                            preferences.getInt("mixer_custom_preset_echo", 0),
                            preferences.getBoolean("mixer_custom_preset_hpf", true),
                            preferences.getInt("mixer_custom_preset_noise_gate", 0),
                            preferences.getInt("mixer_custom_preset_compressor", 0),
                            preferences.getFloat("mixer_custom_preset_presence", 0.0f),
                            preferences.getInt("mixer_custom_preset_output_trim", 100));
                }
                if (customPreset != null) {
                    // No enabled value is stored with the custom preset; the last argument is
                    // true, as it is for the built-in presets.
                    MainActivity.applyMixerPreset(this.switchEnabled, hpfSwitch, this.seekBass, this.seekTreble, this.seekPresence, this.seekPitch, this.seekHall, this.seekEcho, this.seekNoiseGate, this.seekCompressor, this.seekOutputTrim, customPreset, true);
                    // This toast appears only when a saved preset was actually applied.
                    Toast.makeText(mainActivity, "Preset Saya dimuat - lalu Simpan", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                // Slider progress becomes stored units. DB sliders are centred at 12, so progress
                // 15 gives +3 dB. Pitch adds 60, so progress 35 gives 95%. Output trim adds 50, so
                // progress 50 gives 100%.
                float bassDb = this.seekBass.getProgress() - 12;
                float trebleDb = this.seekTreble.getProgress() - 12;
                int pitchPercent = this.seekPitch.getProgress() + 60;
                int hallPercent = this.seekHall.getProgress();
                int echoPercent = this.seekEcho.getProgress();
                // In mode 4, switchEnabled holds the HPF switch, so this reads the HPF state, not
                // the effect switch.
                boolean hpfEnabled = this.switchEnabled.isChecked();
                int noiseGatePercent = this.seekNoiseGate.getProgress();
                int compressorPercent = this.seekCompressor.getProgress();
                // Presence uses the same centre as bass and treble, so progress 16 gives +4 dB.
                float presenceDb = this.seekPresence.getProgress() - 12;
                int outputTrimPercent = this.seekOutputTrim.getProgress() + 50;
                // The flag and all ten values share one editor and one apply, so they are queued
                // together, unlike the per-key writes in MixerSaveClickListener.
                SharedPreferences.Editor edit = AppPrefs.getPrefs(mainActivity).edit();
                // This flag is what case 3 checks before it reads any value.
                edit.putBoolean("mixer_custom_preset_saved", true);
                edit.putFloat("mixer_custom_preset_bass", bassDb);
                edit.putFloat("mixer_custom_preset_treble", trebleDb);
                edit.putInt("mixer_custom_preset_pitch", pitchPercent);
                edit.putInt("mixer_custom_preset_hall", hallPercent);
                edit.putInt("mixer_custom_preset_echo", echoPercent);
                edit.putBoolean("mixer_custom_preset_hpf", hpfEnabled);
                edit.putInt("mixer_custom_preset_noise_gate", noiseGatePercent);
                edit.putInt("mixer_custom_preset_compressor", compressorPercent);
                edit.putFloat("mixer_custom_preset_presence", presenceDb);
                edit.putInt("mixer_custom_preset_output_trim", outputTrimPercent);
                edit.apply();
                // In mode 4 this field is the load button, which is enabled once a preset has been
                // saved.
                this.switchHpf.setEnabled(true);
                Toast.makeText(mainActivity, "Setelan saat ini disimpan sbg Preset Saya", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
