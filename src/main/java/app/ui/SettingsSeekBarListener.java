package app.ui;

import android.widget.SeekBar;

import app.audio.AudioProcessor;
import app.audio2.UsrpClient;
import app.prefs.AppPrefs;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.ui.WavingFlagView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * There is one listener per settings slider, and the mode selects which activity field the
 * progress drives. Most modes act only on user drags and then refresh the preview.
 */
public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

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
                if (fromUser) {
                    // The slider is offset by 12, so progress 0 gives size 12.
                    activity.fontSize = progress + 12;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 1:
                if (fromUser) {
                    // The raw progress goes through hueToColor and the result is stored.
                    activity.fontColor = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 2:
                if (fromUser) {
                    activity.backgroundColor2 = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 3:
                if (fromUser) {
                    activity.fontColorIndex = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 4:
                if (fromUser) {
                    activity.pttPressedColorValue = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 5:
                if (fromUser) {
                    activity.callsignColor2 = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 6:
                if (fromUser) {
                    // The offset is 24, so progress 0 gives size 24.
                    activity.callsignTextSize = progress + 24;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 7:
                if (fromUser) {
                    activity.secondaryTextSize = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 8:
                if (fromUser) {
                    activity.dataUsageColor = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 9:
                if (fromUser) {
                    // The offset is 10, so progress 0 gives size 10.
                    activity.dataUsageTextSize = progress + 10;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 10:
                if (fromUser) {
                    activity.dxPathTextColor = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 11:
                if (fromUser) {
                    activity.dxPathShadowColor = MainActivity.hueToColor(activity, progress);
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 12:
                if (fromUser) {
                    // Example: progress 30 gives a scale of 1.0, and progress 0 gives 0.7.
                    activity.dxPathScale = (progress + 70) / 100.0f;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 13:
                if (fromUser) {
                    // Adding 1 keeps the level from being 0 when progress is 0.
                    int level = progress + 1;
                    activity.backgroundColor = level;
                    activity.setScreenBrightness(level);
                    return;
                }
                return;
            case 14:
                // Modes 14 to 16 also run for programmatic changes, not only drags, so setting
                // progress in code also applies and saves the value.
                UsrpClient usrpClient = activity.client;
                // The client must be set before these modes fire, otherwise an exception is
                // thrown.
                if (usrpClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // Progress is a percentage, so 150 gives 1.5. The same value goes to the client
                // and, when present, to the transmitter.
                float micGain = progress / 100.0f;
                usrpClient.txBoost = RangesKt.coerceIn(micGain, 0.0f, 5.0f);
                AudioProcessor audioProcessor = activity.dmrTransmitter;
                if (audioProcessor != null) {
                    audioProcessor.attackLevel = RangesKt.coerceIn(micGain, 0.0f, 5.0f);
                }
                // The raw percentage is saved, not the converted gain.
                AppPrefs.getPrefs(activity).edit().putInt("mic_gain_percent", progress).apply();
                return;
            case 15:
                UsrpClient usrpClient2 = activity.client;
                if (usrpClient2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                float speakerGain = progress / 100.0f;
                usrpClient2.rxBoost = RangesKt.coerceIn(speakerGain, 0.0f, 3.0f);
                AudioProcessor audioProcessor2 = activity.dmrTransmitter;
                if (audioProcessor2 != null) {
                    audioProcessor2.releaseLevel = RangesKt.coerceIn(speakerGain, 0.0f, 3.0f);
                }
                AppPrefs.getPrefs(activity).edit().putInt("speaker_gain_percent", progress).apply();
                return;
            case 16:
                UsrpClient usrpClient3 = activity.client;
                if (usrpClient3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // Example: progress 80 gives 0.8.
                usrpClient3.outputGain = RangesKt.coerceIn(progress / 100.0f, 0.0f, 1.0f);
                AppPrefs.getPrefs(activity).edit().putInt("roger_beep_volume_percent", progress).apply();
                return;
            case 17:
                if (fromUser) {
                    // The raw progress is stored with no offset.
                    activity.bgColorPercent = progress;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            case 18:
                if (fromUser) {
                    activity.defaultLevel = progress;
                    activity.refreshDisplayPreview();
                    return;
                }
                return;
            default:
                // This mode also runs without a user drag. Progress 50 gives a bias of 0.5, and
                // the raw percent is saved.
                WavingFlagView wavingFlagView = activity.flagOnAir;
                if (wavingFlagView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                    throw null;
                }
                wavingFlagView.setPhotoVerticalBias(progress / 100.0f);
                AppPrefs.getPrefs(activity).edit().putInt("photo_vertical_bias_percent", progress).apply();
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Neither the start nor the end of a drag needs any action in any mode.
        switch (mode) {
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
        }
    }
}
