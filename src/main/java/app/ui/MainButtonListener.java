package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.AudioProcessor;
import app.audio2.UsrpClient;
import app.clock.ClockDisplayMode;
import app.clock.UpdateManager;
import app.prefs.AppPrefs;
import app.prefs.BridgeMode;
import app.prefs.ConfigRowEncoder;
import app.prefs.TalkgroupConfig;
import app.prefs.TalkgroupPresets;
import app.prefs.UserLookup;
import app.ui.metrics.UiScale;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import androidx.appcompat.app.AlertDialog;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

public final class MainButtonListener implements View.OnClickListener {
    public final int actionId;

    public final MainActivity activity;

    public MainButtonListener(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = -1;
        switch (this.actionId) {
            case 0:
                MainActivity mainActivity = this.activity;
                mainActivity.applyUiScale(UiScale.NORMAL, true);
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                mainActivity2.applyUiScale(UiScale.SMALL, true);
                return;
            case 2:
                MainActivity mainActivity3 = this.activity;
                mainActivity3.applyUiScale(UiScale.SMALLEST, true);
                return;
            case 3:
                MainActivity mainActivity4 = this.activity;
                EditText editText = mainActivity4.editPttKeyCode;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editPttKeyCode");
                    throw null;
                }
                // Comma-separated key codes; entries that are not numbers are skipped
                Iterable<String> parts = StringsKt.split(editText.getText().toString(), new String[]{","}, false, 0);
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (String part : parts) {
                    Integer intOrNull = StringsKt.toIntOrNull(StringsKt.trim(part).toString());
                    if (intOrNull != null) {
                        arrayList.add(intOrNull);
                    }
                }
                Set<Integer> set = CollectionsKt.toSet(arrayList);
                if (set.isEmpty()) {
                    Toast.makeText(mainActivity4, "Kode tombol harus berupa angka (pisahkan koma kalau lebih dari 1).", Toast.LENGTH_SHORT).show();
                } else {
                    mainActivity4.pttKeyCodes = set;
                    AppPrefs.getPrefs(mainActivity4).edit().putString("ptt_keycodes", CollectionsKt.joinToString(set, ",", "", "", -1, "...", null)).apply();
                    Toast.makeText(mainActivity4, "Kode tombol fisik PTT disimpan: " + CollectionsKt.joinToString(set, ", ", "", "", -1, "...", null), Toast.LENGTH_SHORT).show();
                }
                return;
            case 4:
                MainActivity mainActivity5 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity5, "this$0");
                LinearLayout linearLayout = mainActivity5.llPage1;
                if (linearLayout != null) {
                    mainActivity5.showPage(linearLayout);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                    throw null;
                }
            case 5:
                MainActivity mainActivity6 = this.activity;
                int[] durationOptions = MainActivity.durationOptions;
                int i3 = mainActivity6.cooldownSeconds;
                for (int i4 = 0; i4 < 3; i4++) {
                    if (i3 == durationOptions[i4]) {
                        i2 = i4;
                        break;
                    }
                }
                // Cycle to the next option; an unknown current value starts from the first one
                mainActivity6.cooldownSeconds = durationOptions[((i2 < 0 ? 0 : i2) + 1) % 3];
                AppPrefs.getPrefs(mainActivity6).edit().putInt("tot_seconds", mainActivity6.cooldownSeconds).apply();
                mainActivity6.updateTotSecondsText();
                Toast.makeText(mainActivity6, mainActivity6.getString(R.string.msg_tot_saved, Integer.valueOf(mainActivity6.cooldownSeconds)), Toast.LENGTH_SHORT).show();
                return;
            case 6:
                MainActivity mainActivity7 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity7, "this$0");
                mainActivity7.awaitingPttKey = true;
                TextView textView = mainActivity7.btnTestPttKey;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTestPttKey");
                    throw null;
                }
                textView.setText(mainActivity7.getString(R.string.btn_test_ptt_key_waiting));
                Toast.makeText(mainActivity7, R.string.ptt_test_hint, Toast.LENGTH_LONG).show();
                return;
            case 7:
                MainActivity mainActivity8 = this.activity;
                boolean z = !mainActivity8.hwPttEnabled;
                mainActivity8.hwPttEnabled = z;
                AppPrefs.getPrefs(mainActivity8).edit().putBoolean("hw_ptt_enabled", z).apply();
                TextView textView2 = mainActivity8.btnToggleHwPtt;
                if (textView2 != null) {
                    textView2.setText(mainActivity8.getString(mainActivity8.hwPttEnabled ? R.string.btn_hw_ptt_on : R.string.btn_hw_ptt_off));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggleHwPtt");
                    throw null;
                }
            case 8:
                MainActivity mainActivity9 = this.activity;
                if (mainActivity9.audioMuted) {
                    mainActivity9.audioMuted = false;
                    AppPrefs.getPrefs(mainActivity9).edit().putBoolean("dtx_experimental_enabled", false).apply();
                    UsrpClient usrpClient = mainActivity9.client;
                    if (usrpClient != null) {
                        usrpClient.sendAlways = false;
                        mainActivity9.updateDtxButton();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("client");
                        throw null;
                    }
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity9);
                alertDialogBuilder.setTitle("Mode Hemat Data (Eksperimental)");
                alertDialogBuilder.setMessage("Fitur ini BARU & BELUM diuji lapangan sepenuhnya di semua server reflector. Kalau audio TX Anda jadi tidak sampai ke HT/POC lain setelah ini dinyalakan, MATIKAN lagi tombol ini.\n\nLanjut nyalakan?");
                DialogActionListener dialogActionListener = new DialogActionListener(mainActivity9, 6);
                alertDialogBuilder.setPositiveButton("Nyalakan", dialogActionListener);
                alertDialogBuilder.setNegativeButton(R.string.btn_dialog_cancel, null);
                alertDialogBuilder.show();
                return;
            case 9:
                MainActivity mainActivity10 = this.activity;
                Toast.makeText(mainActivity10, "Memeriksa update...", Toast.LENGTH_SHORT).show();
                UpdateManager.checkForUpdate(mainActivity10, true, (kotlin.jvm.functions.Function1) new MainActivityTask(mainActivity10, 15));
                return;
            case 10:
                MainActivity mainActivity11 = this.activity;
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mainActivity11);
                alertDialogBuilder2.setTitle(R.string.dialog_close_app_title);
                alertDialogBuilder2.setMessage(R.string.dialog_close_app_message);
                DialogActionListener dialogActionListener2 = new DialogActionListener(mainActivity11, 0);
                alertDialogBuilder2.setPositiveButton(R.string.btn_dialog_confirm_close, dialogActionListener2);
                alertDialogBuilder2.setNegativeButton(R.string.btn_dialog_cancel, null);
                AlertDialog create = alertDialogBuilder2.create();
                mainActivity11.attachKeyListener(create);
                create.show();
                return;
            case 11:
                MainActivity mainActivity12 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity12, "this$0");
                UsrpClient usrpClient2 = mainActivity12.client;
                if (usrpClient2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                boolean z2 = !usrpClient2.rxMuted;
                usrpClient2.rxMuted = z2;
                AudioProcessor audioProcessor = mainActivity12.dmrTransmitter;
                if (audioProcessor != null) {
                    audioProcessor.muted = z2;
                }
                mainActivity12.updateMuteIcon(z2);
                Toast.makeText(mainActivity12, z2 ? R.string.msg_audio_muted : R.string.msg_audio_unmuted, Toast.LENGTH_SHORT).show();
                return;
            case 12:
                MainActivity mainActivity13 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity13, "this$0");
                mainActivity13.saveGainSettings();
                Toast.makeText(mainActivity13, R.string.msg_config_saved, Toast.LENGTH_SHORT).show();
                return;
            case 13:
                MainActivity mainActivity14 = this.activity;
                View inflate = LayoutInflater.from(mainActivity14).inflate(R.layout.dialog_about, null);
                TextView textView3 = (TextView) inflate.findViewById(R.id.txtAboutVersion);
                if (textView3 != null) {
                    textView3.setText("Versi ".concat(mainActivity14.getAppVersion()));
                }
                AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(mainActivity14);
                alertDialogBuilder3.setView(inflate);
                AlertDialog create2 = alertDialogBuilder3.create();
                ((TextView) inflate.findViewById(R.id.linkGlobal)).setOnClickListener(new MainButtonListener(mainActivity14, 27));
                ((TextView) inflate.findViewById(R.id.linkLokal)).setOnClickListener(new MainButtonListener(mainActivity14, 28));
                ((TextView) inflate.findViewById(R.id.linkEmail1)).setOnClickListener(new MainButtonListener(mainActivity14, 29));
                ((TextView) inflate.findViewById(R.id.linkEmail2)).setOnClickListener(new AboutClickListener(mainActivity14, 0));
                ((TextView) inflate.findViewById(R.id.linkPaypal)).setOnClickListener(new AboutClickListener(mainActivity14, 1));
                ((Button) inflate.findViewById(R.id.btnAboutCloseInner)).setOnClickListener(new DialogDismissClickListener(create2, 1));
                mainActivity14.attachKeyListener(create2);
                create2.show();
                ((Button) inflate.findViewById(R.id.btnAboutCloseInner)).requestFocus();
                return;
            case 14:
                MainActivity mainActivity15 = this.activity;
                View button = mainActivity15.btnUpdateDbK2pi;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnUpdateDbK2pi");
                    throw null;
                }
                button.setEnabled(false);
                String string = mainActivity15.getString(R.string.db_k2pi_updating);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                mainActivity15.emptyPlaceholder = string;
                mainActivity15.updateDbStatus();
                UserLookup.database.load(mainActivity15.getApplicationContext(), true, new MainActivityTask(mainActivity15, 17));
                return;
            case 15:
                MainActivity mainActivity16 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity16, "this$0");
                LinearLayout linearLayout2 = mainActivity16.backTargetLayout;
                if (linearLayout2 == null) {
                    linearLayout2 = mainActivity16.llPage2;
                    if (linearLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                        throw null;
                    }
                }
                mainActivity16.showPage(linearLayout2);
                return;
            case 16:
                MainActivity mainActivity17 = this.activity;
                AppPrefs.getPrefs(mainActivity17).edit().putLong("total_data_rx_bytes", 0L).putLong("total_data_tx_bytes", 0L).apply();
                AppPrefs.getPrefs(mainActivity17).edit().putString("daily_data_bucket_date", AppPrefs.todayDateKey()).putLong("daily_data_rx_bytes", 0L).putLong("daily_data_tx_bytes", 0L).apply();
                mainActivity17.updateDataUsageText();
                return;
            case 17:
                MainActivity mainActivity18 = this.activity;
                boolean z3 = !mainActivity18.isSelected;
                mainActivity18.isSelected = z3;
                AppPrefs.getPrefs(mainActivity18).edit().putBoolean("ptt_onscreen_hidden", z3).apply();
                View view2 = mainActivity18.btnPtt;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPtt");
                    throw null;
                }
                view2.setVisibility(mainActivity18.isSelected ? View.GONE : View.VISIBLE);
                TextView textView4 = mainActivity18.btnTogglePttVisible;
                if (textView4 != null) {
                    textView4.setText(mainActivity18.getString(mainActivity18.isSelected ? R.string.btn_ptt_onscreen_hidden : R.string.btn_ptt_onscreen_shown));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttVisible");
                    throw null;
                }
            case 18:
                MainActivity mainActivity19 = this.activity;
                if (mainActivity19.isConnected) {
                    mainActivity19.isConnected = false;
                    mainActivity19.stopPtt();
                }
                boolean z4 = !mainActivity19.pttHoldMode;
                mainActivity19.pttHoldMode = z4;
                AppPrefs.getPrefs(mainActivity19).edit().putBoolean("ptt_hold_mode", z4).apply();
                TextView textView5 = mainActivity19.btnTogglePttHoldMode;
                if (textView5 != null) {
                    textView5.setText(mainActivity19.getString(mainActivity19.pttHoldMode ? R.string.btn_ptt_mode_hold : R.string.btn_ptt_mode_toggle));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttHoldMode");
                    throw null;
                }
            case 19:
                MainActivity mainActivity20 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity20, "this$0");
                mainActivity20.setClockDisplayMode(ClockDisplayMode.UTC);
                return;
            case 20:
                MainActivity mainActivity21 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity21, "this$0");
                mainActivity21.setClockDisplayMode(ClockDisplayMode.LOCAL);
                return;
            case 21:
                MainActivity mainActivity22 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity22, "this$0");
                mainActivity22.setClockDisplayMode(ClockDisplayMode.OTHER_PARTY);
                return;
            case 22:
                MainActivity mainActivity23 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity23, "this$0");
                mainActivity23.setDxPathEnabled(true);
                return;
            case 23:
                MainActivity mainActivity24 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity24, "this$0");
                mainActivity24.setDxPathEnabled(false);
                return;
            case 24:
                final MainActivity mainActivity25 = this.activity;
                String editingTgId = mainActivity25.editingTgId;
                TalkgroupConfig talkgroupConfig = null;
                if (editingTgId != null) {
                    for (TalkgroupConfig candidate : mainActivity25.tgList) {
                        if (Intrinsics.areEqual(candidate.id, editingTgId)) {
                            talkgroupConfig = candidate;
                            break;
                        }
                    }
                }
                int intValue;
                String hostname;
                int port;
                BridgeMode bridgeMode;
                if (!mainActivity25.autoReconnect || talkgroupConfig == null) {
                    EditText editText2 = mainActivity25.editTgEditNumber;
                    if (editText2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditNumber");
                        throw null;
                    }
                    Integer intOrNull = StringsKt.toIntOrNull(StringsKt.trim(editText2.getText().toString()).toString());
                    if (intOrNull == null) {
                        Toast.makeText(mainActivity25, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (intOrNull.intValue() <= 0) {
                        intOrNull = null;
                    }
                    if (intOrNull == null) {
                        Toast.makeText(mainActivity25, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    intValue = intOrNull;
                    EditText editText3 = mainActivity25.editTgEditHost;
                    if (editText3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditHost");
                        throw null;
                    }
                    hostname = StringsKt.trim(editText3.getText().toString()).toString();
                    EditText editText4 = mainActivity25.editTgEditPort;
                    if (editText4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditPort");
                        throw null;
                    }
                    Integer intOrNull2 = StringsKt.toIntOrNull(StringsKt.trim(editText4.getText().toString()).toString());
                    if (hostname.length() == 0 || intOrNull2 == null || !new IntRange(1, 65535).contains(intOrNull2)) {
                        Toast.makeText(mainActivity25, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    port = intOrNull2;
                    EnumEntries<BridgeMode> enumEntries = BridgeMode.entries;
                    Spinner spinner = mainActivity25.spinnerTgEditProtocol;
                    if (spinner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTgEditProtocol");
                        throw null;
                    }
                    int selectedItemPosition = spinner.getSelectedItemPosition();
                    bridgeMode = selectedItemPosition >= 0 && selectedItemPosition <= CollectionsKt.getLastIndex(enumEntries)
                            ? enumEntries.get(selectedItemPosition) : BridgeMode.USRP;
                } else {
                    intValue = talkgroupConfig.tgNumber;
                    hostname = talkgroupConfig.hostname;
                    port = talkgroupConfig.txPort;
                    bridgeMode = talkgroupConfig.protocol;
                }
                // Reject a second entry with the same TG, host and port (the entry being edited excepted)
                List<TalkgroupConfig> list = mainActivity25.tgList;
                if (list == null || !list.isEmpty()) {
                    for (TalkgroupConfig existing : list) {
                        if (existing.tgNumber == intValue && StringsKt.equals(existing.hostname, hostname, true)
                                && existing.txPort == port && !Intrinsics.areEqual(existing.id, editingTgId)) {
                            Toast.makeText(mainActivity25, R.string.error_new_tg_duplicate, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                String str5;
                if (mainActivity25.autoReconnect && talkgroupConfig != null) {
                    str5 = talkgroupConfig.label;
                } else {
                    EditText editText5 = mainActivity25.editTgEditLabel;
                    if (editText5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditLabel");
                        throw null;
                    }
                    String obj3 = StringsKt.trim(editText5.getText().toString()).toString();
                    String suffix;
                    if (obj3.length() > 0) {
                        suffix = " - " + obj3;
                    } else {
                        suffix = "";
                    }
                    str5 = "TG " + intValue + suffix;
                }
                if (editingTgId == null) {
                    String newId = AppPrefs.ensureCustomTg(mainActivity25, new TalkgroupConfig("custom:" + UUID.randomUUID(), str5, intValue, hostname, port, port, bridgeMode, false)).id;
                    List<TalkgroupConfig> list2 = mainActivity25.loadDxPathEntries();
                    mainActivity25.tgList = list2;
                    ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
                    for (TalkgroupConfig tg : list2) {
                        labels.add(tg.label);
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity25, R.layout.spinner_item, labels);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner spinner2 = mainActivity25.spinnerTg;
                    if (spinner2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTg");
                        throw null;
                    }
                    spinner2.setAdapter(arrayAdapter);
                    Spinner spinner3 = mainActivity25.spinnerTg;
                    if (spinner3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTg");
                        throw null;
                    }
                    int index = 0;
                    for (TalkgroupConfig tg : mainActivity25.tgList) {
                        if (Intrinsics.areEqual(tg.id, newId)) {
                            i2 = index;
                            break;
                        }
                        index++;
                    }
                    spinner3.setSelection(i2);
                    Integer slot = mainActivity25.lastRefreshSeconds;
                    if (slot != null) {
                        mainActivity25.assignSlot(slot, newId);
                    } else {
                        // No slot chosen: append a new slot for the added TG
                        int count = ++mainActivity25.gridColumns;
                        AppPrefs.getPrefs(mainActivity25).edit().putInt("tg_slot_count", count).apply();
                        mainActivity25.rebuildSlotButtons();
                        mainActivity25.assignSlot(mainActivity25.gridColumns, newId);
                    }
                    mainActivity25.isGpsEnabled = true;
                    String string2 = mainActivity25.getString(R.string.success_new_tg_added, Integer.valueOf(intValue));
                    Toast.makeText(mainActivity25, string2, Toast.LENGTH_LONG).show();
                } else {
                    TalkgroupConfig updated = new TalkgroupConfig(editingTgId, str5, intValue, hostname, port, port, bridgeMode, mainActivity25.autoReconnect);
                    Integer presetIndex;
                    if (!StringsKt.startsWith(editingTgId, "preset:", false)) {
                        presetIndex = null;
                    } else {
                        presetIndex = StringsKt.toIntOrNull(StringsKt.removePrefix(editingTgId, "preset:"));
                    }
                    if (presetIndex == null) {
                        List<TalkgroupConfig> list6 = AppPrefs.getCustomTgList(mainActivity25);
                        ArrayList<TalkgroupConfig> list7 = new ArrayList<>(list6);
                        int index2 = 0;
                        for (TalkgroupConfig tg : list7) {
                            if (Intrinsics.areEqual(tg.id, editingTgId)) {
                                i2 = index2;
                                break;
                            }
                            index2++;
                        }
                        if (i2 >= 0) {
                            list7.set(i2, updated);
                        } else {
                            list7.add(updated);
                        }
                        AppPrefs.saveCustomTgList(mainActivity25, list7);
                    } else {
                        // Presets are not rewritten; their edits are stored as overrides
                        Map<Integer, TalkgroupConfig> overrides = AppPrefs.getTgOverrides(mainActivity25);
                        LinkedHashMap<Integer, TalkgroupConfig> map = new LinkedHashMap<>(overrides);
                        map.put(presetIndex, updated);
                        String encoded = CollectionsKt.joinToString(map.entrySet(), "\u0002", "", "", -1, "...", ConfigRowEncoder.ENTRY_ENCODER);
                        AppPrefs.getPrefs(mainActivity25).edit().putString("tg_overrides", encoded).apply();
                    }
                    mainActivity25.populateTgSpinner(editingTgId);
                    mainActivity25.isGpsEnabled = false;
                    Toast.makeText(mainActivity25, "TG " + intValue + " disimpan.", Toast.LENGTH_SHORT).show();
                }
                mainActivity25.updatePresetButtons();
                mainActivity25.loadSelectedProfile();
                LinearLayout linearLayout3 = mainActivity25.backTargetLayout;
                if (linearLayout3 == null) {
                    linearLayout3 = mainActivity25.llPage2;
                    if (linearLayout3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                        throw null;
                    }
                }
                mainActivity25.showPage(linearLayout3);
                return;
            case 25:
                MainActivity mainActivity27 = this.activity;
                Integer num = mainActivity27.lastRefreshSeconds;
                if (num != null) {
                    int intValue2 = num.intValue();
                    AppPrefs.removeTgSlot(mainActivity27, intValue2);
                    mainActivity27.updatePresetButtons();
                    Toast.makeText(mainActivity27, "Slot " + String.format("%03d", Arrays.copyOf(new Object[]{Integer.valueOf(intValue2)}, 1)) + " dikosongkan.", Toast.LENGTH_SHORT).show();
                    LinearLayout linearLayout4 = mainActivity27.llPage1;
                    if (linearLayout4 != null) {
                        mainActivity27.showPage(linearLayout4);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                        throw null;
                    }
                }
                return;
            case 26:
                MainActivity mainActivity28 = this.activity;
                String str4 = mainActivity28.editingTgId;
                if (str4 != null) {
                    TalkgroupConfig talkgroupConfig3 = null;
                    for (TalkgroupConfig candidate : mainActivity28.tgList) {
                        if (Intrinsics.areEqual(candidate.id, str4)) {
                            talkgroupConfig3 = candidate;
                            break;
                        }
                    }
                    // Default entries cannot be deleted
                    if (talkgroupConfig3 != null && talkgroupConfig3.isDefault) {
                        return;
                    }
                    TalkgroupConfig talkgroupConfig4 = null;
                    for (TalkgroupConfig candidate : mainActivity28.tgList) {
                        if (Intrinsics.areEqual(candidate.id, str4)) {
                            talkgroupConfig4 = candidate;
                            break;
                        }
                    }
                    Integer j;
                    if (talkgroupConfig4 != null) {
                        j = talkgroupConfig4.tgNumber;
                    } else {
                        j = null;
                    }
                    List<TalkgroupConfig> list5 = AppPrefs.getCustomTgList(mainActivity28);
                    ArrayList<TalkgroupConfig> destination = new ArrayList<>();
                    for (TalkgroupConfig obj4 : list5) {
                        if (!Intrinsics.areEqual(obj4.id, str4)) {
                            destination.add(obj4);
                        }
                    }
                    AppPrefs.saveCustomTgList(mainActivity28, destination);
                    // Clear every slot that still points at the deleted TG
                    int max = mainActivity28.gridColumns;
                    if (1 <= max) {
                        int id2 = 1;
                        while (true) {
                            if (Intrinsics.areEqual(mainActivity28.getTgName(id2), str4)) {
                                AppPrefs.removeTgSlot(mainActivity28, id2);
                            }
                            if (id2 == max) {
                                break;
                            }
                            id2++;
                        }
                    }
                    mainActivity28.populateTgSpinner(((TalkgroupConfig) CollectionsKt.first(TalkgroupPresets.presets)).id);
                    mainActivity28.updatePresetButtons();
                    String str;
                    if (j != null) {
                        str = "TG " + j + " dihapus.";
                    } else {
                        str = "TG dihapus.";
                    }
                    Toast.makeText(mainActivity28, str, Toast.LENGTH_SHORT).show();
                    LinearLayout linearLayout5 = mainActivity28.backTargetLayout;
                    if (linearLayout5 == null) {
                        linearLayout5 = mainActivity28.llPage2;
                        if (linearLayout5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                            throw null;
                        }
                    }
                    mainActivity28.showPage(linearLayout5);
                    return;
                }
                return;
            case 27:
                MainActivity mainActivity29 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity29, "this$0");
                String string3 = mainActivity29.getString(R.string.about_link_global_url);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                MainActivity.openLink(mainActivity29, string3);
                return;
            case 28:
                MainActivity mainActivity30 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity30, "this$0");
                String string4 = mainActivity30.getString(R.string.about_link_lokal_url);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                MainActivity.openLink(mainActivity30, string4);
                return;
            default:
                MainActivity mainActivity31 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity31, "this$0");
                String string5 = mainActivity31.getString(R.string.about_email_1_addr);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                MainActivity.composeEmail(mainActivity31, string5);
                return;
        }
    }
}
