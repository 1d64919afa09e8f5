/*
 * Serves as the change listener for many settings seek bars, with mode choosing which MainActivity
 * setting a progress value drives. Display settings react only to user drags and update a preview
 * field before calling refreshDisplayPreview. The audio gains and the flag photo bias react to
 * every change, including programmatic ones, and write the raw progress to AppPrefs. Color
 * settings turn progress into a color through MainActivity.hueToColor, while sizes, scale and
 * brightness add fixed offsets.
 */
package app.ui;

import android.widget.SeekBar;

import app.audio.AudioProcessor;
import app.audio2.UsrpClient;
import app.prefs.AppPrefs;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.ui.WavingFlagView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Selects the target setting: 0 through 18 are separate cases, and any other value drives the
     * flag photo's vertical bias.
     */
    public final int mode;
    public final MainActivity activity;

    public SettingsSeekBarListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                // With this guard, programmatic setProgress calls leave the field and the preview
                // untouched.
                if (fromUser) {
                    MainActivity mainActivity = activity;
                    // The offset makes progress 0 a size of 12; for example, progress 6 gives 18.
                    mainActivity.fontSize = progress + 12;
                    mainActivity.refreshDisplayPreview();
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity2 = activity;
                if (fromUser) {
                    // The progress and the activity are handed to hueToColor, and only the
                    // in-memory field changes; this listener persists nothing for the color cases.
                    mainActivity2.fontColor = MainActivity.hueToColor(mainActivity2, progress);
                    mainActivity2.refreshDisplayPreview();
                    return;
                }
                return;
            case 2:
                MainActivity mainActivity3 = activity;
                if (fromUser) {
                    mainActivity3.hudBgColor = MainActivity.hueToColor(mainActivity3, progress);
                    mainActivity3.refreshDisplayPreview();
                    return;
                }
                return;
            case 3:
                MainActivity mainActivity4 = activity;
                if (fromUser) {
                    mainActivity4.pttNormalColorValue = MainActivity.hueToColor(mainActivity4, progress);
                    mainActivity4.refreshDisplayPreview();
                    return;
                }
                return;
            case 4:
                MainActivity mainActivity5 = activity;
                if (fromUser) {
                    mainActivity5.pttPressedColorValue = MainActivity.hueToColor(mainActivity5, progress);
                    mainActivity5.refreshDisplayPreview();
                    return;
                }
                return;
            case 5:
                MainActivity mainActivity6 = activity;
                if (fromUser) {
                    mainActivity6.draftCallsignColor = MainActivity.hueToColor(mainActivity6, progress);
                    mainActivity6.refreshDisplayPreview();
                    return;
                }
                return;
            case 6:
                if (fromUser) {
                    MainActivity mainActivity7 = activity;
                    // Callsign size starts at 24, so progress 10 gives 34.
                    mainActivity7.callsignTextSize = progress + 24;
                    mainActivity7.refreshDisplayPreview();
                    return;
                }
                return;
            case 7:
                MainActivity mainActivity8 = activity;
                if (fromUser) {
                    mainActivity8.draftWeatherTempColor = MainActivity.hueToColor(mainActivity8, progress);
                    mainActivity8.refreshDisplayPreview();
                    return;
                }
                return;
            case 8:
                MainActivity mainActivity9 = activity;
                if (fromUser) {
                    mainActivity9.dataUsageColor = MainActivity.hueToColor(mainActivity9, progress);
                    mainActivity9.refreshDisplayPreview();
                    return;
                }
                return;
            case 9:
                if (fromUser) {
                    MainActivity mainActivity10 = activity;
                    // Data usage text starts at 10, so progress 0 gives 10.
                    mainActivity10.dataUsageTextSize = progress + 10;
                    mainActivity10.refreshDisplayPreview();
                    return;
                }
                return;
            case 10:
                MainActivity mainActivity11 = activity;
                if (fromUser) {
                    mainActivity11.dxPathTextColor = MainActivity.hueToColor(mainActivity11, progress);
                    mainActivity11.refreshDisplayPreview();
                    return;
                }
                return;
            case 11:
                MainActivity mainActivity12 = activity;
                if (fromUser) {
                    mainActivity12.dxPathGridColor = MainActivity.hueToColor(mainActivity12, progress);
                    mainActivity12.refreshDisplayPreview();
                    return;
                }
                return;
            case 12:
                if (fromUser) {
                    MainActivity mainActivity13 = activity;
                    // Maps progress to a scale factor starting at 0.7; progress 30 gives 1.0 and
                    // progress 80 gives 1.5.
                    mainActivity13.dxPathScale = (progress + 70) / 100.0f;
                    mainActivity13.refreshDisplayPreview();
                    return;
                }
                return;
            case 13:
                if (fromUser) {
                    // Adding 1 keeps the level at least 1, so progress 0 still yields level 1,
                    // which is both stored and applied immediately through setScreenBrightness.
                    int level = progress + 1;
                    MainActivity mainActivity14 = activity;
                    mainActivity14.lcdBrightness = level;
                    mainActivity14.setScreenBrightness(level);
                    return;
                }
                return;
            case 14:
                MainActivity mainActivity15 = activity;
                // The client must be initialized even for programmatic changes, or this throws
                // UninitializedPropertyAccessException.
                UsrpClient usrpClient = mainActivity15.client;
                if (usrpClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // Progress is read as a percentage: 250 gives 2.5, and anything above 500 is
                // clamped to 5.0, although the saved preference keeps the raw progress.
                float micGain = progress / 100.0f;
                usrpClient.txBoost = RangesKt.coerceIn(micGain, 0.0f, 5.0f);
                // bridgeAudio is optional; when present, it receives the same clamped boost as the
                // client.
                AudioProcessor audioProcessor = mainActivity15.bridgeAudio;
                if (audioProcessor != null) {
                    audioProcessor.txBoost = RangesKt.coerceIn(micGain, 0.0f, 5.0f);
                }
                AppPrefs.getPrefs(mainActivity15).edit().putInt("mic_gain_percent", progress).apply();
                return;
            case 15:
                MainActivity mainActivity16 = activity;
                UsrpClient usrpClient2 = mainActivity16.client;
                if (usrpClient2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                float speakerGain = progress / 100.0f;
                // Speaker boost is capped at 3.0, so progress 400 ends up as 3.0 while 400 is
                // still saved.
                usrpClient2.rxBoost = RangesKt.coerceIn(speakerGain, 0.0f, 3.0f);
                AudioProcessor audioProcessor2 = mainActivity16.bridgeAudio;
                if (audioProcessor2 != null) {
                    audioProcessor2.rxBoost = RangesKt.coerceIn(speakerGain, 0.0f, 3.0f);
                }
                AppPrefs.getPrefs(mainActivity16).edit().putInt("speaker_gain_percent", progress).apply();
                return;
            case 16:
                MainActivity mainActivity17 = activity;
                UsrpClient usrpClient3 = mainActivity17.client;
                if (usrpClient3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // Output gain is limited to the range 0 to 1; for example, progress 75 gives 0.75.
                usrpClient3.outputGain = RangesKt.coerceIn(progress / 100.0f, 0.0f, 1.0f);
                AppPrefs.getPrefs(mainActivity17).edit().putInt("roger_beep_volume_percent", progress).apply();
                return;
            case 17:
                if (fromUser) {
                    MainActivity mainActivity18 = activity;
                    // The background color and photo percentages are stored as raw progress
                    // without any conversion.
                    mainActivity18.bgColorPercent = progress;
                    mainActivity18.refreshDisplayPreview();
                    return;
                }
                return;
            case 18:
                if (fromUser) {
                    MainActivity mainActivity19 = activity;
                    mainActivity19.bgPhotoPercent = progress;
                    mainActivity19.refreshDisplayPreview();
                    return;
                }
                return;
            default:
                MainActivity mainActivity20 = activity;
                WavingFlagView wavingFlagView = mainActivity20.flagOnAir;
                if (wavingFlagView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                    throw null;
                }
                // The bias is progress/100 with no clamp here, so progress 50 gives 0.5.
                wavingFlagView.setPhotoVerticalBias(progress / 100.0f);
                AppPrefs.getPrefs(mainActivity20).edit().putInt("photo_vertical_bias_percent", progress).apply();
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
        }
    }
}
