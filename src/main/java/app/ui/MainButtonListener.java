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

    public MainButtonListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int foundIndex = -1;
        switch (this.actionId) {
            case 0:
                activity.applyUiScale(UiScale.NORMAL, true);
                return;
            case 1:
                activity.applyUiScale(UiScale.SMALL, true);
                return;
            case 2:
                activity.applyUiScale(UiScale.SMALLEST, true);
                return;
            case 3:
                EditText keyCodeField = activity.editPttKeyCode;
                if (keyCodeField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editPttKeyCode");
                    throw null;
                }
                // Comma-separated key codes; entries that are not numbers are skipped
                Iterable<String> parts = StringsKt.split(keyCodeField.getText().toString(), new String[]{","}, false, 0);
                ArrayList<Integer> parsedCodes = new ArrayList<>();
                for (String part : parts) {
                    Integer code = StringsKt.toIntOrNull(StringsKt.trim(part).toString());
                    if (code != null) {
                        parsedCodes.add(code);
                    }
                }
                Set<Integer> keyCodes = CollectionsKt.toSet(parsedCodes);
                if (keyCodes.isEmpty()) {
                    Toast.makeText(activity, "Kode tombol harus berupa angka (pisahkan koma kalau lebih dari 1).", Toast.LENGTH_SHORT).show();
                } else {
                    activity.pttKeyCodes = keyCodes;
                    AppPrefs.getPrefs(activity).edit().putString("ptt_keycodes", CollectionsKt.joinToString(keyCodes, ",", "", "", -1, "...", null)).apply();
                    Toast.makeText(activity, "Kode tombol fisik PTT disimpan: " + CollectionsKt.joinToString(keyCodes, ", ", "", "", -1, "...", null), Toast.LENGTH_SHORT).show();
                }
                return;
            case 4:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LinearLayout linearLayout = activity.llPage1;
                if (linearLayout != null) {
                    activity.showPage(linearLayout);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                    throw null;
                }
            case 5:
                int[] durationOptions = MainActivity.durationOptions;
                int current = activity.totSeconds;
                for (int option = 0; option < 3; option++) {
                    if (current == durationOptions[option]) {
                        foundIndex = option;
                        break;
                    }
                }
                // Cycle to the next option; an unknown current value starts from the first one
                activity.totSeconds = durationOptions[((foundIndex < 0 ? 0 : foundIndex) + 1) % 3];
                AppPrefs.getPrefs(activity).edit().putInt("tot_seconds", activity.totSeconds).apply();
                activity.updateTotSecondsText();
                Toast.makeText(activity, activity.getString(R.string.msg_tot_saved, Integer.valueOf(activity.totSeconds)), Toast.LENGTH_SHORT).show();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.awaitingPttKey = true;
                TextView testButton = activity.btnTestPttKey;
                if (testButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTestPttKey");
                    throw null;
                }
                testButton.setText(activity.getString(R.string.btn_test_ptt_key_waiting));
                Toast.makeText(activity, R.string.ptt_test_hint, Toast.LENGTH_LONG).show();
                return;
            case 7:
                boolean enabled = !activity.hwPttEnabled;
                activity.hwPttEnabled = enabled;
                AppPrefs.getPrefs(activity).edit().putBoolean("hw_ptt_enabled", enabled).apply();
                TextView hwPttButton = activity.btnToggleHwPtt;
                if (hwPttButton != null) {
                    hwPttButton.setText(activity.getString(activity.hwPttEnabled ? R.string.btn_hw_ptt_on : R.string.btn_hw_ptt_off));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggleHwPtt");
                    throw null;
                }
            case 8:
                if (activity.dtxEnabled) {
                    activity.dtxEnabled = false;
                    AppPrefs.getPrefs(activity).edit().putBoolean("dtx_experimental_enabled", false).apply();
                    UsrpClient usrpClient = activity.client;
                    if (usrpClient != null) {
                        usrpClient.dtxEnabled = false;
                        activity.updateDtxButton();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("client");
                        throw null;
                    }
                }
                AlertDialog.Builder dataSaverBuilder = new AlertDialog.Builder(activity);
                dataSaverBuilder.setTitle("Mode Hemat Data (Eksperimental)");
                dataSaverBuilder.setMessage("Fitur ini BARU & BELUM diuji lapangan sepenuhnya di semua server reflector. Kalau audio TX Anda jadi tidak sampai ke HT/POC lain setelah ini dinyalakan, MATIKAN lagi tombol ini.\n\nLanjut nyalakan?");
                DialogActionListener dataSaverListener = new DialogActionListener(activity, 6);
                dataSaverBuilder.setPositiveButton("Nyalakan", dataSaverListener);
                dataSaverBuilder.setNegativeButton(R.string.btn_dialog_cancel, null);
                dataSaverBuilder.show();
                return;
            case 9:
                Toast.makeText(activity, "Memeriksa update...", Toast.LENGTH_SHORT).show();
                UpdateManager.checkForUpdate(activity, true, (kotlin.jvm.functions.Function1) new MainActivityTask(activity, 15));
                return;
            case 10:
                AlertDialog.Builder closeBuilder = new AlertDialog.Builder(activity);
                closeBuilder.setTitle(R.string.dialog_close_app_title);
                closeBuilder.setMessage(R.string.dialog_close_app_message);
                DialogActionListener closeListener = new DialogActionListener(activity, 0);
                closeBuilder.setPositiveButton(R.string.btn_dialog_confirm_close, closeListener);
                closeBuilder.setNegativeButton(R.string.btn_dialog_cancel, null);
                AlertDialog closeDialog = closeBuilder.create();
                activity.attachKeyListener(closeDialog);
                closeDialog.show();
                return;
            case 11:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                UsrpClient usrpClient = activity.client;
                if (usrpClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("client");
                    throw null;
                }
                boolean muted = !usrpClient.rxMuted;
                usrpClient.rxMuted = muted;
                AudioProcessor audioProcessor = activity.bridgeAudio;
                if (audioProcessor != null) {
                    audioProcessor.muted = muted;
                }
                activity.updateMuteIcon(muted);
                Toast.makeText(activity, muted ? R.string.msg_audio_muted : R.string.msg_audio_unmuted, Toast.LENGTH_SHORT).show();
                return;
            case 12:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.saveGainSettings();
                Toast.makeText(activity, R.string.msg_config_saved, Toast.LENGTH_SHORT).show();
                return;
            case 13:
                View aboutView = LayoutInflater.from(activity).inflate(R.layout.dialog_about, null);
                TextView versionText = (TextView) aboutView.findViewById(R.id.txtAboutVersion);
                if (versionText != null) {
                    versionText.setText("Versi ".concat(activity.getAppVersion()));
                }
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(activity);
                aboutBuilder.setView(aboutView);
                AlertDialog aboutDialog = aboutBuilder.create();
                ((TextView) aboutView.findViewById(R.id.linkGlobal)).setOnClickListener(new MainButtonListener(activity, 27));
                ((TextView) aboutView.findViewById(R.id.linkLokal)).setOnClickListener(new MainButtonListener(activity, 28));
                ((TextView) aboutView.findViewById(R.id.linkEmail1)).setOnClickListener(new MainButtonListener(activity, 29));
                ((TextView) aboutView.findViewById(R.id.linkEmail2)).setOnClickListener(new AboutClickListener(activity, 0));
                ((TextView) aboutView.findViewById(R.id.linkPaypal)).setOnClickListener(new AboutClickListener(activity, 1));
                ((Button) aboutView.findViewById(R.id.btnAboutCloseInner)).setOnClickListener(new DialogDismissClickListener(aboutDialog, 1));
                activity.attachKeyListener(aboutDialog);
                aboutDialog.show();
                ((Button) aboutView.findViewById(R.id.btnAboutCloseInner)).requestFocus();
                return;
            case 14:
                View button = activity.btnUpdateDbK2pi;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnUpdateDbK2pi");
                    throw null;
                }
                button.setEnabled(false);
                String updatingText = activity.getString(R.string.db_k2pi_updating);
                Intrinsics.checkNotNullExpressionValue(updatingText, "getString(...)");
                activity.dbStatusText = updatingText;
                activity.updateDbStatus();
                UserLookup.database.load(activity.getApplicationContext(), true, new MainActivityTask(activity, 17));
                return;
            case 15:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LinearLayout backTarget = activity.backTargetLayout;
                if (backTarget == null) {
                    backTarget = activity.llPage2;
                    if (backTarget == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                        throw null;
                    }
                }
                activity.showPage(backTarget);
                return;
            case 16:
                AppPrefs.getPrefs(activity).edit().putLong("total_data_rx_bytes", 0L).putLong("total_data_tx_bytes", 0L).apply();
                AppPrefs.getPrefs(activity).edit().putString("daily_data_bucket_date", AppPrefs.todayDateKey()).putLong("daily_data_rx_bytes", 0L).putLong("daily_data_tx_bytes", 0L).apply();
                activity.updateDataUsageText();
                return;
            case 17:
                boolean hidden = !activity.pttOnscreenHidden;
                activity.pttOnscreenHidden = hidden;
                AppPrefs.getPrefs(activity).edit().putBoolean("ptt_onscreen_hidden", hidden).apply();
                View pttButton = activity.btnPtt;
                if (pttButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPtt");
                    throw null;
                }
                pttButton.setVisibility(activity.pttOnscreenHidden ? View.GONE : View.VISIBLE);
                TextView pttVisibleButton = activity.btnTogglePttVisible;
                if (pttVisibleButton != null) {
                    pttVisibleButton.setText(activity.getString(activity.pttOnscreenHidden ? R.string.btn_ptt_onscreen_hidden : R.string.btn_ptt_onscreen_shown));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttVisible");
                    throw null;
                }
            case 18:
                if (activity.pttLatched) {
                    activity.pttLatched = false;
                    activity.stopPtt();
                }
                boolean holdMode = !activity.pttHoldMode;
                activity.pttHoldMode = holdMode;
                AppPrefs.getPrefs(activity).edit().putBoolean("ptt_hold_mode", holdMode).apply();
                TextView holdModeButton = activity.btnTogglePttHoldMode;
                if (holdModeButton != null) {
                    holdModeButton.setText(activity.getString(activity.pttHoldMode ? R.string.btn_ptt_mode_hold : R.string.btn_ptt_mode_toggle));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttHoldMode");
                    throw null;
                }
            case 19:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setClockDisplayMode(ClockDisplayMode.UTC);
                return;
            case 20:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setClockDisplayMode(ClockDisplayMode.LOCAL);
                return;
            case 21:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setClockDisplayMode(ClockDisplayMode.OTHER_PARTY);
                return;
            case 22:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setDxPathEnabled(true);
                return;
            case 23:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setDxPathEnabled(false);
                return;
            case 24:
                String editingTgId = activity.editingTgId;
                TalkgroupConfig editingTg = null;
                if (editingTgId != null) {
                    for (TalkgroupConfig candidate : activity.tgList) {
                        if (Intrinsics.areEqual(candidate.id, editingTgId)) {
                            editingTg = candidate;
                            break;
                        }
                    }
                }
                int tgNumber;
                String hostname;
                int port;
                BridgeMode bridgeMode;
                if (!activity.editingDefaultTg || editingTg == null) {
                    EditText numberField = activity.editTgEditNumber;
                    if (numberField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditNumber");
                        throw null;
                    }
                    Integer tgNumberOrNull = StringsKt.toIntOrNull(StringsKt.trim(numberField.getText().toString()).toString());
                    if (tgNumberOrNull == null) {
                        Toast.makeText(activity, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (tgNumberOrNull.intValue() <= 0) {
                        tgNumberOrNull = null;
                    }
                    if (tgNumberOrNull == null) {
                        Toast.makeText(activity, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    tgNumber = tgNumberOrNull;
                    EditText hostField = activity.editTgEditHost;
                    if (hostField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditHost");
                        throw null;
                    }
                    hostname = StringsKt.trim(hostField.getText().toString()).toString();
                    EditText portField = activity.editTgEditPort;
                    if (portField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditPort");
                        throw null;
                    }
                    Integer portOrNull = StringsKt.toIntOrNull(StringsKt.trim(portField.getText().toString()).toString());
                    if (hostname.length() == 0 || portOrNull == null || !new IntRange(1, 65535).contains(portOrNull)) {
                        Toast.makeText(activity, R.string.error_new_tg_incomplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    port = portOrNull;
                    EnumEntries<BridgeMode> modes = BridgeMode.entries;
                    Spinner protocolSpinner = activity.spinnerTgEditProtocol;
                    if (protocolSpinner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTgEditProtocol");
                        throw null;
                    }
                    int protocolPosition = protocolSpinner.getSelectedItemPosition();
                    bridgeMode = protocolPosition >= 0 && protocolPosition <= CollectionsKt.getLastIndex(modes)
                            ? modes.get(protocolPosition) : BridgeMode.USRP;
                } else {
                    tgNumber = editingTg.tgNumber;
                    hostname = editingTg.hostname;
                    port = editingTg.txPort;
                    bridgeMode = editingTg.protocol;
                }
                // Reject a second entry with the same TG, host and port (the entry being edited excepted)
                List<TalkgroupConfig> existingTgs = activity.tgList;
                if (existingTgs == null || !existingTgs.isEmpty()) {
                    for (TalkgroupConfig existing : existingTgs) {
                        if (existing.tgNumber == tgNumber && StringsKt.equals(existing.hostname, hostname, true)
                                && existing.txPort == port && !Intrinsics.areEqual(existing.id, editingTgId)) {
                            Toast.makeText(activity, R.string.error_new_tg_duplicate, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                String label;
                if (activity.editingDefaultTg && editingTg != null) {
                    label = editingTg.label;
                } else {
                    EditText labelField = activity.editTgEditLabel;
                    if (labelField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTgEditLabel");
                        throw null;
                    }
                    String labelText = StringsKt.trim(labelField.getText().toString()).toString();
                    String suffix;
                    if (labelText.length() > 0) {
                        suffix = " - " + labelText;
                    } else {
                        suffix = "";
                    }
                    label = "TG " + tgNumber + suffix;
                }
                if (editingTgId == null) {
                    String newId = AppPrefs.ensureCustomTg(activity, new TalkgroupConfig("custom:" + UUID.randomUUID(), label, tgNumber, hostname, port, port, bridgeMode, false)).id;
                    List<TalkgroupConfig> tgs = activity.loadTgList();
                    activity.tgList = tgs;
                    ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tgs, 10));
                    for (TalkgroupConfig tg : tgs) {
                        labels.add(tg.label);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, labels);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner tgSpinner = activity.spinnerTg;
                    if (tgSpinner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTg");
                        throw null;
                    }
                    tgSpinner.setAdapter(adapter);
                    Spinner tgSpinner2 = activity.spinnerTg;
                    if (tgSpinner2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerTg");
                        throw null;
                    }
                    int index = 0;
                    for (TalkgroupConfig tg : activity.tgList) {
                        if (Intrinsics.areEqual(tg.id, newId)) {
                            foundIndex = index;
                            break;
                        }
                        index++;
                    }
                    tgSpinner2.setSelection(foundIndex);
                    Integer slot = activity.editingSlot;
                    if (slot != null) {
                        activity.assignSlot(slot, newId);
                    } else {
                        // No slot chosen: append a new slot for the added TG
                        int count = ++activity.slotCount;
                        AppPrefs.getPrefs(activity).edit().putInt("tg_slot_count", count).apply();
                        activity.rebuildSlotButtons();
                        activity.assignSlot(activity.slotCount, newId);
                    }
                    activity.userFieldsEditable = true;
                    String addedText = activity.getString(R.string.success_new_tg_added, Integer.valueOf(tgNumber));
                    Toast.makeText(activity, addedText, Toast.LENGTH_LONG).show();
                } else {
                    TalkgroupConfig updated = new TalkgroupConfig(editingTgId, label, tgNumber, hostname, port, port, bridgeMode, activity.editingDefaultTg);
                    Integer presetIndex;
                    if (!StringsKt.startsWith(editingTgId, "preset:", false)) {
                        presetIndex = null;
                    } else {
                        presetIndex = StringsKt.toIntOrNull(StringsKt.removePrefix(editingTgId, "preset:"));
                    }
                    if (presetIndex == null) {
                        List<TalkgroupConfig> customTgs = AppPrefs.getCustomTgList(activity);
                        ArrayList<TalkgroupConfig> updatedTgs = new ArrayList<>(customTgs);
                        int position = 0;
                        for (TalkgroupConfig tg : updatedTgs) {
                            if (Intrinsics.areEqual(tg.id, editingTgId)) {
                                foundIndex = position;
                                break;
                            }
                            position++;
                        }
                        if (foundIndex >= 0) {
                            updatedTgs.set(foundIndex, updated);
                        } else {
                            updatedTgs.add(updated);
                        }
                        AppPrefs.saveCustomTgList(activity, updatedTgs);
                    } else {
                        // Presets are not rewritten; their edits are stored as overrides
                        Map<Integer, TalkgroupConfig> overrides = AppPrefs.getTgOverrides(activity);
                        LinkedHashMap<Integer, TalkgroupConfig> updatedOverrides = new LinkedHashMap<>(overrides);
                        updatedOverrides.put(presetIndex, updated);
                        String encoded = CollectionsKt.joinToString(updatedOverrides.entrySet(), "\u0002", "", "", -1, "...", ConfigRowEncoder.ENTRY_ENCODER);
                        AppPrefs.getPrefs(activity).edit().putString("tg_overrides", encoded).apply();
                    }
                    activity.populateTgSpinner(editingTgId);
                    activity.userFieldsEditable = false;
                    Toast.makeText(activity, "TG " + tgNumber + " disimpan.", Toast.LENGTH_SHORT).show();
                }
                activity.updateSlotButtons();
                activity.loadSelectedProfile();
                LinearLayout backTarget2 = activity.backTargetLayout;
                if (backTarget2 == null) {
                    backTarget2 = activity.llPage2;
                    if (backTarget2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                        throw null;
                    }
                }
                activity.showPage(backTarget2);
                return;
            case 25:
                Integer selectedSlot = activity.editingSlot;
                if (selectedSlot != null) {
                    int clearedSlot = selectedSlot.intValue();
                    AppPrefs.removeTgSlot(activity, clearedSlot);
                    activity.updateSlotButtons();
                    Toast.makeText(activity, "Slot " + String.format("%03d", Arrays.copyOf(new Object[]{Integer.valueOf(clearedSlot)}, 1)) + " dikosongkan.", Toast.LENGTH_SHORT).show();
                    LinearLayout page1 = activity.llPage1;
                    if (page1 != null) {
                        activity.showPage(page1);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage1");
                        throw null;
                    }
                }
                return;
            case 26:
                String deletedId = activity.editingTgId;
                if (deletedId != null) {
                    TalkgroupConfig deletedTg = null;
                    for (TalkgroupConfig candidate : activity.tgList) {
                        if (Intrinsics.areEqual(candidate.id, deletedId)) {
                            deletedTg = candidate;
                            break;
                        }
                    }
                    // Default entries cannot be deleted
                    if (deletedTg != null && deletedTg.isDefault) {
                        return;
                    }
                    TalkgroupConfig deletedTgForNumber = null;
                    for (TalkgroupConfig candidate : activity.tgList) {
                        if (Intrinsics.areEqual(candidate.id, deletedId)) {
                            deletedTgForNumber = candidate;
                            break;
                        }
                    }
                    Integer deletedTgNumber;
                    if (deletedTgForNumber != null) {
                        deletedTgNumber = deletedTgForNumber.tgNumber;
                    } else {
                        deletedTgNumber = null;
                    }
                    List<TalkgroupConfig> customTgList = AppPrefs.getCustomTgList(activity);
                    ArrayList<TalkgroupConfig> remainingTgs = new ArrayList<>();
                    for (TalkgroupConfig customTg : customTgList) {
                        if (!Intrinsics.areEqual(customTg.id, deletedId)) {
                            remainingTgs.add(customTg);
                        }
                    }
                    AppPrefs.saveCustomTgList(activity, remainingTgs);
                    // Clear every slot that still points at the deleted TG
                    int slotCount = activity.slotCount;
                    if (1 <= slotCount) {
                        int slotIndex = 1;
                        while (true) {
                            if (Intrinsics.areEqual(activity.getSlotTgId(slotIndex), deletedId)) {
                                AppPrefs.removeTgSlot(activity, slotIndex);
                            }
                            if (slotIndex == slotCount) {
                                break;
                            }
                            slotIndex++;
                        }
                    }
                    activity.populateTgSpinner(((TalkgroupConfig) CollectionsKt.first(TalkgroupPresets.presets)).id);
                    activity.updateSlotButtons();
                    String deletedText;
                    if (deletedTgNumber != null) {
                        deletedText = "TG " + deletedTgNumber + " dihapus.";
                    } else {
                        deletedText = "TG dihapus.";
                    }
                    Toast.makeText(activity, deletedText, Toast.LENGTH_SHORT).show();
                    LinearLayout backTarget3 = activity.backTargetLayout;
                    if (backTarget3 == null) {
                        backTarget3 = activity.llPage2;
                        if (backTarget3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                            throw null;
                        }
                    }
                    activity.showPage(backTarget3);
                    return;
                }
                return;
            case 27:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String globalUrl = activity.getString(R.string.about_link_global_url);
                Intrinsics.checkNotNullExpressionValue(globalUrl, "getString(...)");
                MainActivity.openLink(activity, globalUrl);
                return;
            case 28:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String lokalUrl = activity.getString(R.string.about_link_lokal_url);
                Intrinsics.checkNotNullExpressionValue(lokalUrl, "getString(...)");
                MainActivity.openLink(activity, lokalUrl);
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String emailAddress = activity.getString(R.string.about_email_1_addr);
                Intrinsics.checkNotNullExpressionValue(emailAddress, "getString(...)");
                MainActivity.composeEmail(activity, emailAddress);
                return;
        }
    }
}
