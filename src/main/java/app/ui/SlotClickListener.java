/*
 * Short-tap handler for a TG slot button. It resolves which TG the slot points to, either a saved
 * mapping or the preset at slot - 1, then switches the TG spinner to it, reconnecting when a
 * connection was open. Empty slots open the editor and stale ids are cleared. A TG missing a
 * hostname or a valid port sends the user to the editor instead of switching.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.prefs.AppPrefs;
import app.prefs.TalkgroupConfig;
import app.prefs.TalkgroupPresets;
import com.bradatix.txrx.MainActivity;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SlotClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int slot;

    public SlotClickListener(MainActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        // Same resolution as the long-press path: the saved id first, otherwise the preset at slot
        // - 1.
        String tgId = this.activity.getSlotTgId(this.slot);
        if (tgId == null) {
            TalkgroupConfig preset = (TalkgroupConfig) CollectionsKt.getOrNull(TalkgroupPresets.presets, this.slot - 1);
            if (preset != null) {
                tgId = preset.id;
            } else {
                tgId = null;
            }
        }
        // %03d zero-pads the slot, so slot 7 reads "007" in the hint.
        String emptySlotHint = "Slot TG " + String.format("%03d", Arrays.copyOf(new Object[]{Integer.valueOf(this.slot)}, 1)) + " belum diisi. Pilih TG di atas lalu tekan & tahan tombol ini utk menyimpan.";
        // An empty slot can only be filled while disconnected.
        if (tgId == null) {
            if (this.activity.connected) {
                Toast.makeText(this.activity, "Putuskan koneksi dulu sebelum mengisi TG di slot ini.", Toast.LENGTH_SHORT).show();
            } else {
                this.activity.openTgEditor(Integer.valueOf(this.slot), null, this.activity.llPage1);
            }
            return;
        }
        // Position of the TG id in tgList, or -1 when the TG has been deleted.
        Iterator it = this.activity.tgList.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (Intrinsics.areEqual(((TalkgroupConfig) it.next()).id, tgId)) {
                break;
            }
            index++;
        }
        // The stale mapping is removed either way; the editor opens only when disconnected.
        if (index < 0) {
            AppPrefs.removeTgSlot(this.activity, this.slot);
            if (this.activity.connected) {
                Toast.makeText(this.activity, "TG tersimpan di slot ini sudah tidak tersedia lagi - slot dikosongkan. Putuskan koneksi dulu sebelum mengisi TG baru di sini.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, "TG tersimpan di slot ini sudah tidak tersedia lagi - slot dikosongkan, silakan isi TG baru.", Toast.LENGTH_LONG).show();
                this.activity.openTgEditor(Integer.valueOf(this.slot), null, this.activity.llPage1);
            }
            return;
        }
        TalkgroupConfig tg = this.activity.tgList.get(index);
        // A TG is usable only with a non-blank hostname and a txPort in 1..65535. Port 0 or 70000,
        // for example, goes to the incomplete-data branch at the end.
        if (!StringsKt.isBlank(tg.hostname) && 1 <= tg.txPort && tg.txPort < 65536) {
            // Resolves the slot a second time; with no change in between, this gives the same id
            // as tgId.
            String currentTgId = this.activity.getSlotTgId(this.slot);
            if (currentTgId == null) {
                TalkgroupConfig preset2 = (TalkgroupConfig) CollectionsKt.getOrNull(TalkgroupPresets.presets, this.slot - 1);
                if (preset2 != null) {
                    currentTgId = preset2.id;
                } else {
                    currentTgId = null;
                }
            }
            if (currentTgId == null) {
                Toast.makeText(this.activity, emptySlotHint, Toast.LENGTH_LONG).show();
                return;
            }
            int newIndex = 0;
            Iterator tgIterator = this.activity.tgList.iterator();
            while (true) {
                if (!tgIterator.hasNext()) {
                    newIndex = -1;
                    break;
                }
                if (Intrinsics.areEqual(((TalkgroupConfig) tgIterator.next()).id, currentTgId)) {
                    break;
                }
                newIndex++;
            }
            if (newIndex < 0) {
                Toast.makeText(this.activity, "TG tersimpan di slot ini sudah tidak tersedia lagi.", Toast.LENGTH_SHORT).show();
                return;
            } else if (this.activity.connected || newIndex != this.activity.spinnerTg.getSelectedItemPosition()) {
                boolean reconnect = this.activity.connected;
                if (reconnect) {
                    this.activity.disconnect();
                }
                this.activity.spinnerTg.setSelection(newIndex);
                // User fields are locked and the profile for the newly selected TG is loaded
                // before any reconnect.
                this.activity.userFieldsEditable = false;
                this.activity.loadSelectedProfile();
                if (reconnect) {
                    TalkgroupConfig selectedTg = this.activity.tgList.get(newIndex);
                    // Reconnects automatically only if a profile is saved for the new TG;
                    // otherwise the user is told to enter user data and connect by hand.
                    if (AppPrefs.getTgProfile(this.activity, selectedTg.id) != null) {
                        this.activity.connect();
                        Toast.makeText(this.activity, "Pindah TG - tersambung otomatis ke " + selectedTg.label + ".", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String movedTo = "Pindah ke TG " + selectedTg.tgNumber;
                    Toast.makeText(this.activity, movedTo + ". Isi data user lalu tekan SAMBUNGKAN (belum ada data tersimpan utk TG ini).", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            } else {
                return;
            }
        }
        // Reached when the hostname or port is invalid; the editor opens on this TG so it can be
        // completed.
        Toast.makeText(this.activity, "Data TG \"" + tg.label + "\" belum lengkap (hostname/port kosong/rusak) - lengkapi dulu.", Toast.LENGTH_LONG).show();
        this.activity.openTgEditor(Integer.valueOf(this.slot), tgId, this.activity.llPage1);
    }
}
