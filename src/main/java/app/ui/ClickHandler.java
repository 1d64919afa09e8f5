/*
 * Routes clicks from many views of MainActivity through a single listener. The constructor fixes
 * an integer action, and onClick switches on it to run one branch that reads and writes the shared
 * activity's fields, SharedPreferences through AppPrefs, and widgets such as the waving flag, the
 * audio client and the theme controls. Most branches fetch a view field of the activity and throw
 * UninitializedPropertyAccessException when it is null; cases 24, 25, 26 and 28 hand off to
 * private helpers that build dialogs, save per-TG user data or open the TG editor. Theme cases 9
 * and 3 mirror each other, committing or discarding working values, and activity.connected gates
 * the editing actions.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import com.bradatix.txrx.ui.WavingFlagView;

import app.audio.AudioProcessor;
import app.audio2.AudioSource;
import app.audio2.LogResult;
import app.audio2.QrzLogbook;
import app.audio2.UsrpClient;
import app.clock.UpdateManager;
import app.options.LabeledValue;
import app.prefs.AppPrefs;
import app.prefs.CallsignFetchTask;
import app.prefs.InfoPanelMode;
import app.prefs.SavedIdentity;
import app.prefs.TalkgroupConfig;
import app.prefs.UserProfile;
import app.prefs.VisibilityMode;

import androidx.appcompat.app.AlertDialog;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds only the two final fields set by the constructor, so one instance binds a view to a single
 * action for its whole life. A view that needs a different behaviour gets a new ClickHandler with
 * another code. Every branch works on the same activity reference, so two handlers built for one
 * activity see each other's changes at once.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects which branch of {@link #onClick(View)} this instance runs.
     */
    public final int action;

    /**
     * The activity that every branch reads and changes. Its view fields are checked for null one
     * by one inside each branch. A null field ends the click with an
     * UninitializedPropertyAccessException that names the field, so the view must be set up before
     * the click that uses it.
     */
    public final MainActivity activity;

    /**
     * The constructor does not validate action. A value that matches no case, such as 29 or -1,
     * runs the default branch, which opens the TG editor for the selected TG when no connection is
     * active.
     */
    public ClickHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * The view argument is passed only to the helpers of cases 24, 25, 26 and 28, and none of them
     * reads it; every other branch works from this.activity alone. Each case ends in a return or a
     * throw, so control never falls through from one case into the next.
     */
    @Override
    public void onClick(View view) {
        switch (this.action) {
            // Switches the LCD background photo off. Unlike case 1, it needs no file check. Only
            // the working flag lcdBgPhotoOn changes here. Nothing reaches preferences until case 9
            // copies the flag into savedLcdBgPhotoOn and lcd_bg_photo_enabled, and case 3 can
            // still restore the saved value.
            case 0: {
                MainActivity activity = this.activity;
                // Fails at once with an exception naming this$0 if the constructor was given a
                // null activity. The same guard opens several other branches.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clearing lcdBgPhotoOn before the redraw makes the preview show the non-photo
                // background.
                activity.lcdBgPhotoOn = false;
                activity.refreshDisplayPreview();
                return;
            }
            // Switches the LCD background photo on, but only when lcd_bg_photo.jpg exists in the
            // app's files directory. If it does not, a long toast asks the user to pick a photo
            // first, and lcdBgPhotoOn keeps its old value. The preview therefore never enters
            // photo mode here without a file on disk.
            case 1: {
                final MainActivity activity = this.activity;
                if (!new File(activity.getFilesDir(), "lcd_bg_photo.jpg").exists()) {
                    Toast.makeText(activity, "Belum ada foto background tersimpan - pilih foto dulu lewat tombol PILIH FOTO BACKGROUND DARI GALERI di bawah.", Toast.LENGTH_LONG).show();
                    return;
                }
                // As in case 0, only the working flag changes here. It becomes permanent through
                // case 9 and can be undone through case 3.
                activity.lcdBgPhotoOn = true;
                activity.refreshDisplayPreview();
                return;
            }
            // Puts the flag view into photo mode, provided getProfilePhotoFile() points to an
            // existing file. Unlike the LCD background flag, this mode goes to preferences
            // straight away through AppPrefs.setFlagDisplayMode, with no separate save step. Case
            // 4 is the mirror image, using FLAG and setPhotoMode(false).
            case 5: {
                MainActivity activity = this.activity;
                if (!activity.getProfilePhotoFile().exists()) {
                    Toast.makeText(activity, "Belum ada foto tersimpan - pilih foto dulu lewat tombol PILIH FOTO DARI GALERI di bawah.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The string field and the stored preference are both written before flagOnAir is
                // read. The view is then switched with setPhotoMode(true), and
                // updateFlagModeButtons refreshes the buttons that show which mode is active.
                activity.flagDisplayMode = "PHOTO";
                AppPrefs.setFlagDisplayMode(activity, "PHOTO");
                WavingFlagView flagView = activity.flagOnAir;
                if (flagView != null) {
                    flagView.setPhotoMode(true);
                    activity.updateFlagModeButtons();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                throw null;
            }
            case 6: {
                final MainActivity activity = this.activity;
                activity.profilePhotoLauncher.launch("image/*");
                return;
            }
            // Returns to llPage2 without changing any setting or preference.
            case 14: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LinearLayout page = activity.llPage2;
                if (page != null) {
                    activity.showPage(page);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            // Logs the contact shown on air to the QRZ logbook. It checks, in this order, for a
            // saved callsign for the selected TG, a stored API key, and an on-air callsign that is
            // neither empty nor "-". Only then does it disable the log button, put "..." on it and
            // hand the upload to QrzLogbook.executor. Every outcome after the button changes is
            // reported through the MainActivityAction callback.
            case 15: {
                final MainActivity activity = this.activity;
                SavedIdentity tgProfile = AppPrefs.getTgProfile(activity, activity.getSelectedTg().id);
                String savedCallsign;
                // The callsign comes from the profile stored for the selected TG, not from the
                // edit field. It is passed through StringsKt.trim and upper-cased with Locale.ROOT so
                // the result does not depend on the device language; a Turkish locale, for
                // example, would upper-case "i" differently. A missing profile or callsign leaves
                // upperCase null, which falls through to the toast at the end of this case.
                String upperCase = (tgProfile == null || (savedCallsign = tgProfile.callsign) == null) ? null : StringsKt.trim(savedCallsign).toString().toUpperCase(Locale.ROOT);
                // Logging goes ahead only when upperCase is non-null and StringsKt.isBlank returns false
                // for it. Otherwise the user is asked to save a callsign for this TG first.
                if (upperCase != null && !StringsKt.isBlank(upperCase)) {
                    String savedApiKey = AppPrefs.getQrzLogbookApiKey(activity);
                    // Only a null key is caught here. A key that is present but empty after
                    // StringsKt.trim is reported later through result instead of through this toast.
                    if (savedApiKey == null) {
                        Toast.makeText(activity, "API Key Logbook QRZ belum diisi di Pengaturan.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // txtOnAirCallsign must exist. A missing view ends in an exception rather than
                    // the toast used for an empty callsign.
                    final TextView onAirView = activity.txtOnAirCallsign;
                    if (onAirView != null) {
                        // A trimmed text that is empty, or that is exactly "-", counts as no
                        // contact. Both cases skip to the short toast below this block, and the
                        // log button is left untouched.
                        String toCall = StringsKt.trim(onAirView.getText().toString()).toString();
                        if (toCall.length() != 0) {
                            if (!toCall.equals("-")) {
                                // workedName comes from the activity's onAirName. It is trimmed
                                // later into workedName2 and sent with the log entry alongside the
                                // two callsigns.
                                final String workedName = activity.onAirName;
                                final TextView textView2 = activity.btnQrzLogQso;
                                if (textView2 != null) {
                                    // Disabling the button before the request starts means further
                                    // taps do nothing until the button is enabled again, so one
                                    // tap queues at most one upload.
                                    textView2.setEnabled(false);
                                    TextView textView3 = activity.btnQrzLogQso;
                                    if (textView3 != null) {
                                        // The current label is captured before the text becomes
                                        // "..." and is passed into the callback built on the next
                                        // lines, together with the activity.
                                        final CharSequence originalLabel = textView3.getText();
                                        TextView textView4 = activity.btnQrzLogQso;
                                        if (textView4 != null) {
                                            textView4.setText("...");
                                            // Action code 3 picks the behaviour of this
                                            // MainActivityAction. Each path below reports through
                                            // result.invoke or passes result to the background
                                            // task, whether or not a network request is made, so a
                                            // failure here looks the same to the UI as a failed
                                            // upload.
                                            MainActivityAction result = new MainActivityAction(activity, originalLabel, 3);
                                            Intrinsics.checkNotNullParameter(workedName, "workedName");
                                            // All four values are trimmed again. upperCase and
                                            // toCall were already trimmed, so for them this
                                            // changes nothing; the step matters for the raw API
                                            // key and the worked name.
                                            String apiKey = StringsKt.trim(savedApiKey).toString();
                                            String myCallsign = StringsKt.trim(upperCase).toString();
                                            String toCall2 = StringsKt.trim(toCall).toString();
                                            String workedName2 = StringsKt.trim(workedName).toString();
                                            // An API key made only of spaces passes the null check
                                            // above and is caught here. For example, "  " trims to
                                            // "", and result receives a LogResult with false, a
                                            // null second field and a message asking the user to
                                            // fill in the key.
                                            if (apiKey.length() == 0) {
                                                result.invoke(new LogResult(false, null, "API Key Logbook QRZ belum diisi - isi dulu di Pengaturan"));
                                            } else if (!(myCallsign.length() == 0) && !(toCall2.length() == 0)) {
                                                // CallsignFetchTask is handed to QrzLogbook.executor
                                                // with the activity, the trimmed key, both
                                                // callsigns, the worked name and the callback. The
                                                // click returns immediately after it is queued, and
                                                // the outcome arrives later through result.
                                                QrzLogbook.executor.execute(new CallsignFetchTask(activity, apiKey, myCallsign, toCall2, workedName2, result));
                                            } else {
                                                result.invoke(new LogResult(false, null, "Callsign tidak lengkap - tidak bisa log QSO"));
                                            }
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("btnQrzLogQso");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnQrzLogQso");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnQrzLogQso");
                                throw null;
                            }
                        }
                        // Reached when the on-air text is empty or exactly "-". The log button has
                        // not been touched at this point.
                        Toast.makeText(activity, "Belum ada callsign on-air utk dicatat.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                // Reached when no profile is stored for the selected TG, when that profile has no
                // callsign, or when its callsign is blank.
                Toast.makeText(activity, "Isi & simpan Callsign Anda dulu di Data User TG ini sebelum mencatat QSO.", Toast.LENGTH_LONG).show();
                return;
            }
            // Re-checks the update download status. The toast appears first. Then
            // UpdateManager.onDownloadStatus receives two MainActivityTask callbacks, codes 8 and
            // 9, cast to Kotlin Function1; which of them runs, and when, is up to UpdateManager.
            case 17: {
                final MainActivity activity = this.activity;
                Toast.makeText(activity, "Memeriksa ulang status update...", Toast.LENGTH_SHORT).show();
                UpdateManager.onDownloadStatus(activity, (kotlin.jvm.functions.Function1) new MainActivityTask(activity, 8), (kotlin.jvm.functions.Function1) new MainActivityTask(activity, 9));
                return;
            }
            // Saves the key typed into editQrzLogbookApiKey to the secure preferences from
            // AppPrefs.getSecurePrefs, then recomputes whether the QSO log button is visible. The
            // same "saved" toast appears whether the key was stored or removed.
            case 18: {
                MainActivity activity = this.activity;
                String onAirCallsign = "";
                EditText editText = activity.editQrzLogbookApiKey;
                if (editText != null) {
                    String apiKey = editText.getText().toString();
                    Intrinsics.checkNotNullParameter(apiKey, "apiKey");
                    String trimmedKey = StringsKt.trim(apiKey).toString();
                    // A key that is empty after StringsKt.trim removes qrz_logbook_api_key instead of
                    // storing an empty value.
                    if (trimmedKey.length() == 0) {
                        AppPrefs.getSecurePrefs(activity).edit().remove("qrz_logbook_api_key").apply();
                    } else {
                        AppPrefs.getSecurePrefs(activity).edit().putString("qrz_logbook_api_key", trimmedKey).apply();
                    }
                    Toast.makeText(activity, "API Key Logbook QRZ tersimpan.", Toast.LENGTH_SHORT).show();
                    // The visibility update takes the TG's tgNumber, not its string id, together
                    // with the on-air callsign worked out below.
                    int tg = activity.getSelectedTg().tgNumber;
                    View detailGroup = activity.groupOnAirDetail;
                    if (detailGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                        throw null;
                    }
                    // The on-air callsign is passed only while the detail group
                    // is shown; otherwise onAirCallsign stays "".
                    if (detailGroup.getVisibility() == View.VISIBLE) {
                        TextView onAirView = activity.txtOnAirCallsign;
                        if (onAirView != null) {
                            onAirCallsign = onAirView.getText().toString();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                            throw null;
                        }
                    }
                    activity.updateQrzLogQsoVisibility(tg, onAirCallsign);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("editQrzLogbookApiKey");
                throw null;
            }
            // Shows the status dialog with the reflector log and status history; see
            // showStatusDialog.
            case 24:
                showStatusDialog(view);
                return;
            // Shows the dialog that lists, adds and closes user profiles; see
            // showManageProfilesDialog.
            case 25:
                showManageProfilesDialog(view);
                return;
            // Builds the audio mixer dialog in code. It holds gain sliders, TX effect and
            // processing controls loaded from the mixer_mini_* preferences, preset buttons, a
            // five-second test, and Simpan and Batal buttons. The same switch and SeekBar objects
            // are passed by reference to every listener, so presets, the test and the save all
            // read and write one set of widgets.
            case 19: {
                final MainActivity activity = this.activity;
                // A finishing or destroyed activity can no longer show a dialog window reliably,
                // so the click is ignored here instead of failing later in show().
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Sizes scale with screen density. At density 2.75, padding = (int) 44.0 = 44 px of
                // padding and spacing = (int) 38.5 = 38 px of row spacing.
                float density = activity.getResources().getDisplayMetrics().density;
                int padding = (int) (16 * density);
                int spacing = (int) (14 * density);
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setPadding(padding, padding, padding, padding);
                TextView audioHeading = new TextView(activity);
                audioHeading.setText("— AUDIO DASAR —");
                audioHeading.setTypeface(audioHeading.getTypeface(), Typeface.BOLD);
                // Gray is used for every section heading and note.
                audioHeading.setTextColor(Color.GRAY);
                content.addView(audioHeading);
                // The mic and speaker rows start from the current progress of the activity's own
                // bars, in ranges 0 to 500 and 0 to 300, and receive MainActivityTask callbacks 18
                // and 19. The effect sliders below pass null instead. Their values are read back
                // from the returned bars by the preset, test and save listeners.
                ProgressBar micGainBar = activity.seekMicGain;
                if (micGainBar != null) {
                    MainActivity.addSliderRow(activity, content, spacing, "Mic Gain", 0, 500, micGainBar.getProgress(), SettingsOptionFormatter.micGainFormat, new MainActivityTask(activity, 18));
                    ProgressBar speakerGainBar = activity.seekSpeakerGain;
                    if (speakerGainBar != null) {
                        MainActivity.addSliderRow(activity, content, spacing, "Volume Speaker", 0, 300, speakerGainBar.getProgress(), SettingsOptionFormatter.speakerVolumeFormat, new MainActivityTask(activity, 19));
                        TextView effectsHeading = new TextView(activity);
                        effectsHeading.setText("— EFEK MIC TX —");
                        effectsHeading.setPadding(0, 2 * spacing, 0, 0);
                        effectsHeading.setTypeface(effectsHeading.getTypeface(), Typeface.BOLD);
                        effectsHeading.setTextColor(Color.GRAY);
                        content.addView(effectsHeading);
                        final Switch swEnabled = new Switch(activity);
                        swEnabled.setText("Aktifkan Efek Audio TX");
                        swEnabled.setChecked(AppPrefs.getPrefs(activity).getBoolean("mixer_mini_enabled", false));
                        content.addView(swEnabled);
                        // Float preferences are cast to int for the bars, which drops the
                        // fraction. A stored 3.7 dB of bass shows as 3, and -3.7 shows as -3.
                        // Pitch defaults to 100 percent, hall and echo to 0, and the effects
                        // switch to off.
                        final int bassDb = (int) AppPrefs.getPrefs(activity).getFloat("mixer_mini_bass_db", 0.0f);
                        final int trebleDb = (int) AppPrefs.getPrefs(activity).getFloat("mixer_mini_treble_db", 0.0f);
                        final int pitchPercent = AppPrefs.getPrefs(activity).getInt("mixer_mini_pitch_percent", 100);
                        final int hallPercent = AppPrefs.getPrefs(activity).getInt("mixer_mini_hall_percent", 0);
                        final int echoPercent = AppPrefs.getPrefs(activity).getInt("mixer_mini_echo_percent", 0);
                        // Each addSliderRow call adds a labelled row to content and returns its
                        // SeekBar, given bounds such as -12 and 12 for bass and treble, 60 and 180
                        // for pitch, and 0 and 100 for hall and echo. These returned bars are the
                        // objects every listener below reads.
                        final SeekBar bassBar = MainActivity.addSliderRow(activity, content, spacing, "Bass", -12, 12, bassDb, SettingsOptionFormatter.bassFormat, null);
                        final SeekBar trebleBar = MainActivity.addSliderRow(activity, content, spacing, "Treble", -12, 12, trebleDb, SettingsOptionFormatter.trebleFormat, null);
                        final SeekBar pitchBar = MainActivity.addSliderRow(activity, content, spacing, "Pitch", 60, 180, pitchPercent, SettingsOptionFormatter.pitchFormat, null);
                        final SeekBar hallBar = MainActivity.addSliderRow(activity, content, spacing, "Hall (Reverb)", 0, 100, hallPercent, SettingsOptionFormatter.hallFormat, null);
                        final SeekBar echoBar = MainActivity.addSliderRow(activity, content, spacing, "Echo", 0, 100, echoPercent, SettingsOptionFormatter.echoFormat, null);
                        TextView processingHeading = new TextView(activity);
                        processingHeading.setText("— PEMROSESAN LANJUTAN —");
                        processingHeading.setPadding(0, 2 * spacing, 0, 0);
                        processingHeading.setTypeface(processingHeading.getTypeface(), Typeface.BOLD);
                        processingHeading.setTextColor(Color.GRAY);
                        content.addView(processingHeading);
                        // The high-pass filter is the only processing setting that defaults to on.
                        // Noise gate and compressor default to 0 percent, and presence defaults to
                        // 0 dB, cast from a float as above.
                        final boolean hpfEnabled = AppPrefs.getPrefs(activity).getBoolean("mixer_mini_hpf_enabled", true);
                        final int noiseGatePercent = AppPrefs.getPrefs(activity).getInt("mixer_mini_noise_gate_percent", 0);
                        final int compressorPercent = AppPrefs.getPrefs(activity).getInt("mixer_mini_compressor_percent", 0);
                        final int presenceDb = (int) AppPrefs.getPrefs(activity).getFloat("mixer_mini_presence_db", 0.0f);
                        final Switch swHpfEnabled = new Switch(activity);
                        swHpfEnabled.setText("Low Cut / HPF (buang gemuruh & dengung)");
                        swHpfEnabled.setChecked(hpfEnabled);
                        content.addView(swHpfEnabled);
                        final SeekBar noiseGateBar = MainActivity.addSliderRow(activity, content, spacing, "Noise Gate", 0, 100, noiseGatePercent, SettingsOptionFormatter.noiseGateFormat, null);
                        final SeekBar compressorBar = MainActivity.addSliderRow(activity, content, spacing, "Compressor (ratakan volume)", 0, 100, compressorPercent, SettingsOptionFormatter.compressorFormat, null);
                        final SeekBar presenceBar = MainActivity.addSliderRow(activity, content, spacing, "Presence (2.5kHz)", -12, 12, presenceDb, SettingsOptionFormatter.presenceFormat, null);
                        // Output trim is read straight into the call with a default of 100 and
                        // bounds of 50 and 150, so the untouched setting sits in the middle of the
                        // bar.
                        final SeekBar outputTrimBar = MainActivity.addSliderRow(activity, content, spacing, "Output Trim (volume akhir)", 50, 150, AppPrefs.getPrefs(activity).getInt("mixer_mini_output_trim_percent", 100), SettingsOptionFormatter.outputTrimFormat, null);
                        TextView presetHeading = new TextView(activity);
                        presetHeading.setText("— PRESET —");
                        presetHeading.setPadding(0, 2 * spacing, 0, 0);
                        presetHeading.setTypeface(presetHeading.getTypeface(), Typeface.BOLD);
                        presetHeading.setTextColor(Color.GRAY);
                        content.addView(presetHeading);
                        LinearLayout presetRow = new LinearLayout(activity);
                        presetRow.setOrientation(LinearLayout.HORIZONTAL);
                        // The two preset buttons share presetRow with zero width and weight 1.0,
                        // so each takes half the row. A 4 dp margin on the inner side of each
                        // leaves an 8 dp gap between them, which is 16 px at density 2.0.
                        // PresetClickListener codes 0 and 1 select the two presets.
                        Button button1 = new Button(activity);
                        button1.setText("🎙 Berwibawa");
                        button1.setTextSize(12.0f);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams1.setMarginEnd((int) (4 * density));
                        button1.setLayoutParams(layoutParams1);
                        button1.setOnClickListener(new PresetClickListener(activity, swEnabled, swHpfEnabled, bassBar, trebleBar, presenceBar, pitchBar, hallBar, echoBar, noiseGateBar, compressorBar, outputTrimBar, 0));
                        presetRow.addView(button1);
                        Button button2 = new Button(activity);
                        button2.setText("🌟 Energik");
                        button2.setTextSize(12.0f);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams2.setMarginStart((int) (4 * density));
                        button2.setLayoutParams(layoutParams2);
                        button2.setOnClickListener(new PresetClickListener(activity, swEnabled, swHpfEnabled, bassBar, trebleBar, presenceBar, pitchBar, hallBar, echoBar, noiseGateBar, compressorBar, outputTrimBar, 1));
                        presetRow.addView(button2);
                        content.addView(presetRow);
                        Button resetButton = new Button(activity);
                        resetButton.setText("🔄 Netral (Reset Semua)");
                        resetButton.setTextSize(12.0f);
                        resetButton.setPadding(0, (int) (6 * density), 0, 0);
                        // The reset button uses another PresetClickListener constructor, with the
                        // bars first, then both switches, then the activity. The argument order
                        // differs from the preset buttons' constructor, so each list must match
                        // its own signature, or the wrong control would be reset.
                        resetButton.setOnClickListener(new PresetClickListener(bassBar, trebleBar, presenceBar, pitchBar, hallBar, echoBar, noiseGateBar, compressorBar, outputTrimBar, swEnabled, swHpfEnabled, activity));
                        content.addView(resetButton);
                        LinearLayout customPresetRow = new LinearLayout(activity);
                        customPresetRow.setOrientation(LinearLayout.HORIZONTAL);
                        customPresetRow.setPadding(0, (int) (6 * density), 0, 0);
                        Button saveButton = new Button(activity);
                        saveButton.setText("💾 Simpan Preset Saya");
                        saveButton.setTextSize(12.0f);
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams3.setMarginEnd((int) (4 * density));
                        saveButton.setLayoutParams(layoutParams3);
                        Button loadButton = new Button(activity);
                        loadButton.setText("📂 Muat Preset Saya");
                        loadButton.setTextSize(12.0f);
                        // Load is enabled only once mixer_custom_preset_saved is true. The save
                        // listener receives loadButton as its last argument.
                        loadButton.setEnabled(AppPrefs.getPrefs(activity).getBoolean("mixer_custom_preset_saved", false));
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams4.setMarginStart((int) (4 * density));
                        loadButton.setLayoutParams(layoutParams4);
                        saveButton.setOnClickListener(new PresetClickListener(bassBar, trebleBar, pitchBar, hallBar, echoBar, swHpfEnabled, noiseGateBar, compressorBar, presenceBar, outputTrimBar, activity, loadButton));
                        // Load reuses the preset constructor, with code 3. The save constructor on
                        // the line above takes its arguments in another order and omits swEnabled,
                        // receiving only the HPF switch and loadButton.
                        loadButton.setOnClickListener(new PresetClickListener(activity, swEnabled, swHpfEnabled, bassBar, trebleBar, presenceBar, pitchBar, hallBar, echoBar, noiseGateBar, compressorBar, outputTrimBar, 3));
                        customPresetRow.addView(saveButton);
                        customPresetRow.addView(loadButton);
                        content.addView(customPresetRow);
                        TextView testHeading = new TextView(activity);
                        testHeading.setText("— TES SEBELUM SIARAN —");
                        testHeading.setPadding(0, 2 * spacing, 0, 0);
                        testHeading.setTypeface(testHeading.getTypeface(), Typeface.BOLD);
                        testHeading.setTextColor(Color.GRAY);
                        content.addView(testHeading);
                        // testNote and testButton are passed to MicTestClickListener along with
                        // every effect switch and bar, in that listener's own order, so the
                        // five-second test hears the settings on screen rather than the stored
                        // ones.
                        final TextView testNote = new TextView(activity);
                        testNote.setText("Rekam suara 5 detik, dengar hasilnya dgn efek yg sedang diatur - TIDAK terkirim ke siapa pun.");
                        testNote.setTextSize(12.0f);
                        testNote.setTextColor(Color.GRAY);
                        content.addView(testNote);
                        final Button testButton = new Button(activity);
                        testButton.setText("🎤 Tes 5 Detik");
                        testButton.setPadding(0, (int) (6 * density), 0, 0);
                        testButton.setOnClickListener(new MicTestClickListener(activity, testButton, swEnabled, bassBar, trebleBar, pitchBar, hallBar, echoBar, swHpfEnabled, noiseGateBar, compressorBar, presenceBar, outputTrimBar, testNote));
                        content.addView(testButton);
                        TextView effectsNote = new TextView(activity);
                        effectsNote.setText("Catatan: Pitch pakai algoritma ringan (bukan studio-grade) - di setelan ekstrem, suara bisa terdengar sedikit \"bergetar\". Semua efek (kecuali saat Tes) terkirim ke lawan bicara juga.");
                        effectsNote.setPadding(0, spacing, 0, 0);
                        effectsNote.setTextSize(12.0f);
                        effectsNote.setTextColor(Color.GRAY);
                        content.addView(effectsNote);
                        // Wrapping content in a ScrollView lets the long column of headings,
                        // sliders and buttons scroll inside the dialog instead of being cut off.
                        ScrollView scrollView = new ScrollView(activity);
                        scrollView.addView(content);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setTitle("🔊 Audio Mixer");
                        alertDialogBuilder.setView(scrollView);
                        // Simpan reads the current bars and both switches through
                        // MixerSaveClickListener. Batal runs DialogActionListener code 4. Any
                        // dismissal, including after either button, runs DialogDismissHandler code
                        // 0, set just after create().
                        MixerSaveClickListener positiveListener = new MixerSaveClickListener(bassBar, trebleBar, pitchBar, hallBar, echoBar, noiseGateBar, compressorBar, presenceBar, outputTrimBar, swEnabled, swHpfEnabled, activity);
                        alertDialogBuilder.setPositiveButton("Simpan", positiveListener);
                        final DialogActionListener cancelListener = new DialogActionListener(activity, 4);
                        alertDialogBuilder.setNegativeButton("Batal", cancelListener);
                        final AlertDialog dialog = alertDialogBuilder.create();
                        dialog.setOnDismissListener(new DialogDismissHandler(activity, 0));
                        // attachKeyListener is called before show(), as in the other dialogs built
                        // in this class.
                        activity.attachKeyListener(dialog);
                        dialog.show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seekSpeakerGain");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("seekMicGain");
                throw null;
            }
            // Saves the Data User TG fields and the chosen profile for the selected TG; see
            // saveUserData.
            case 26:
                saveUserData(view);
                return;
            // Opens the on-air callsign's page on QRZ.com in whatever app handles a VIEW intent.
            // The empty and "-" cases get the same toast and never build an intent. Uri.encode
            // escapes every character except letters, digits and a few marks, so a "/" stays
            // inside one path segment; for example, "A/B" becomes "A%2FB".
            case 13: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView onAirView = activity.txtOnAirCallsign;
                if (onAirView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                String callsign = StringsKt.trim(onAirView.getText().toString()).toString();
                if (callsign.length() == 0) {
                    Toast.makeText(activity, "Belum ada callsign utk dicek di QRZ.com", Toast.LENGTH_SHORT).show();
                } else if (Intrinsics.areEqual(callsign, "-")) {
                    Toast.makeText(activity, "Belum ada callsign utk dicek di QRZ.com", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.qrz.com/db/" + Uri.encode(callsign)));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Tidak bisa membuka QRZ.com (browser tidak ditemukan)", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 9: {
                // Store the edited theme values as the saved theme and persist them.
                MainActivity activity = this.activity;
                // Each assignment copies a working theme field into its saved counterpart. Case 3
                // copies the same pairs in the opposite direction, so a field added to one list
                // must also be added to the other, or discarding and saving will disagree. fontSize
                // keeps the copied font size for the putFloat below.
                float fontSize = activity.baseTextSize = activity.fontSize;
                activity.displayFont = activity.displayFontName;
                activity.savedFontColor = activity.fontColor;
                activity.savedHudBgColor = activity.hudBgColor;
                activity.savedHudEffect = activity.hudEffect;
                activity.savedCallsignFontName = activity.callsignFontName;
                activity.callsignColor = activity.draftCallsignColor;
                activity.savedCallsignTextSize = activity.callsignTextSize;
                activity.weatherTempColor = activity.draftWeatherTempColor;
                activity.dataUsageMeterColor = activity.dataUsageColor;
                activity.dataMeterTextSize = activity.dataUsageTextSize;
                activity.dxTextColor = activity.dxPathTextColor;
                activity.dxGridColor = activity.dxPathGridColor;
                activity.dxSizeScale = activity.dxPathScale;
                activity.savedLcdBrightness = activity.lcdBrightness;
                activity.pttNormalColor = activity.pttNormalColorValue;
                activity.pttPressedColor = activity.pttPressedColorValue;
                activity.savedLcdBgPhotoOn = activity.lcdBgPhotoOn;
                activity.savedBgColorPercent = activity.bgColorPercent;
                activity.savedBgPhotoPercent = activity.bgPhotoPercent;
                // Each key is written through its own edit().apply() rather than one batched
                // editor. apply updates the in-memory preferences at once and writes to disk in
                // the background, so the refresh calls below do not wait for the disk.
                AppPrefs.getPrefs(activity).edit().putFloat("hud_font_size_sp", fontSize).apply();
                String family = activity.displayFont;
                // The checkNotNullParameter calls reject a null font family, effect or callsign
                // font before the value is stored under hud_font_family, hud_effect or
                // callsign_font_family.
                Intrinsics.checkNotNullParameter(family, "family");
                AppPrefs.getPrefs(activity).edit().putString("hud_font_family", family).apply();
                AppPrefs.getPrefs(activity).edit().putInt("hud_font_color", activity.savedFontColor).apply();
                AppPrefs.getPrefs(activity).edit().putInt("hud_bg_color", activity.savedHudBgColor).apply();
                String effect = activity.savedHudEffect;
                Intrinsics.checkNotNullParameter(effect, "effect");
                AppPrefs.getPrefs(activity).edit().putString("hud_effect", effect).apply();
                String family2 = activity.savedCallsignFontName;
                Intrinsics.checkNotNullParameter(family2, "family");
                AppPrefs.getPrefs(activity).edit().putString("callsign_font_family", family2).apply();
                AppPrefs.getPrefs(activity).edit().putInt("callsign_font_color", activity.callsignColor).apply();
                AppPrefs.getPrefs(activity).edit().putFloat("callsign_font_size_sp", activity.savedCallsignTextSize).apply();
                AppPrefs.getPrefs(activity).edit().putInt("weather_temp_color", activity.weatherTempColor).apply();
                AppPrefs.getPrefs(activity).edit().putInt("data_usage_color", activity.dataUsageMeterColor).apply();
                AppPrefs.getPrefs(activity).edit().putFloat("data_usage_size_sp", activity.dataMeterTextSize).apply();
                AppPrefs.getPrefs(activity).edit().putInt("dxpath_text_color", activity.dxTextColor).apply();
                AppPrefs.getPrefs(activity).edit().putInt("dxpath_grid_color", activity.dxGridColor).apply();
                AppPrefs.getPrefs(activity).edit().putFloat("dxpath_text_size_scale", activity.dxSizeScale).apply();
                AppPrefs.getPrefs(activity).edit().putInt("lcd_brightness_percent", activity.savedLcdBrightness).apply();
                AppPrefs.getPrefs(activity).edit().putInt("ptt_color_normal", activity.pttNormalColor).apply();
                AppPrefs.getPrefs(activity).edit().putInt("ptt_color_pressed", activity.pttPressedColor).apply();
                AppPrefs.getPrefs(activity).edit().putBoolean("lcd_bg_photo_enabled", activity.savedLcdBgPhotoOn).apply();
                AppPrefs.getPrefs(activity).edit().putInt("lcd_color_alpha_percent", activity.savedBgColorPercent).apply();
                AppPrefs.getPrefs(activity).edit().putInt("lcd_bg_photo_alpha_percent", activity.savedBgPhotoPercent).apply();
                // The on-air style, screen brightness and PTT background refresh only after all
                // values are saved. The page then goes to llPage2, the same page cases 8 and 14
                // open.
                activity.applyOnAirStyle();
                // Brightness comes from savedLcdBrightness, the value just written to
                // lcd_brightness_percent.
                activity.setScreenBrightness(activity.savedLcdBrightness);
                activity.updatePttBackground();
                Toast.makeText(activity, "Thema disimpan.", Toast.LENGTH_SHORT).show();
                LinearLayout page = activity.llPage2;
                if (page != null) {
                    activity.showPage(page);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            // Sets flagAnimMode by the ordinal of its current value: ordinal 0 gives STATIS, 1
            // gives SEMBUNYIKAN and 2 gives AKTIF. Any other ordinal throws
            // NoWhenBranchMatchedException, so a constant added to the enum needs a case here. The
            // enum's name is stored under flag_anim_mode, and updateFlagDisplay redraws the flag.
            case 7: {
                MainActivity activity = this.activity;
                VisibilityMode visibilityMode;
                switch (activity.flagAnimMode.ordinal()) {
                    case 0:
                        visibilityMode = VisibilityMode.STATIS;
                        break;
                    case 1:
                        visibilityMode = VisibilityMode.SEMBUNYIKAN;
                        break;
                    case 2:
                        visibilityMode = VisibilityMode.AKTIF;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                activity.flagAnimMode = visibilityMode;
                AppPrefs.getPrefs(activity).edit().putString("flag_anim_mode", visibilityMode.name()).apply();
                activity.updateFlagDisplay();
                return;
            }
            // Toggles the connection. When connected, it only calls disconnect(). Otherwise it
            // checks the selected TG's hostname and port, then the callsign and DMR ID fields,
            // before calling connect().
            case 23: {
                MainActivity activity = this.activity;
                if (!activity.connected) {
                    TalkgroupConfig selectedTg = activity.getSelectedTg();
                    String hostname = selectedTg.hostname;
                    String tgId = selectedTg.id;
                    String label = selectedTg.label;
                    // The TG needs a hostname for which StringsKt.isBlank is false and a txPort in
                    // 1..65535. A port of 0, a negative port or one of 65536 or more opens the TG
                    // editor instead of connecting.
                    if (!StringsKt.isBlank(hostname)) {
                        int txPort = selectedTg.txPort;
                        if (1 <= txPort && txPort < 65536) {
                            EditText callsignField = activity.editCallsign;
                            if (callsignField == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                                throw null;
                            }
                            String callsign = StringsKt.trim(callsignField.getText().toString()).toString();
                            EditText dmrIdField = activity.editDmrId;
                            if (dmrIdField == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                                throw null;
                            }
                            String dmrId = StringsKt.trim(dmrIdField.getText().toString()).toString();
                            // Callsign and DMR ID must be non-empty after trimming, but the
                            // password may be empty. Credentials are saved only when no profile is
                            // stored for this TG yet, so this path never overwrites an existing
                            // one. Either way, connect() runs next.
                            if (callsign.length() != 0 && dmrId.length() != 0) {
                                if (AppPrefs.getTgProfile(activity, tgId) == null) {
                                    EditText passwordField = activity.editPassword;
                                    if (passwordField == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                                        throw null;
                                    }
                                    AppPrefs.saveTgCredentials(activity, tgId, callsign, StringsKt.trim(passwordField.getText().toString()).toString(), dmrId);
                                    // userFieldsEditable is set before loadSelectedProfile, so the
                                    // reload runs with the new value.
                                    activity.userFieldsEditable = false;
                                    activity.loadSelectedProfile();
                                }
                                activity.connect();
                                return;
                            }
                            // The message names the TG by its label. The user fields are then made
                            // editable so the missing values can be typed in before SAMBUNG is
                            // pressed again.
                            Toast.makeText(activity, "Isi dulu Callsign & DMR ID Anda utk " + label + ", lalu tekan SAMBUNG lagi.", Toast.LENGTH_LONG).show();
                            // This path sets userFieldsEditable to true before the reload, the opposite
                            // of the save path above.
                            activity.userFieldsEditable = true;
                            activity.loadSelectedProfile();
                            return;
                        }
                    }
                    Toast.makeText(activity, "Data TG \"" + label + "\" belum lengkap (hostname/port kosong/rusak) - lengkapi dulu.", Toast.LENGTH_LONG).show();
                    LinearLayout page = activity.llPage1;
                    if (page == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                        throw null;
                    }
                    // The editor opens for this TG's id with llPage1 as the page argument. If
                    // llPage1 is missing, the branch ends in a throw.
                    activity.openTgEditor(null, tgId, page);
                    return;
                }
                // Reached only while connected. No field checks or saves happen on this path.
                activity.disconnect();
                return;
            }
            // Empties the callsign field and moves focus to it so it can be retyped. Cases 11 and
            // 12 do the same for the password and DMR ID fields. Nothing is saved here; saving
            // happens in saveUserData or on connect.
            case 10: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView textView17 = activity.editCallsign;
                if (textView17 != null) {
                    textView17.setText("");
                    View textView18 = activity.editCallsign;
                    if (textView18 != null) {
                        textView18.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                throw null;
            }
            // Empties and focuses the password field, as case 10 does for the callsign.
            case 11: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView textView19 = activity.editPassword;
                if (textView19 != null) {
                    textView19.setText("");
                    View textView20 = activity.editPassword;
                    if (textView20 != null) {
                        textView20.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                throw null;
            }
            // Empties and focuses the DMR ID field, as case 10 does for the callsign.
            case 12: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView textView21 = activity.editDmrId;
                if (textView21 != null) {
                    textView21.setText("");
                    View textView22 = activity.editDmrId;
                    if (textView22 != null) {
                        textView22.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                throw null;
            }
            case 2: {
                MainActivity activity = this.activity;
                activity.lcdPhotoLauncher.launch("image/*");
                return;
            }
            case 3: {
                // Discard theme edits: restore the saved values and refresh the controls.
                MainActivity activity = this.activity;
                activity.fontSize = activity.baseTextSize;
                activity.displayFontName = activity.displayFont;
                activity.fontColor = activity.savedFontColor;
                activity.hudBgColor = activity.savedHudBgColor;
                activity.hudEffect = activity.savedHudEffect;
                activity.callsignFontName = activity.savedCallsignFontName;
                activity.draftCallsignColor = activity.callsignColor;
                activity.callsignTextSize = activity.savedCallsignTextSize;
                activity.draftWeatherTempColor = activity.weatherTempColor;
                activity.dataUsageColor = activity.dataUsageMeterColor;
                activity.dataUsageTextSize = activity.dataMeterTextSize;
                activity.dxPathTextColor = activity.dxTextColor;
                activity.dxPathGridColor = activity.dxGridColor;
                activity.dxPathScale = activity.dxSizeScale;
                activity.lcdBrightness = activity.savedLcdBrightness;
                activity.pttNormalColorValue = activity.pttNormalColor;
                activity.pttPressedColorValue = activity.pttPressedColor;
                activity.lcdBgPhotoOn = activity.savedLcdBgPhotoOn;
                activity.bgColorPercent = activity.savedBgColorPercent;
                activity.bgPhotoPercent = activity.savedBgPhotoPercent;
                AdapterView fontSpinner = activity.spinnerFontFamily;
                if (fontSpinner != null) {
                    // The font spinner's position is found by scanning buildFontOptions() for the
                    // entry whose value equals displayFontName. With no match, index becomes -1
                    // and the spinner falls back to position 0, the first option. The same scan is
                    // repeated below for the callsign font.
                    Iterator iterator = activity.buildFontOptions().iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((LabeledValue) iterator.next()).value, activity.displayFontName)) {
                            break;
                        }
                        index++;
                    }
                    fontSpinner.setSelection(index < 0 ? 0 : index);
                    AdapterView callsignFontSpinner = activity.spinnerCallsignFont;
                    if (callsignFontSpinner != null) {
                        int index2 = -1;
                        int position = 0;
                        for (LabeledValue option : (List<LabeledValue>) activity.buildFontOptions()) {
                            if (Intrinsics.areEqual(option.value, activity.callsignFontName)) {
                                index2 = position;
                                break;
                            }
                            position++;
                        }
                        callsignFontSpinner.setSelection(index2 < 0 ? 0 : index2);
                        ProgressBar fontSizeBar = activity.seekFontSize;
                        if (fontSizeBar != null) {
                            // The bar holds the size minus 12, so an 18 sp font gives progress 6.
                            // That offset is passed to RangesKt.coerceIn together with 0 and the bar's own
                            // max.
                            fontSizeBar.setProgress(RangesKt.coerceIn(((int) activity.fontSize) - 12, 0, fontSizeBar.getMax()));
                            TextView fontSizeText = activity.fontSizeValueText;
                            if (fontSizeText != null) {
                                fontSizeText.setText(((int) activity.fontSize) + "sp");
                                ProgressBar fontColorBar = activity.seekFontColor;
                                if (fontColorBar != null) {
                                    // Each colour bar receives MainActivity.hueOf of its working
                                    // colour, now reset to the saved value. The size bars instead
                                    // use a fixed offset clamped to the bar's max.
                                    fontColorBar.setProgress(MainActivity.hueOf(activity.fontColor));
                                    ProgressBar bgColorBar = activity.seekBgColor;
                                    if (bgColorBar != null) {
                                        bgColorBar.setProgress(MainActivity.hueOf(activity.hudBgColor));
                                        ProgressBar callsignColorBar = activity.seekCallsignColor;
                                        if (callsignColorBar != null) {
                                            callsignColorBar.setProgress(MainActivity.hueOf(activity.draftCallsignColor));
                                            ProgressBar weatherTempColorBar = activity.seekWeatherTempColor;
                                            if (weatherTempColorBar != null) {
                                                weatherTempColorBar.setProgress(MainActivity.hueOf(activity.draftWeatherTempColor));
                                                ProgressBar dataUsageColorBar = activity.seekDataUsageColor;
                                                if (dataUsageColorBar != null) {
                                                    dataUsageColorBar.setProgress(MainActivity.hueOf(activity.dataUsageColor));
                                                    ProgressBar dataUsageSizeBar = activity.seekDataUsageSize;
                                                    if (dataUsageSizeBar != null) {
                                                        // Data usage size is offset by 10, so a 14 sp value
                                                        // gives progress 4. A value below 10 sp is clamped
                                                        // up to 0.
                                                        dataUsageSizeBar.setProgress(RangesKt.coerceIn(((int) activity.dataUsageTextSize) - 10, 0, dataUsageSizeBar.getMax()));
                                                        ProgressBar dxTextColorBar = activity.seekDxTextColor;
                                                        if (dxTextColorBar != null) {
                                                            dxTextColorBar.setProgress(MainActivity.hueOf(activity.dxPathTextColor));
                                                            ProgressBar dxGridColorBar = activity.seekDxGridColor;
                                                            if (dxGridColorBar != null) {
                                                                dxGridColorBar.setProgress(MainActivity.hueOf(activity.dxPathGridColor));
                                                                ProgressBar dxTextSizeBar = activity.seekDxTextSize;
                                                                if (dxTextSizeBar != null) {
                                                                    // The DX scale is a float factor shown as a
                                                                    // percentage minus 70. A scale of 1.0 rounds to 100
                                                                    // and gives progress 30, and 0.7 gives 0, which is
                                                                    // the lowest the bar shows.
                                                                    dxTextSizeBar.setProgress(RangesKt.coerceIn(Math.round(activity.dxPathScale * 100.0f) - 70, 0, dxTextSizeBar.getMax()));
                                                                    ProgressBar pttNormalBar = activity.seekPttColorNormal;
                                                                    if (pttNormalBar != null) {
                                                                        pttNormalBar.setProgress(MainActivity.hueOf(activity.pttNormalColorValue));
                                                                        ProgressBar pttPressedBar = activity.seekPttColorPressed;
                                                                        if (pttPressedBar != null) {
                                                                            pttPressedBar.setProgress(MainActivity.hueOf(activity.pttPressedColorValue));
                                                                            ProgressBar callsignSizeBar = activity.seekCallsignSize;
                                                                            if (callsignSizeBar != null) {
                                                                                // Callsign size is offset by 24, so a 30 sp callsign
                                                                                // gives progress 6.
                                                                                callsignSizeBar.setProgress(RangesKt.coerceIn(((int) activity.callsignTextSize) - 24, 0, callsignSizeBar.getMax()));
                                                                                ProgressBar lcdBrightnessBar = activity.seekLcdBrightness;
                                                                                if (lcdBrightnessBar != null) {
                                                                                    int lcdBrightness = activity.lcdBrightness;
                                                                                    // A negative lcdBrightness is shown as 100, so the
                                                                                    // bar gets 100 - 1 = 99. A stored 50 gives 49.
                                                                                    if (lcdBrightness < 0) {
                                                                                        lcdBrightness = 100;
                                                                                    }
                                                                                    lcdBrightnessBar.setProgress(RangesKt.coerceIn(lcdBrightness - 1, 0, lcdBrightnessBar.getMax()));
                                                                                    ProgressBar lcdColorIntensityBar = activity.seekLcdColorIntensity;
                                                                                    if (lcdColorIntensityBar != null) {
                                                                                        // The colour and photo intensity percentages use no
                                                                                        // offset and are clamped to 0 to 100, so a stored
                                                                                        // 130 is shown as 100.
                                                                                        lcdColorIntensityBar.setProgress(RangesKt.coerceIn(activity.bgColorPercent, 0, 100));
                                                                                        ProgressBar lcdBgPhotoIntensityBar = activity.seekLcdBgPhotoIntensity;
                                                                                        if (lcdBgPhotoIntensityBar != null) {
                                                                                            lcdBgPhotoIntensityBar.setProgress(RangesKt.coerceIn(activity.bgPhotoPercent, 0, 100));
                                                                                            // The preview is redrawn only after every control
                                                                                            // has been reset, and the page then returns to
                                                                                            // llPage4.
                                                                                            activity.refreshDisplayPreview();
                                                                                            LinearLayout page = activity.llPage4;
                                                                                            if (page != null) {
                                                                                                activity.showPage(page);
                                                                                                return;
                                                                                            } else {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("llPage4");
                                                                                                throw null;
                                                                                            }
                                                                                        }
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("seekLcdBgPhotoIntensity");
                                                                                        throw null;
                                                                                    }
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("seekLcdColorIntensity");
                                                                                    throw null;
                                                                                }
                                                                                Intrinsics.throwUninitializedPropertyAccessException("seekLcdBrightness");
                                                                                throw null;
                                                                            }
                                                                            Intrinsics.throwUninitializedPropertyAccessException("seekCallsignSize");
                                                                            throw null;
                                                                        }
                                                                        Intrinsics.throwUninitializedPropertyAccessException("seekPttColorPressed");
                                                                        throw null;
                                                                    }
                                                                    Intrinsics.throwUninitializedPropertyAccessException("seekPttColorNormal");
                                                                    throw null;
                                                                }
                                                                Intrinsics.throwUninitializedPropertyAccessException("seekDxTextSize");
                                                                throw null;
                                                            }
                                                            Intrinsics.throwUninitializedPropertyAccessException("seekDxGridColor");
                                                            throw null;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("seekDxTextColor");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("seekDataUsageSize");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("seekDataUsageColor");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("seekWeatherTempColor");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("seekCallsignColor");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("seekBgColor");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("seekFontColor");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("txtFontSizeValue");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("seekFontSize");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("spinnerCallsignFont");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("spinnerFontFamily");
                throw null;
            }
            // Swaps audioSource, turning PHONE into MIC and any other value into PHONE. The new
            // value goes to client.micMode, to bridgeAudio.mode when that processor exists, and to
            // tx_audio_mode as the enum's name. The toast says PHONE for PHONE and MULTIMEDIA for
            // anything else.
            case 20: {
                MainActivity activity = this.activity;
                AudioSource audioSource = activity.audioSource == AudioSource.PHONE ? AudioSource.MIC : AudioSource.PHONE;
                activity.audioSource = audioSource;
                UsrpClient usrpClient = activity.client;
                // The client must exist or the branch throws. bridgeAudio is optional and is
                // updated only when it is present.
                if (usrpClient != null) {
                    usrpClient.micMode = audioSource;
                    AudioProcessor audioProcessor = activity.bridgeAudio;
                    if (audioProcessor != null) {
                        AudioSource audioSource2 = activity.audioSource;
                        Intrinsics.checkNotNullParameter(audioSource2, "<set-?>");
                        audioProcessor.mode = audioSource2;
                    }
                    AudioSource audioSource3 = activity.audioSource;
                    Intrinsics.checkNotNullParameter(audioSource3, "mode");
                    AppPrefs.getPrefs(activity).edit().putString("tx_audio_mode", audioSource3.name()).apply();
                    activity.updateTxAudioModeText();
                    Toast.makeText(activity, activity.audioSource == AudioSource.PHONE ? "MODE AUDIO: PHONE" : "MODE AUDIO: MULTIMEDIA", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("client");
                throw null;
            }
            // Flips tonesEnabled on the client, stores it as roger_beep_enabled, and relabels
            // btnToggleRogerBeep from the on or off string resource. The client field is read
            // twice, and each read throws if it is null.
            case 21: {
                MainActivity activity = this.activity;
                UsrpClient usrpClient2 = activity.client;
                if (usrpClient2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                boolean tonesEnabled = !usrpClient2.tonesEnabled;
                UsrpClient usrpClient3 = activity.client;
                if (usrpClient3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                usrpClient3.tonesEnabled = tonesEnabled;
                AppPrefs.getPrefs(activity).edit().putBoolean("roger_beep_enabled", tonesEnabled).apply();
                TextView rogerBeepButton = activity.btnToggleRogerBeep;
                if (rogerBeepButton != null) {
                    rogerBeepButton.setText(activity.getString(tonesEnabled ? R.string.btn_roger_beep_on : R.string.btn_roger_beep_off));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggleRogerBeep");
                    throw null;
                }
            }
            // Picks the next top panel mode from the ordinal of lcdTopMode: 0 gives ANTICS, 1 and
            // 2 give TICKER, and 3 and 4 give OFF. Any other ordinal throws
            // NoWhenBranchMatchedException. setLcdTopMode receives true as its second argument.
            case 22: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                InfoPanelMode infoPanelMode;
                switch (activity.lcdTopMode.ordinal()) {
                    case 0:
                        infoPanelMode = InfoPanelMode.ANTICS;
                        break;
                    case 1:
                        infoPanelMode = InfoPanelMode.TICKER;
                        break;
                    case 2:
                        infoPanelMode = InfoPanelMode.TICKER;
                        break;
                    case 3:
                        infoPanelMode = InfoPanelMode.OFF;
                        break;
                    case 4:
                        infoPanelMode = InfoPanelMode.OFF;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                activity.setLcdTopMode(infoPanelMode, true);
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Brightness is restored from savedLcdBrightness before returning to llPage2.
                activity.setScreenBrightness(activity.savedLcdBrightness);
                LinearLayout page = activity.llPage2;
                if (page != null) {
                    activity.showPage(page);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            case 27: {
                MainActivity activity = this.activity;
                // User data cannot be opened for editing while connected. Otherwise userFieldsEditable
                // is set before the reload.
                if (activity.connected) {
                    Toast.makeText(activity, "Putuskan koneksi dulu sebelum mengubah data user.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    activity.userFieldsEditable = true;
                    activity.loadSelectedProfile();
                    return;
                }
            }
            // Mirror of case 5 with FLAG and setPhotoMode(false). It has no file check and also
            // writes the mode to preferences before reading flagOnAir.
            case 4: {
                final MainActivity activity = this.activity;
                activity.flagDisplayMode = "FLAG";
                AppPrefs.setFlagDisplayMode(activity, "FLAG");
                WavingFlagView flagView = activity.flagOnAir;
                if (flagView != null) {
                    flagView.setPhotoMode(false);
                    activity.updateFlagModeButtons();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                throw null;
            }
            // Opens the TG editor for a new TG unless a connection is active; see addNewTg.
            case 28:
                addNewTg(view);
                return;
            // Lists the saved user profiles by callsign in a picker and marks the one linked to
            // the selected TG with " (aktif)". An empty profile list shows a long toast and opens
            // no dialog.
            case 16: {
                MainActivity activity = this.activity;
                TalkgroupConfig selectedTg = activity.getSelectedTg();
                final List<UserProfile> profiles = AppPrefs.getUserProfiles(activity);
                if (profiles.isEmpty()) {
                    Toast.makeText(activity, "Belum ada profil di KELOLA PROFIL - buat dulu di Halaman Pengaturan.", Toast.LENGTH_LONG).show();
                    return;
                }
                String activeProfileId = AppPrefs.getTgProfileId(activity, selectedTg.id);
                // collectionSizeOrDefault only sizes the new list; because profiles is a
                // Collection, it returns the list's own size.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
                for (UserProfile userProfile : profiles) {
                    String profileId = userProfile.id;
                    String label = userProfile.callsign;
                    // The mark is added only when activeProfileId equals this profile's id. With
                    // no linked profile, activeProfileId is null and no row is marked. Two
                    // profiles with the same callsign appear as two separate rows.
                    if (profileId.equals(activeProfileId)) {
                        label = label + " (aktif)";
                    }
                    labels.add(label);
                }
                String[] items = (String[]) labels.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Pilih Profil Aktif");
                // ProfileSelectListener receives the same profiles list the items were built from,
                // in the same order, plus the active id, the activity and the selected TG. The
                // cancel button has no listener and simply closes the picker.
                ProfileSelectListener itemsListener = new ProfileSelectListener(profiles, activeProfileId, activity, selectedTg);
                builder.setItems(items, itemsListener);
                builder.setNegativeButton(R.string.btn_dialog_cancel, null);
                builder.show();
                return;
            }
            // Any action without its own case opens the TG editor for the selected TG's id, with
            // llPage2 as the page argument. It is refused with a toast while connected.
            default: {
                MainActivity activity = this.activity;
                if (activity.connected) {
                    Toast.makeText(activity, "Putuskan koneksi dulu sebelum mengedit TG.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String tgId = activity.getSelectedTg().id;
                    LinearLayout page = activity.llPage2;
                    if (page != null) {
                        activity.openTgEditor(null, tgId, page);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Inflates the status dialog, fills the reflector log and status history lists,
     * and shows the dialog.
     *
     * @param view the clicked view (not used).
     */
    private final void showStatusDialog(View view) {
        // Inflates dialog_status, scales its padding and text, and attaches its two list layouts
        // to the activity before the content is refreshed. The dialog closes through its close
        // button or any dismissal, and both end in DialogDismissHandler code 2.
        MainActivity mainActivity = this.activity;
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_status, (ViewGroup) null);
        final LinearLayout reflectorLog = (LinearLayout) dialogView.findViewById(R.id.listReflectorLog);
        final LinearLayout statusHistory = (LinearLayout) dialogView.findViewById(R.id.listStatusHistory);
        // The padding scales with both the app's uiScale.scale and the screen density. At scale
        // 1.0 and density 2.0, round(6.0) = 6 px.
        int padding = Math.round(3.0f * mainActivity.uiScale.scale * mainActivity.getResources().getDisplayMetrics().density);
        reflectorLog.setPadding(padding, padding, padding, padding);
        statusHistory.setPadding(padding, padding, padding, padding);
        float scale = mainActivity.uiScale.scale;
        ((TextView) dialogView.findViewById(R.id.txtStatusDialogTitle)).setTextSize(13.0f * scale);
        // At scale 1.0 the title is 13 sp and both headings 10 sp. At scale 1.2 they become 15.6
        // and 12.
        float headingSize = scale * 10.0f;
        ((TextView) dialogView.findViewById(R.id.txtReflectorLogTitle)).setTextSize(headingSize);
        ((TextView) dialogView.findViewById(R.id.txtStatusHistoryTitle)).setTextSize(headingSize);
        // The two list layouts are stored on the activity as reflectorLogLayout and historyLayout
        // before refreshReflectorLog and refreshHistoryView run.
        mainActivity.reflectorLogLayout = reflectorLog;
        mainActivity.historyLayout = statusHistory;
        mainActivity.refreshReflectorLog();
        mainActivity.refreshHistoryView();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // DialogDismissHandler code 2 runs on every dismissal. The close button gets
        // DialogDismissClickListener code 0 with this dialog.
        dialog.setOnDismissListener(new DialogDismissHandler(mainActivity, 2));
        ((Button) dialogView.findViewById(R.id.btnStatusClose)).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        mainActivity.attachKeyListener(dialog);
        // The close button is focused only after show(), once the dialog's views are on screen.
        dialog.show();
        ((Button) dialogView.findViewById(R.id.btnStatusClose)).requestFocus();
    }

    /**
     * Shows the manage-profiles dialog with the profile list and its add and close buttons.
     *
     * @param view the clicked view (not used).
     */
    private final void showManageProfilesDialog(View view) {
        // Inflates dialog_manage_profiles and creates the dialog before populateProfiles fills
        // listProfiles. The add button gets ClickActionListener code 0 with the same list, and the
        // close button gets a ClickActionListener built with the dialog itself.
        MainActivity mainActivity = this.activity;
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_manage_profiles, (ViewGroup) null);
        final LinearLayout listProfiles = (LinearLayout) dialogView.findViewById(R.id.listProfiles);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        MainActivity.populateProfiles(listProfiles, mainActivity);
        ((Button) dialogView.findViewById(R.id.btnAddProfile)).setOnClickListener(new ClickActionListener(mainActivity, listProfiles, 0));
        ((Button) dialogView.findViewById(R.id.btnCloseManageProfiles)).setOnClickListener(new ClickActionListener(mainActivity, dialog));
        mainActivity.attachKeyListener(dialog);
        dialog.show();
    }

    /**
     * Reads the Data User TG fields (callsign/password/DMR ID), saves them for the
     * selected TG together with the profile chosen in the spinner, and reloads the
     * profile on screen.
     */
    private final void saveUserData(View view) {
        // Trims the three fields and requires only the callsign and DMR ID, so an empty password
        // is accepted. Unlike the connect path in case 23, it calls saveTgCredentials whether or
        // not a profile already exists for the TG. It then links the spinner's chosen profile and
        // reloads the profile with the fields locked.
        MainActivity mainActivity = this.activity;
        TalkgroupConfig selectedTg = mainActivity.getSelectedTg();
        EditText callsignField = mainActivity.editCallsign;
        String profileId = null;
        if (callsignField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
            throw null;
        }
        String callsign = StringsKt.trim(callsignField.getText().toString()).toString();
        EditText passwordField = mainActivity.editPassword;
        if (passwordField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editPassword");
            throw null;
        }
        String password = StringsKt.trim(passwordField.getText().toString()).toString();
        EditText dmrIdField = mainActivity.editDmrId;
        if (dmrIdField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
            throw null;
        }
        String dmrId = StringsKt.trim(dmrIdField.getText().toString()).toString();
        if (callsign.length() == 0 || dmrId.length() == 0) {
            Toast.makeText(mainActivity, "Isi minimal Callsign dan DMR ID sebelum menyimpan.", Toast.LENGTH_SHORT).show();
            return;
        }
        AppPrefs.saveTgCredentials(mainActivity, selectedTg.id, callsign, password, dmrId);
        AdapterView adapterView = mainActivity.channelSpinner;
        if (adapterView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerUserProfile");
            throw null;
        }
        int position = adapterView.getSelectedItemPosition();
        // Position 0 selects no profile and leaves profileId null. Any other position is shifted by one
        // into profileItems.
        if (position > 0) {
            // Position 2, for example, reads index 1 of profileItems. A position past the end of
            // the list gives null from getOrNull instead of an exception.
            List list = mainActivity.profileItems;
            // A null result from CollectionsKt.getOrNull leaves profileId null, so the TG is saved with no profile id.
            UserProfile profile = (UserProfile) CollectionsKt.getOrNull(list, position - 1);
            if (profile != null) {
                profileId = profile.id;
            }
        }
        // setTgProfileId receives null when position is 0 or out of range, and otherwise the
        // chosen profile's id.
        AppPrefs.setTgProfileId(mainActivity, selectedTg.id, profileId);
        // userFieldsEditable is cleared before the reload, as on the connect path that saves new
        // credentials.
        mainActivity.userFieldsEditable = false;
        mainActivity.loadSelectedProfile();
        Toast.makeText(mainActivity, "Data user disimpan untuk " + selectedTg.label + ".", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the TG editor for a new TG, unless a connection is active.
     */
    private final void addNewTg(View view) {
        // Refused with a toast while connected. Otherwise openTgEditor receives null for both
        // leading arguments, where case 23 and the default branch pass a TG id, and llPage2 as the
        // page argument.
        MainActivity mainActivity = this.activity;
        if (mainActivity.connected) {
            Toast.makeText(mainActivity, "Putuskan koneksi dulu sebelum menambah TG baru.", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout linearLayout = mainActivity.llPage2;
        if (linearLayout != null) {
            mainActivity.openTgEditor(null, null, linearLayout);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("llPage2");
            throw null;
        }
    }
}
