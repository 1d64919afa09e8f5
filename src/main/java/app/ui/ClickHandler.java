package app.ui;

import android.content.Intent;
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
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Click listener whose action code, fixed at construction, picks one UI action on MainActivity.
 * Codes with no case fall to the TG editor branch.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects which branch of {@link #onClick(View)} this instance runs.
     */
    public final int action;

    public final MainActivity activity;

    /**
     * action stays fixed for the life of the listener. A code that does not match any case runs
     * the default branch.
     */
    public ClickHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                MainActivity mainActivity1 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity1, "this$0");
                // Clearing lcdBgPhotoOn before the redraw makes the preview show the non-photo
                // background.
                mainActivity1.lcdBgPhotoOn = false;
                mainActivity1.refreshDisplayPreview();
                return;
            }
            case 1: {
                final MainActivity mainActivity2 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // The background mode is switched on only when lcd_bg_photo.jpg exists in the app
                // files directory. Otherwise a long toast tells the user to pick a photo first.
                if (!new File(mainActivity2.getFilesDir(), "lcd_bg_photo.jpg").exists()) {
                    // Toast duration 1 is long and 0 is short, a split used throughout this class.
                    Toast.makeText(mainActivity2, "Belum ada foto background tersimpan - pilih foto dulu lewat tombol PILIH FOTO BACKGROUND DARI GALERI di bawah.", 1).show();
                    return;
                }
                mainActivity2.lcdBgPhotoOn = true;
                mainActivity2.refreshDisplayPreview();
                return;
            }
            case 5: {
                MainActivity mainActivity3 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // Photo mode needs the profile photo file to exist. Without it, the display mode
                // and flag view stay unchanged.
                if (!mainActivity3.getProfilePhotoFile().exists()) {
                    Toast.makeText(mainActivity3, "Belum ada foto tersimpan - pilih foto dulu lewat tombol PILIH FOTO DARI GALERI di bawah.", 1).show();
                    return;
                }
                // The key, the stored display mode and the flag view are all set to photo before
                // the buttons are refreshed.
                mainActivity3.flagDisplayMode = "PHOTO";
                AppPrefs.setFlagDisplayMode(mainActivity3, "PHOTO");
                WavingFlagView wavingFlagView4 = mainActivity3.flagOnAir;
                if (wavingFlagView4 != null) {
                    wavingFlagView4.setPhotoMode(true);
                    mainActivity3.updateFlagModeButtons();
                    return;
                }
                // A missing view ends this branch in a throw instead of being skipped.
                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                throw null;
            }
            case 6: {
                final MainActivity activity = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                activity.profilePhotoLauncher.launch("image/*");
                return;
            }
            case 14: {
                MainActivity mainActivity4 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity4, "this$0");
                LinearLayout linearLayout1 = mainActivity4.llPage2;
                if (linearLayout1 != null) {
                    mainActivity4.showPage(linearLayout1);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            case 15: {
                final MainActivity mainActivity5 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Set primaryCodes = AppPrefs.primaryCodes;
                SavedIdentity tgProfile = AppPrefs.getTgProfile(mainActivity5, mainActivity5.getSelectedTg().id);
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
                    String prevCallsign = AppPrefs.getQrzLogbookApiKey(mainActivity5);
                    // Only a null key is caught here. A key that is present but empty after
                    // StringsKt.trim is reported later through result instead of through this toast.
                    if (prevCallsign == null) {
                        Toast.makeText(mainActivity5, "API Key Logbook QRZ belum diisi di Pengaturan.", 1).show();
                        return;
                    }
                    final TextView textView = mainActivity5.txtOnAirCallsign;
                    if (textView != null) {
                        String toCall = StringsKt.trim(textView.getText().toString()).toString();
                        // An empty on-air callsign and the marker "-" both mean there is nobody to
                        // log. Both reach the short toast below.
                        if (toCall.length() != 0) {
                            if (!toCall.equals("-")) {
                                final String workedName = mainActivity5.onAirName;
                                final TextView textView2 = mainActivity5.btnQrzLogQso;
                                if (textView2 != null) {
                                    // The button is disabled and relabelled "..." before any
                                    // request is queued, so a second tap cannot start another log
                                    // while one is pending.
                                    textView2.setEnabled(false);
                                    TextView textView3 = mainActivity5.btnQrzLogQso;
                                    if (textView3 != null) {
                                        // The label is read before it is overwritten with "...",
                                        // so result receives the original text rather than "...".
                                        final CharSequence originalLabel = textView3.getText();
                                        TextView textView4 = mainActivity5.btnQrzLogQso;
                                        if (textView4 != null) {
                                            textView4.setText("...");
                                            ExecutorService executorService = QrzLogbook.executor;
                                            MainActivityAction result = new MainActivityAction(mainActivity5, originalLabel, 3);
                                            Intrinsics.checkNotNullParameter(workedName, "workedName");
                                            String apiKey = StringsKt.trim(prevCallsign).toString();
                                            String myCallsign = StringsKt.trim(upperCase).toString();
                                            String toCall2 = StringsKt.trim(toCall).toString();
                                            String workedName2 = StringsKt.trim(workedName).toString();
                                            // These two checks run on the UI thread and answer
                                            // through result at once. Only a request with a key
                                            // and both callsigns is handed to QrzLogbook.executor.
                                            if (apiKey.length() == 0) {
                                                result.invoke(new LogResult(false, null, "API Key Logbook QRZ belum diisi - isi dulu di Pengaturan"));
                                            } else if (!(myCallsign.length() == 0) && !(toCall2.length() == 0)) {
                                                // workedName2 may be empty. Only the key, the own
                                                // callsign and the worked callsign are required.
                                                QrzLogbook.executor.execute(new CallsignFetchTask(mainActivity5, apiKey, myCallsign, toCall2, workedName2, result));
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
                        Toast.makeText(mainActivity5, "Belum ada callsign on-air utk dicatat.", 0).show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                Toast.makeText(mainActivity5, "Isi & simpan Callsign Anda dulu di Data User TG ini sebelum mencatat QSO.", 1).show();
                return;
            }
            case 17: {
                final MainActivity activity2 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Toast.makeText(activity2, "Memeriksa ulang status update...", 0).show();
                // Two separate MainActivityTask callbacks, codes 8 and 9, are passed to the status
                // check.
                UpdateManager.onDownloadStatus(activity2, (kotlin.jvm.functions.Function1) new MainActivityTask(activity2, 8), (kotlin.jvm.functions.Function1) new MainActivityTask(activity2, 9));
                return;
            }
            case 18: {
                MainActivity mainActivity10 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                String str = "";
                Set primaryCodes2 = AppPrefs.primaryCodes;
                EditText editText = mainActivity10.editQrzLogbookApiKey;
                if (editText != null) {
                    String apiKey2 = editText.getText().toString();
                    Intrinsics.checkNotNullParameter(apiKey2, "apiKey");
                    String pin = StringsKt.trim(apiKey2).toString();
                    // A key that is empty after StringsKt.trim removes qrz_logbook_api_key instead of
                    // storing an empty value.
                    if (pin.length() == 0) {
                        AppPrefs.getSecurePrefs(mainActivity10).edit().remove("qrz_logbook_api_key").apply();
                    } else {
                        AppPrefs.getSecurePrefs(mainActivity10).edit().putString("qrz_logbook_api_key", pin).apply();
                    }
                    // The toast appears whether the key was stored or removed.
                    Toast.makeText(mainActivity10, "API Key Logbook QRZ tersimpan.", 0).show();
                    int tg = mainActivity10.getSelectedTg().tgNumber;
                    View view2 = mainActivity10.groupOnAirDetail;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                        throw null;
                    }
                    // 0 is View.VISIBLE. The on-air callsign is passed only while the detail group
                    // is shown; otherwise str stays "".
                    if (view2.getVisibility() == 0) {
                        TextView textView5 = mainActivity10.txtOnAirCallsign;
                        if (textView5 != null) {
                            str = textView5.getText().toString();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                            throw null;
                        }
                    }
                    mainActivity10.updateQrzLogQsoVisibility(tg, str);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("editQrzLogbookApiKey");
                throw null;
            }
            case 24:
                showStatusDialog(view);
                return;
            case 25:
                showManageProfilesDialog(view);
                return;
            case 19: {
                final MainActivity mainActivity3 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // Showing a dialog on a finishing or destroyed activity fails with a window token
                // error, so the click is ignored in that state.
                if (mainActivity3.isFinishing() || mainActivity3.isDestroyed()) {
                    return;
                }
                // Sizes scale with screen density. At density 2.75, i7 = (int) 44.0 = 44 px of
                // padding and i8 = (int) 38.5 = 38 px of row spacing.
                float f = mainActivity3.getResources().getDisplayMetrics().density;
                int i7 = (int) (16 * f);
                int i8 = (int) (14 * f);
                LinearLayout linearLayout2 = new LinearLayout(mainActivity3);
                linearLayout2.setOrientation(1);
                linearLayout2.setPadding(i7, i7, i7, i7);
                TextView textView6 = new TextView(mainActivity3);
                textView6.setText("— AUDIO DASAR —");
                textView6.setTypeface(textView6.getTypeface(), 1);
                // -7829368 is 0xFF888888, opaque gray. It is used for every section heading and
                // note. Typeface style 1 is bold.
                textView6.setTextColor(-7829368);
                linearLayout2.addView(textView6);
                ProgressBar seekBar = mainActivity3.seekMicGain;
                if (seekBar != null) {
                    // The two basic sliders start from the main screen's seekMicGain and
                    // seekSpeakerGain progress and each gets its own MainActivityTask callback.
                    // The effect sliders below get null and are read only by the preset, test and
                    // save listeners.
                    MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Mic Gain", 0, 500, seekBar.getProgress(), SettingsOptionFormatter.percentFormatA, new MainActivityTask(mainActivity3, 18));
                    ProgressBar seekBar2 = mainActivity3.seekSpeakerGain;
                    if (seekBar2 != null) {
                        MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Volume Speaker", 0, 300, seekBar2.getProgress(), SettingsOptionFormatter.percentFormatB, new MainActivityTask(mainActivity3, 19));
                        TextView textView7 = new TextView(mainActivity3);
                        textView7.setText("— EFEK MIC TX —");
                        textView7.setPadding(0, 2 * i8, 0, 0);
                        textView7.setTypeface(textView7.getTypeface(), 1);
                        textView7.setTextColor(-7829368);
                        linearLayout2.addView(textView7);
                        final Switch swEnabled = new Switch(mainActivity3);
                        swEnabled.setText("Aktifkan Efek Audio TX");
                        swEnabled.setChecked(AppPrefs.getPrefs(mainActivity3).getBoolean("mixer_mini_enabled", false));
                        linearLayout2.addView(swEnabled);
                        // Bass and treble are stored as floats but shown as whole dB. The cast
                        // truncates toward zero, so 3.7 shows as 3 and -3.7 as -3.
                        final int i9 = (int) AppPrefs.getPrefs(mainActivity3).getFloat("mixer_mini_bass_db", 0.0f);
                        final int i10 = (int) AppPrefs.getPrefs(mainActivity3).getFloat("mixer_mini_treble_db", 0.0f);
                        // Pitch defaults to 100 on a 60..180 slider. Hall, echo, noise gate and
                        // compressor default to 0.
                        final int i11 = AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_pitch_percent", 100);
                        final int i12 = AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_hall_percent", 0);
                        final int i13 = AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_echo_percent", 0);
                        final SeekBar seekBar3 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Bass", -12, 12, i9, SettingsOptionFormatter.gainDbFormatA, null);
                        final SeekBar seekBar4 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Treble", -12, 12, i10, SettingsOptionFormatter.gainDbFormatC, null);
                        final SeekBar seekBar5 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Pitch", 60, 180, i11, SettingsOptionFormatter.tempoFormat, null);
                        final SeekBar seekBar6 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Hall (Reverb)", 0, 100, i12, SettingsOptionFormatter.percentFormatE, null);
                        final SeekBar seekBar7 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Echo", 0, 100, i13, SettingsOptionFormatter.percentFormatD, null);
                        TextView textView8 = new TextView(mainActivity3);
                        textView8.setText("— PEMROSESAN LANJUTAN —");
                        textView8.setPadding(0, 2 * i8, 0, 0);
                        textView8.setTypeface(textView8.getTypeface(), 1);
                        textView8.setTextColor(-7829368);
                        linearLayout2.addView(textView8);
                        // The high-pass filter defaults to on, unlike the other effects, which
                        // default to off or 0.
                        final boolean z = AppPrefs.getPrefs(mainActivity3).getBoolean("mixer_mini_hpf_enabled", true);
                        final int i14 = AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_noise_gate_percent", 0);
                        final int i15 = AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_compressor_percent", 0);
                        final int i16 = (int) AppPrefs.getPrefs(mainActivity3).getFloat("mixer_mini_presence_db", 0.0f);
                        final Switch swHpfEnabled = new Switch(mainActivity3);
                        swHpfEnabled.setText("Low Cut / HPF (buang gemuruh & dengung)");
                        swHpfEnabled.setChecked(z);
                        linearLayout2.addView(swHpfEnabled);
                        final SeekBar seekBar8 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Noise Gate", 0, 100, i14, SettingsOptionFormatter.percentFormatF, null);
                        final SeekBar seekBar9 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Compressor (ratakan volume)", 0, 100, i15, SettingsOptionFormatter.percentFormatC, null);
                        final SeekBar seekBar10 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Presence (2.5kHz)", -12, 12, i16, SettingsOptionFormatter.gainDbFormatB, null);
                        // Output trim spans 50..150. The value read from
                        // mixer_mini_output_trim_percent defaults to 100.
                        final SeekBar seekBar11 = MainActivity.addSliderRow(mainActivity3, linearLayout2, i8, "Output Trim (volume akhir)", 50, 150, AppPrefs.getPrefs(mainActivity3).getInt("mixer_mini_output_trim_percent", 100), SettingsOptionFormatter.percentFormatG, null);
                        TextView textView9 = new TextView(mainActivity3);
                        textView9.setText("— PRESET —");
                        textView9.setPadding(0, 2 * i8, 0, 0);
                        textView9.setTypeface(textView9.getTypeface(), 1);
                        textView9.setTextColor(-7829368);
                        linearLayout2.addView(textView9);
                        LinearLayout linearLayout3 = new LinearLayout(mainActivity3);
                        linearLayout3.setOrientation(0);
                        Button button1 = new Button(mainActivity3);
                        button1.setText("🎙 Berwibawa");
                        button1.setTextSize(12.0f);
                        // Width 0 with weight 1 splits the horizontal row evenly between the two
                        // buttons, and -2 is WRAP_CONTENT height. The 4 dp end margin here and the
                        // 4 dp start margin on the next button leave an 8 dp gap between them.
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        layoutParams1.setMarginEnd((int) (4 * f));
                        button1.setLayoutParams(layoutParams1);
                        // The built-in presets and load take the controls in one argument order.
                        // Reset and save each use a different order, so a new control has to be
                        // placed correctly in every constructor call.
                        button1.setOnClickListener(new PresetClickListener(mainActivity3, swEnabled, swHpfEnabled, seekBar3, seekBar4, seekBar10, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar11, 0));
                        linearLayout3.addView(button1);
                        Button button2 = new Button(mainActivity3);
                        button2.setText("🌟 Energik");
                        button2.setTextSize(12.0f);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        layoutParams2.setMarginStart((int) (4 * f));
                        button2.setLayoutParams(layoutParams2);
                        button2.setOnClickListener(new PresetClickListener(mainActivity3, swEnabled, swHpfEnabled, seekBar3, seekBar4, seekBar10, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar11, 1));
                        linearLayout3.addView(button2);
                        linearLayout2.addView(linearLayout3);
                        Button button3 = new Button(mainActivity3);
                        button3.setText("🔄 Netral (Reset Semua)");
                        button3.setTextSize(12.0f);
                        button3.setPadding(0, (int) (6 * f), 0, 0);
                        button3.setOnClickListener(new PresetClickListener(seekBar3, seekBar4, seekBar10, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar11, swEnabled, swHpfEnabled, mainActivity3));
                        linearLayout2.addView(button3);
                        LinearLayout linearLayout4 = new LinearLayout(mainActivity3);
                        linearLayout4.setOrientation(0);
                        linearLayout4.setPadding(0, (int) (6 * f), 0, 0);
                        Button button4 = new Button(mainActivity3);
                        button4.setText("💾 Simpan Preset Saya");
                        button4.setTextSize(12.0f);
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        layoutParams3.setMarginEnd((int) (4 * f));
                        button4.setLayoutParams(layoutParams3);
                        Button button5 = new Button(mainActivity3);
                        button5.setText("📂 Muat Preset Saya");
                        button5.setTextSize(12.0f);
                        // Load is enabled only once mixer_custom_preset_saved is true. The save
                        // listener receives button5 as its last argument.
                        button5.setEnabled(AppPrefs.getPrefs(mainActivity3).getBoolean("mixer_custom_preset_saved", false));
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        layoutParams4.setMarginStart((int) (4 * f));
                        button5.setLayoutParams(layoutParams4);
                        button4.setOnClickListener(new PresetClickListener(seekBar3, seekBar4, seekBar5, seekBar6, seekBar7, swHpfEnabled, seekBar8, seekBar9, seekBar10, seekBar11, mainActivity3, button5));
                        button5.setOnClickListener(new PresetClickListener(mainActivity3, swEnabled, swHpfEnabled, seekBar3, seekBar4, seekBar10, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar11, 3));
                        linearLayout4.addView(button4);
                        linearLayout4.addView(button5);
                        linearLayout2.addView(linearLayout4);
                        TextView textView10 = new TextView(mainActivity3);
                        textView10.setText("— TES SEBELUM SIARAN —");
                        textView10.setPadding(0, 2 * i8, 0, 0);
                        textView10.setTypeface(textView10.getTypeface(), 1);
                        textView10.setTextColor(-7829368);
                        linearLayout2.addView(textView10);
                        final TextView textView11 = new TextView(mainActivity3);
                        textView11.setText("Rekam suara 5 detik, dengar hasilnya dgn efek yg sedang diatur - TIDAK terkirim ke siapa pun.");
                        textView11.setTextSize(12.0f);
                        textView11.setTextColor(-7829368);
                        linearLayout2.addView(textView11);
                        final Button button6 = new Button(mainActivity3);
                        button6.setText("🎤 Tes 5 Detik");
                        button6.setPadding(0, (int) (6 * f), 0, 0);
                        // The test listener gets every effect control, the note text view and the
                        // button itself.
                        button6.setOnClickListener(new MicTestClickListener(mainActivity3, button6, swEnabled, seekBar3, seekBar4, seekBar5, seekBar6, seekBar7, swHpfEnabled, seekBar8, seekBar9, seekBar10, seekBar11, textView11));
                        linearLayout2.addView(button6);
                        TextView textView12 = new TextView(mainActivity3);
                        textView12.setText("Catatan: Pitch pakai algoritma ringan (bukan studio-grade) - di setelan ekstrem, suara bisa terdengar sedikit \"bergetar\". Semua efek (kecuali saat Tes) terkirim ke lawan bicara juga.");
                        textView12.setPadding(0, i8, 0, 0);
                        textView12.setTextSize(12.0f);
                        textView12.setTextColor(-7829368);
                        linearLayout2.addView(textView12);
                        ScrollView scrollView = new ScrollView(mainActivity3);
                        scrollView.addView(linearLayout2);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity3);
                        alertDialogBuilder.setTitle("🔊 Audio Mixer");
                        alertDialogBuilder.setView(scrollView);
                        // Simpan saves through MixerSaveClickListener, and Batal uses
                        // DialogActionListener with code 4.
                        MixerSaveClickListener positiveListener = new MixerSaveClickListener(seekBar3, seekBar4, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar10, seekBar11, swEnabled, swHpfEnabled, mainActivity3);
                        alertDialogBuilder.setPositiveButton("Simpan", positiveListener);
                        final DialogActionListener negating = new DialogActionListener(mainActivity3, 4);
                        alertDialogBuilder.setNegativeButton("Batal", negating);
                        final AlertDialog dialog = alertDialogBuilder.create();
                        // The dismiss handler and key listener are attached before show, so no
                        // dismissal can come before them.
                        dialog.setOnDismissListener(new DialogDismissHandler(mainActivity3, 0));
                        mainActivity3.attachKeyListener(dialog);
                        dialog.show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seekSpeakerGain");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("seekMicGain");
                throw null;
            }
            case 26:
                saveUserData(view);
                return;
            case 13: {
                MainActivity mainActivity6 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity6, "this$0");
                TextView textView13 = mainActivity6.txtOnAirCallsign;
                if (textView13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                // An empty callsign and "-" both show the same toast instead of opening a lookup.
                String pin2 = StringsKt.trim(textView13.getText().toString()).toString();
                if (pin2.length() == 0) {
                    Toast.makeText(mainActivity6, "Belum ada callsign utk dicek di QRZ.com", 0).show();
                } else if (Intrinsics.areEqual(pin2, "-")) {
                    Toast.makeText(mainActivity6, "Belum ada callsign utk dicek di QRZ.com", 0).show();
                } else {
                    try {
                        // Uri.encode escapes the callsign for the path, so "X/P" becomes "X%2FP"
                        // rather than adding a path segment.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.qrz.com/db/" + Uri.encode(pin2)));
                        mainActivity6.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mainActivity6, "Tidak bisa membuka QRZ.com (browser tidak ditemukan)", 0).show();
                    }
                }
                return;
            }
            case 9: {
                // Store the edited theme values as the saved theme and persist them.
                MainActivity mainActivity7 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // Each assignment copies a working theme field into its saved counterpart. Case 3
                // copies the same pairs in the opposite direction, so a field added to one list
                // must also be added to the other, or discarding and saving will disagree. f2
                // keeps the copied font size for the putFloat below.
                float f2 = mainActivity7.baseTextSize = mainActivity7.fontSize;
                mainActivity7.displayFont = mainActivity7.displayFontName;
                mainActivity7.savedFontColor = mainActivity7.fontColor;
                mainActivity7.savedHudBgColor = mainActivity7.hudBgColor;
                mainActivity7.savedHudEffect = mainActivity7.hudEffect;
                mainActivity7.savedCallsignFontName = mainActivity7.callsignFontName;
                mainActivity7.callsignColor = mainActivity7.draftCallsignColor;
                mainActivity7.savedCallsignTextSize = mainActivity7.callsignTextSize;
                mainActivity7.weatherTempColor = mainActivity7.draftWeatherTempColor;
                mainActivity7.dataUsageMeterColor = mainActivity7.dataUsageColor;
                mainActivity7.dataMeterTextSize = mainActivity7.dataUsageTextSize;
                mainActivity7.dxTextColor = mainActivity7.dxPathTextColor;
                mainActivity7.dxGridColor = mainActivity7.dxPathGridColor;
                mainActivity7.dxSizeScale = mainActivity7.dxPathScale;
                mainActivity7.savedLcdBrightness = mainActivity7.lcdBrightness;
                mainActivity7.pttNormalColor = mainActivity7.pttNormalColorValue;
                mainActivity7.pttPressedColor = mainActivity7.pttPressedColorValue;
                mainActivity7.savedLcdBgPhotoOn = mainActivity7.lcdBgPhotoOn;
                mainActivity7.savedBgColorPercent = mainActivity7.bgColorPercent;
                mainActivity7.savedBgPhotoPercent = mainActivity7.bgPhotoPercent;
                // Each value is written with its own edit().apply(), which queues the write
                // without blocking the UI thread.
                AppPrefs.getPrefs(mainActivity7).edit().putFloat("hud_font_size_sp", f2).apply();
                String family = mainActivity7.displayFont;
                Intrinsics.checkNotNullParameter(family, "family");
                AppPrefs.getPrefs(mainActivity7).edit().putString("hud_font_family", family).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("hud_font_color", mainActivity7.savedFontColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("hud_bg_color", mainActivity7.savedHudBgColor).apply();
                String effect = mainActivity7.savedHudEffect;
                Intrinsics.checkNotNullParameter(effect, "effect");
                AppPrefs.getPrefs(mainActivity7).edit().putString("hud_effect", effect).apply();
                String family2 = mainActivity7.savedCallsignFontName;
                Intrinsics.checkNotNullParameter(family2, "family");
                AppPrefs.getPrefs(mainActivity7).edit().putString("callsign_font_family", family2).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("callsign_font_color", mainActivity7.callsignColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putFloat("callsign_font_size_sp", mainActivity7.savedCallsignTextSize).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("weather_temp_color", mainActivity7.weatherTempColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("data_usage_color", mainActivity7.dataUsageMeterColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putFloat("data_usage_size_sp", mainActivity7.dataMeterTextSize).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("dxpath_text_color", mainActivity7.dxTextColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("dxpath_grid_color", mainActivity7.dxGridColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putFloat("dxpath_text_size_scale", mainActivity7.dxSizeScale).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("lcd_brightness_percent", mainActivity7.savedLcdBrightness).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("ptt_color_normal", mainActivity7.pttNormalColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("ptt_color_pressed", mainActivity7.pttPressedColor).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putBoolean("lcd_bg_photo_enabled", mainActivity7.savedLcdBgPhotoOn).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("lcd_color_alpha_percent", mainActivity7.savedBgColorPercent).apply();
                AppPrefs.getPrefs(mainActivity7).edit().putInt("lcd_bg_photo_alpha_percent", mainActivity7.savedBgPhotoPercent).apply();
                // Styling, brightness and the PTT background are applied only after all saved
                // fields are set.
                mainActivity7.applyOnAirStyle();
                // Brightness comes from savedLcdBrightness, the value just written to
                // lcd_brightness_percent.
                mainActivity7.setScreenBrightness(mainActivity7.savedLcdBrightness);
                mainActivity7.updatePttBackground();
                Toast.makeText(mainActivity7, "Thema disimpan.", 0).show();
                LinearLayout linearLayout42 = mainActivity7.llPage2;
                if (linearLayout42 != null) {
                    mainActivity7.showPage(linearLayout42);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            case 7: {
                MainActivity mainActivity8 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                VisibilityMode visibilityMode;
                // Ordinals 0, 1 and 2 map to STATIS, SEMBUNYIKAN and AKTIF. Any other ordinal
                // throws, so adding a constant needs a case here.
                switch (mainActivity8.flagAnimMode.ordinal()) {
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
                mainActivity8.flagAnimMode = visibilityMode;
                // The mode is written as its constant name, so renaming a constant changes the
                // string stored under flag_anim_mode.
                AppPrefs.getPrefs(mainActivity8).edit().putString("flag_anim_mode", visibilityMode.name()).apply();
                mainActivity8.updateFlagDisplay();
                return;
            }
            case 23: {
                MainActivity mainActivity9 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // A click while connected only disconnects. Everything above that call is the
                // connect path.
                if (!mainActivity9.connected) {
                    TalkgroupConfig selectedTg = mainActivity9.getSelectedTg();
                    String str2 = selectedTg.hostname;
                    String id2 = selectedTg.id;
                    String label = selectedTg.label;
                    // The TG needs a hostname for which StringsKt.isBlank is false and a txPort in
                    // 1..65535. A port of 0, a negative port or one of 65536 or more opens the TG
                    // editor instead of connecting.
                    if (!StringsKt.isBlank(str2)) {
                        int i27 = selectedTg.txPort;
                        if (1 <= i27 && i27 < 65536) {
                            EditText editText2 = mainActivity9.editCallsign;
                            if (editText2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                                throw null;
                            }
                            String cs = StringsKt.trim(editText2.getText().toString()).toString();
                            EditText editText3 = mainActivity9.editDmrId;
                            if (editText3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                                throw null;
                            }
                            String dmr = StringsKt.trim(editText3.getText().toString()).toString();
                            // Callsign and DMR ID must both be non-empty. The password may be
                            // empty.
                            if (cs.length() != 0 && dmr.length() != 0) {
                                // Field values are saved only when this TG has no stored profile
                                // yet. If a profile already exists it is used as it is, and the
                                // edit fields are not written back.
                                if (AppPrefs.getTgProfile(mainActivity9, id2) == null) {
                                    EditText editText4 = mainActivity9.editPassword;
                                    if (editText4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                                        throw null;
                                    }
                                    AppPrefs.saveTgCredentials(mainActivity9, id2, cs, StringsKt.trim(editText4.getText().toString()).toString(), dmr);
                                    // userFieldsEditable is set before loadSelectedProfile, so the
                                    // reload runs with the new value.
                                    mainActivity9.userFieldsEditable = false;
                                    mainActivity9.loadSelectedProfile();
                                }
                                // connect is reached both after a first-time save and when a
                                // profile already exists.
                                mainActivity9.connect();
                                return;
                            }
                            Toast.makeText(mainActivity9, "Isi dulu Callsign & DMR ID Anda utk " + label + ", lalu tekan SAMBUNG lagi.", 1).show();
                            // This path sets userFieldsEditable to true before the reload, the opposite
                            // of the save path above.
                            mainActivity9.userFieldsEditable = true;
                            mainActivity9.loadSelectedProfile();
                            return;
                        }
                    }
                    Toast.makeText(mainActivity9, "Data TG \"" + label + "\" belum lengkap (hostname/port kosong/rusak) - lengkapi dulu.", 1).show();
                    LinearLayout linearLayout5 = mainActivity9.llPage1;
                    if (linearLayout5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                        throw null;
                    }
                    // The editor opens for this TG's id with bottomBar as the page argument. If
                    // bottomBar is missing, the branch ends in a throw.
                    mainActivity9.openTgEditor(null, id2, linearLayout5);
                    return;
                }
                mainActivity9.disconnect();
                return;
            }
            case 10: {
                MainActivity mainActivity13 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity13, "this$0");
                TextView textView17 = mainActivity13.editCallsign;
                if (textView17 != null) {
                    // The field is cleared first and then focused, so the user can type straight
                    // away.
                    textView17.setText("");
                    View textView18 = mainActivity13.editCallsign;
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
            case 11: {
                MainActivity mainActivity14 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity14, "this$0");
                TextView textView19 = mainActivity14.editPassword;
                if (textView19 != null) {
                    textView19.setText("");
                    View textView20 = mainActivity14.editPassword;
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
            case 12: {
                MainActivity mainActivity15 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity15, "this$0");
                TextView textView21 = mainActivity15.editDmrId;
                if (textView21 != null) {
                    textView21.setText("");
                    View textView22 = mainActivity15.editDmrId;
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
                MainActivity mainActivity16 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                mainActivity16.lcdPhotoLauncher.launch("image/*");
                return;
            }
            case 3: {
                // Discard theme edits: restore the saved values and refresh the controls.
                MainActivity mainActivity17 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                mainActivity17.fontSize = mainActivity17.baseTextSize;
                mainActivity17.displayFontName = mainActivity17.displayFont;
                mainActivity17.fontColor = mainActivity17.savedFontColor;
                mainActivity17.hudBgColor = mainActivity17.savedHudBgColor;
                mainActivity17.hudEffect = mainActivity17.savedHudEffect;
                mainActivity17.callsignFontName = mainActivity17.savedCallsignFontName;
                mainActivity17.draftCallsignColor = mainActivity17.callsignColor;
                mainActivity17.callsignTextSize = mainActivity17.savedCallsignTextSize;
                mainActivity17.draftWeatherTempColor = mainActivity17.weatherTempColor;
                mainActivity17.dataUsageColor = mainActivity17.dataUsageMeterColor;
                mainActivity17.dataUsageTextSize = mainActivity17.dataMeterTextSize;
                mainActivity17.dxPathTextColor = mainActivity17.dxTextColor;
                mainActivity17.dxPathGridColor = mainActivity17.dxGridColor;
                mainActivity17.dxPathScale = mainActivity17.dxSizeScale;
                mainActivity17.lcdBrightness = mainActivity17.savedLcdBrightness;
                mainActivity17.pttNormalColorValue = mainActivity17.pttNormalColor;
                mainActivity17.pttPressedColorValue = mainActivity17.pttPressedColor;
                mainActivity17.lcdBgPhotoOn = mainActivity17.savedLcdBgPhotoOn;
                mainActivity17.bgColorPercent = mainActivity17.savedBgColorPercent;
                mainActivity17.bgPhotoPercent = mainActivity17.savedBgPhotoPercent;
                AdapterView adapterView = mainActivity17.spinnerFontFamily;
                if (adapterView != null) {
                    // Finds the position of displayFontName in buildFontOptions(). If nothing
                    // matches, index ends at -1 and the spinner falls back to position 0, the
                    // first option.
                    Iterator iterator = mainActivity17.buildFontOptions().iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((LabeledValue) iterator.next()).value, mainActivity17.displayFontName)) {
                            break;
                        }
                        index++;
                    }
                    adapterView.setSelection(index < 0 ? 0 : index);
                    AdapterView adapterView2 = mainActivity17.spinnerCallsignFont;
                    if (adapterView2 != null) {
                        int index2 = -1;
                        int position = 0;
                        // Same search for the callsign font. The option list is built a second
                        // time rather than reused, so both spinners assume buildFontOptions()
                        // returns the same order on each call.
                        for (LabeledValue option : (List<LabeledValue>) mainActivity17.buildFontOptions()) {
                            if (Intrinsics.areEqual(option.value, mainActivity17.callsignFontName)) {
                                index2 = position;
                                break;
                            }
                            position++;
                        }
                        adapterView2.setSelection(index2 < 0 ? 0 : index2);
                        ProgressBar seekBar12 = mainActivity17.seekFontSize;
                        if (seekBar12 != null) {
                            // The bar holds the size minus 12, so an 18 sp font gives progress 6.
                            // That offset is passed to RangesKt.coerceIn together with 0 and the bar's own
                            // max.
                            seekBar12.setProgress(RangesKt.coerceIn(((int) mainActivity17.fontSize) - 12, 0, seekBar12.getMax()));
                            TextView textView23 = mainActivity17.fontSizeValueText;
                            if (textView23 != null) {
                                textView23.setText(((int) mainActivity17.fontSize) + "sp");
                                ProgressBar seekBar13 = mainActivity17.seekFontColor;
                                if (seekBar13 != null) {
                                    seekBar13.setProgress(MainActivity.hueOf(mainActivity17.fontColor));
                                    ProgressBar seekBar14 = mainActivity17.seekBgColor;
                                    if (seekBar14 != null) {
                                        seekBar14.setProgress(MainActivity.hueOf(mainActivity17.hudBgColor));
                                        ProgressBar seekBar15 = mainActivity17.seekCallsignColor;
                                        if (seekBar15 != null) {
                                            seekBar15.setProgress(MainActivity.hueOf(mainActivity17.draftCallsignColor));
                                            ProgressBar seekBar16 = mainActivity17.seekWeatherTempColor;
                                            if (seekBar16 != null) {
                                                seekBar16.setProgress(MainActivity.hueOf(mainActivity17.draftWeatherTempColor));
                                                ProgressBar seekBar17 = mainActivity17.seekDataUsageColor;
                                                if (seekBar17 != null) {
                                                    seekBar17.setProgress(MainActivity.hueOf(mainActivity17.dataUsageColor));
                                                    ProgressBar seekBar18 = mainActivity17.seekDataUsageSize;
                                                    if (seekBar18 != null) {
                                                        // The data usage size uses an offset of 10, so 14 sp
                                                        // gives progress 4.
                                                        seekBar18.setProgress(RangesKt.coerceIn(((int) mainActivity17.dataUsageTextSize) - 10, 0, seekBar18.getMax()));
                                                        ProgressBar seekBar19 = mainActivity17.seekDxTextColor;
                                                        if (seekBar19 != null) {
                                                            seekBar19.setProgress(MainActivity.hueOf(mainActivity17.dxPathTextColor));
                                                            ProgressBar seekBar20 = mainActivity17.seekDxGridColor;
                                                            if (seekBar20 != null) {
                                                                seekBar20.setProgress(MainActivity.hueOf(mainActivity17.dxPathGridColor));
                                                                ProgressBar seekBar21 = mainActivity17.seekDxTextSize;
                                                                if (seekBar21 != null) {
                                                                    // The DX scale is stored as a factor and shown as a
                                                                    // percent minus 70. A scale of 1.0 gives round(100)
                                                                    // - 70 = 30, and 0.85 gives 85 - 70 = 15.
                                                                    seekBar21.setProgress(RangesKt.coerceIn(Math.round(mainActivity17.dxPathScale * 100.0f) - 70, 0, seekBar21.getMax()));
                                                                    ProgressBar seekBar22 = mainActivity17.seekPttColorNormal;
                                                                    if (seekBar22 != null) {
                                                                        seekBar22.setProgress(MainActivity.hueOf(mainActivity17.pttNormalColorValue));
                                                                        ProgressBar seekBar23 = mainActivity17.seekPttColorPressed;
                                                                        if (seekBar23 != null) {
                                                                            seekBar23.setProgress(MainActivity.hueOf(mainActivity17.pttPressedColorValue));
                                                                            ProgressBar seekBar24 = mainActivity17.seekCallsignSize;
                                                                            if (seekBar24 != null) {
                                                                                // The callsign size uses an offset of 24, so 32 sp
                                                                                // gives progress 8.
                                                                                seekBar24.setProgress(RangesKt.coerceIn(((int) mainActivity17.callsignTextSize) - 24, 0, seekBar24.getMax()));
                                                                                ProgressBar seekBar25 = mainActivity17.seekLcdBrightness;
                                                                                if (seekBar25 != null) {
                                                                                    int i35 = mainActivity17.lcdBrightness;
                                                                                    // A negative lcdBrightness is shown as 100, so the
                                                                                    // bar gets 100 - 1 = 99. A stored 50 gives 49.
                                                                                    if (i35 < 0) {
                                                                                        i35 = 100;
                                                                                    }
                                                                                    seekBar25.setProgress(RangesKt.coerceIn(i35 - 1, 0, seekBar25.getMax()));
                                                                                    ProgressBar seekBar26 = mainActivity17.seekLcdColorIntensity;
                                                                                    if (seekBar26 != null) {
                                                                                        // Both intensity bars are bounded by a fixed 0..100,
                                                                                        // not by the bar's own max.
                                                                                        seekBar26.setProgress(RangesKt.coerceIn(mainActivity17.bgColorPercent, 0, 100));
                                                                                        ProgressBar seekBar27 = mainActivity17.seekLcdBgPhotoIntensity;
                                                                                        if (seekBar27 != null) {
                                                                                            seekBar27.setProgress(RangesKt.coerceIn(mainActivity17.bgPhotoPercent, 0, 100));
                                                                                            // The preview is redrawn only after every control
                                                                                            // has been reset, and the page then returns to
                                                                                            // keypadLayout.
                                                                                            mainActivity17.refreshDisplayPreview();
                                                                                            LinearLayout linearLayout6 = mainActivity17.llPage4;
                                                                                            if (linearLayout6 != null) {
                                                                                                mainActivity17.showPage(linearLayout6);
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
            case 20: {
                MainActivity mainActivity18 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // Any source other than PHONE switches to PHONE. Only PHONE switches to MIC.
                AudioSource audioSource = mainActivity18.audioSource == AudioSource.PHONE ? AudioSource.MIC : AudioSource.PHONE;
                mainActivity18.audioSource = audioSource;
                UsrpClient usrpClient = mainActivity18.client;
                // The client must exist or the branch throws. bridgeAudio is optional and is
                // updated only when it is present.
                if (usrpClient != null) {
                    usrpClient.micMode = audioSource;
                    AudioProcessor audioProcessor = mainActivity18.bridgeAudio;
                    if (audioProcessor != null) {
                        AudioSource audioSource2 = mainActivity18.audioSource;
                        Intrinsics.checkNotNullParameter(audioSource2, "<set-?>");
                        audioProcessor.mode = audioSource2;
                    }
                    Set primaryCodes3 = AppPrefs.primaryCodes;
                    AudioSource audioSource3 = mainActivity18.audioSource;
                    Intrinsics.checkNotNullParameter(audioSource3, "mode");
                    // The mode is persisted by its enum name under tx_audio_mode.
                    AppPrefs.getPrefs(mainActivity18).edit().putString("tx_audio_mode", audioSource3.name()).apply();
                    mainActivity18.updateTxAudioModeText();
                    // Every mode other than PHONE is announced as MULTIMEDIA.
                    Toast.makeText(mainActivity18, mainActivity18.audioSource == AudioSource.PHONE ? "MODE AUDIO: PHONE" : "MODE AUDIO: MULTIMEDIA", 0).show();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("client");
                throw null;
            }
            case 21: {
                MainActivity mainActivity19 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                UsrpClient usrpClient2 = mainActivity19.client;
                if (usrpClient2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                // The toggle flips the client's current flag, not the stored preference. The
                // preference then follows the client.
                boolean z2 = !usrpClient2.tonesEnabled;
                UsrpClient usrpClient3 = mainActivity19.client;
                if (usrpClient3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                usrpClient3.tonesEnabled = z2;
                AppPrefs.getPrefs(mainActivity19).edit().putBoolean("roger_beep_enabled", z2).apply();
                TextView textView24 = mainActivity19.btnToggleRogerBeep;
                if (textView24 != null) {
                    textView24.setText(mainActivity19.getString(z2 ? R.string.btn_roger_beep_on : R.string.btn_roger_beep_off));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggleRogerBeep");
                    throw null;
                }
            }
            case 22: {
                MainActivity mainActivity20 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity20, "this$0");
                InfoPanelMode infoPanelMode;
                // Ordinal 0 maps to ANTICS, 1 and 2 to TICKER, and 3 and 4 to OFF. Any other
                // ordinal throws.
                switch (mainActivity20.lcdTopMode.ordinal()) {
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
                // The new mode is applied with the flag set to true.
                mainActivity20.setLcdTopMode(infoPanelMode, true);
                return;
            }
            case 8: {
                MainActivity mainActivity21 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                Intrinsics.checkNotNullParameter(mainActivity21, "this$0");
                // Brightness is restored from savedLcdBrightness before returning to groupMenu.
                mainActivity21.setScreenBrightness(mainActivity21.savedLcdBrightness);
                LinearLayout linearLayout43 = mainActivity21.llPage2;
                if (linearLayout43 != null) {
                    mainActivity21.showPage(linearLayout43);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                    throw null;
                }
            }
            case 27: {
                MainActivity mainActivity25 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // User data cannot be opened for editing while connected. Otherwise userFieldsEditable
                // is set before the reload.
                if (mainActivity25.connected) {
                    Toast.makeText(mainActivity25, "Putuskan koneksi dulu sebelum mengubah data user.", 0).show();
                    return;
                } else {
                    mainActivity25.userFieldsEditable = true;
                    mainActivity25.loadSelectedProfile();
                    return;
                }
            }
            case 4: {
                final MainActivity mainActivity11 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // The same three settings as the photo case, switched back to the flag.
                mainActivity11.flagDisplayMode = "FLAG";
                AppPrefs.setFlagDisplayMode(mainActivity11, "FLAG");
                WavingFlagView wavingFlagView3 = mainActivity11.flagOnAir;
                if (wavingFlagView3 != null) {
                    wavingFlagView3.setPhotoMode(false);
                    mainActivity11.updateFlagModeButtons();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                throw null;
            }
            case 28:
                addNewTg(view);
                return;
            case 16: {
                MainActivity activity3 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                TalkgroupConfig selectedTg2 = activity3.getSelectedTg();
                final List<UserProfile> profiles = AppPrefs.getUserProfiles(activity3);
                // With no profiles there is nothing to choose from, so only a long toast is shown.
                if (profiles.isEmpty()) {
                    Toast.makeText(activity3, "Belum ada profil di KELOLA PROFIL - buat dulu di Halaman Pengaturan.", 1).show();
                    return;
                }
                String str4 = AppPrefs.getTgProfileId(activity3, selectedTg2.id);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
                for (UserProfile userProfile : profiles) {
                    String str5 = userProfile.id;
                    String str6 = userProfile.callsign;
                    // The profile whose id equals the TG's stored profile id gets " (aktif)"
                    // appended. A null stored id matches nothing.
                    if (str5.equals(str4)) {
                        str6 = str6 + " (aktif)";
                    }
                    arrayList.add(str6);
                }
                // Items keep the order of profiles, so a chosen index maps straight back to the
                // same UserProfile in ProfileSelectListener.
                String[] items = (String[]) arrayList.toArray(new String[0]);
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity3);
                alertDialogBuilder2.setTitle("Pilih Profil Aktif");
                ProfileSelectListener itemsListener = new ProfileSelectListener(profiles, str4, activity3, selectedTg2);
                alertDialogBuilder2.setItems(items, itemsListener);
                alertDialogBuilder2.setNegativeButton(R.string.btn_dialog_cancel, null);
                alertDialogBuilder2.show();
                return;
            }
            default: {
                MainActivity activity42 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                // The TG editor cannot open while connected.
                if (activity42.connected) {
                    Toast.makeText(activity42, "Putuskan koneksi dulu sebelum mengedit TG.", 0).show();
                    return;
                } else {
                    String id3 = activity42.getSelectedTg().id;
                    LinearLayout linearLayout7 = activity42.llPage2;
                    if (linearLayout7 != null) {
                        activity42.openTgEditor(null, id3, linearLayout7);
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
        int[] durationOptions = MainActivity.durationOptions;
        MainActivity mainActivity = this.activity;
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_status, (ViewGroup) null);
        final LinearLayout linearLayout1 = (LinearLayout) dialogView.findViewById(R.id.listReflectorLog);
        final LinearLayout linearLayout2 = (LinearLayout) dialogView.findViewById(R.id.listStatusHistory);
        // The padding scales with both the app's density.scale and the screen density. At scale
        // 1.0 and density 2.0, round(6.0) = 6 px.
        int dp44 = Math.round(3.0f * mainActivity.uiScale.scale * mainActivity.getResources().getDisplayMetrics().density);
        linearLayout1.setPadding(dp44, dp44, dp44, dp44);
        linearLayout2.setPadding(dp44, dp44, dp44, dp44);
        // The title uses 13 times scale and both section headings use 10 times scale, so scale 1.2
        // gives 15.6 and 12.
        float f = mainActivity.uiScale.scale;
        ((TextView) dialogView.findViewById(R.id.txtStatusDialogTitle)).setTextSize(13.0f * f);
        float f2 = f * 10.0f;
        ((TextView) dialogView.findViewById(R.id.txtReflectorLogTitle)).setTextSize(f2);
        ((TextView) dialogView.findViewById(R.id.txtStatusHistoryTitle)).setTextSize(f2);
        // The lists are assigned before the two refresh calls, so those calls fill the views of
        // this dialog.
        mainActivity.reflectorLogLayout = linearLayout1;
        mainActivity.historyLayout = linearLayout2;
        mainActivity.refreshReflectorLog();
        mainActivity.refreshHistoryView();
        final AlertDialog.Builder alertDialogBuilderV = new AlertDialog.Builder(mainActivity);
        alertDialogBuilderV.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilderV.create();
        dialog.setOnDismissListener(new DialogDismissHandler(mainActivity, 2));
        ((Button) dialogView.findViewById(R.id.btnStatusClose)).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        mainActivity.attachKeyListener(dialog);
        dialog.show();
        ((Button) dialogView.findViewById(R.id.btnStatusClose)).requestFocus();
    }

    /**
     * Shows the manage-profiles dialog with the profile list and its add and close buttons.
     *
     * @param view the clicked view (not used).
     */
    private final void showManageProfilesDialog(View view) {
        int[] durationOptions = MainActivity.durationOptions;
        MainActivity mainActivity = this.activity;
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_manage_profiles, (ViewGroup) null);
        final LinearLayout listProfiles = (LinearLayout) dialogView.findViewById(R.id.listProfiles);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        alertDialogBuilder.setView(dialogView);
        // The dialog is built before the close listener is created, because that listener needs
        // it.
        final AlertDialog dialog = alertDialogBuilder.create();
        // The list is filled before the dialog is shown.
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
        int[] durationOptions = MainActivity.durationOptions;
        MainActivity mainActivity = this.activity;
        TalkgroupConfig selectedTg = mainActivity.getSelectedTg();
        EditText editText = mainActivity.editCallsign;
        String str = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
            throw null;
        }
        String callsign = StringsKt.trim(editText.getText().toString()).toString();
        EditText editText2 = mainActivity.editPassword;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editPassword");
            throw null;
        }
        String pin = StringsKt.trim(editText2.getText().toString()).toString();
        EditText editText3 = mainActivity.editDmrId;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
            throw null;
        }
        String dmrId = StringsKt.trim(editText3.getText().toString()).toString();
        // Callsign and DMR ID are required. The password is saved even when empty.
        if (callsign.length() == 0 || dmrId.length() == 0) {
            Toast.makeText(mainActivity, "Isi minimal Callsign dan DMR ID sebelum menyimpan.", 0).show();
            return;
        }
        Set primaryCodes = AppPrefs.primaryCodes;
        AppPrefs.saveTgCredentials(mainActivity, selectedTg.id, callsign, pin, dmrId);
        AdapterView adapterView = mainActivity.channelSpinner;
        if (adapterView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerUserProfile");
            throw null;
        }
        int position = adapterView.getSelectedItemPosition();
        // Position 0 selects no profile and leaves str null. Any other position is shifted by one
        // into profileItems.
        if (position > 0) {
            List list = mainActivity.profileItems;
            // A null result from CollectionsKt.getOrNull leaves str null, so the TG is saved with no profile id.
            UserProfile userProfileX = (UserProfile) CollectionsKt.getOrNull(list, position - 1);
            if (userProfileX != null) {
                str = userProfileX.id;
            }
        }
        // The profile id is saved after the credentials, and null is passed on as it is.
        AppPrefs.setTgProfileId(mainActivity, selectedTg.id, str);
        // userFieldsEditable is cleared before the reload, as on the connect path that saves new
        // credentials.
        mainActivity.userFieldsEditable = false;
        mainActivity.loadSelectedProfile();
        Toast.makeText(mainActivity, "Data user disimpan untuk " + selectedTg.label + ".", 0).show();
    }

    /**
     * Opens the TG editor for a new TG, unless a connection is active.
     */
    private final void addNewTg(View view) {
        int[] durationOptions = MainActivity.durationOptions;
        MainActivity mainActivity = this.activity;
        if (mainActivity.connected) {
            Toast.makeText(mainActivity, "Putuskan koneksi dulu sebelum menambah TG baru.", 0).show();
            return;
        }
        LinearLayout linearLayout = mainActivity.llPage2;
        if (linearLayout != null) {
            // Both ids are null here, unlike the edit path, which passes the selected TG id.
            mainActivity.openTgEditor(null, null, linearLayout);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("llPage2");
            throw null;
        }
    }
}
