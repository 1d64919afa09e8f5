/*
 * Performs one of several UI actions for MainActivity, chosen by the integer code given at
 * construction, so one Runnable type can be posted to a Handler for each job. The code picks the
 * branch in run(): small view updates, focus placement on the visible page, a transmit timeout
 * that stops PTT with a toast and beeps, receive-state and hold-mode PTT handling, and a default
 * PTT toggle. Every branch reads and writes the activity's fields and views directly and keeps no
 * state of its own, so it belongs on the thread that owns those views.
 */
package app.ui;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import app.audio2.BridgeClient;
import app.audio2.UsrpClient;
import app.prefs.BridgeMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only the action code and the activity. Each run() is one dispatch on the code, so the same
 * instance can be posted again and repeats the same action.
 */
public final class MainActionTask implements Runnable {

    /**
     * Selects the branch in run(): codes 0 to 7 each have a case, and any other value falls to the
     * default case and toggles PTT.
     */
    public final int action;

    /**
     * Target of every action; each case reads or changes this activity's fields rather than any
     * state of the task.
     */
    public final MainActivity activity;

    /**
     * The arguments come in the opposite order to the field declarations; both are stored as
     * given, with no check here.
     */
    public MainActionTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Declared outside the switch because each page branch of case 2 fills it and the shared
        // code after them reads it.
        List focusGroups;
        int actionId = this.action;
        MainActivity mainActivity = this.activity;
        switch (actionId) {
            case 0:
                // Throws if the activity is null. Only some cases make this check, but all of them
                // dereference the activity.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Passes the activity to a static method of MainActivity rather than calling an
                // instance method.
                MainActivity.resizeFlag(mainActivity);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View view = mainActivity.txtCenterNotice;
                if (view != null) {
                    // View.GONE hides the notice and also stops it taking layout space.
                    // View.INVISIBLE would keep that space.
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    // The helper always throws UninitializedPropertyAccessException naming the
                    // field. The throw null after it is never reached and only ends the branch for
                    // Java's flow checks. The same pattern guards every view field below.
                    Intrinsics.throwUninitializedPropertyAccessException("txtCenterNotice");
                    throw null;
                }
            // Pages are tested in the order 4, 3, 2, and the main page is the fallback, so if
            // several pages were marked visible at once, the highest-numbered one decides which
            // controls are searched.
            case 2:
                View llPage4 = mainActivity.llPage4;
                if (llPage4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llPage4");
                    throw null;
                }
                // Collect the focusable groups of whichever page is visible and focus the first usable view
                if (llPage4.getVisibility() == View.VISIBLE) {
                    // Each page builds an ordered list of groups, one per row of controls. The
                    // order of the groups, and of the views inside each group, sets which view is
                    // tried first.
                    Button btnDisplayBack = mainActivity.btnDisplayBack;
                    if (btnDisplayBack == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnDisplayBack");
                        throw null;
                    }
                    // A single control becomes a one-element group so it can sit in the same list
                    // of lists as rows of several views.
                    List displayBackGroup = CollectionsKt.listOf(btnDisplayBack);
                    // The preset cards are used as one group as they stand, so the first shown and
                    // enabled card stands for that whole row.
                    ArrayList themePresetCards = mainActivity.themePresetCards;
                    if (themePresetCards == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("themePresetCards");
                        throw null;
                    }
                    SeekBar seekFontSize = mainActivity.seekFontSize;
                    if (seekFontSize == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekFontSize");
                        throw null;
                    }
                    List fontSizeGroup = CollectionsKt.listOf(seekFontSize);
                    Spinner spinnerFontFamily = mainActivity.spinnerFontFamily;
                    if (spinnerFontFamily == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerFontFamily");
                        throw null;
                    }
                    List fontFamilyGroup = CollectionsKt.listOf(spinnerFontFamily);
                    SeekBar seekFontColor = mainActivity.seekFontColor;
                    if (seekFontColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekFontColor");
                        throw null;
                    }
                    List fontColorGroup = CollectionsKt.listOf(seekFontColor);
                    List fontSwatchesForRow1 = mainActivity.fontColorSwatches;
                    if (fontSwatchesForRow1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fontColorSwatches");
                        throw null;
                    }
                    // The font colour swatches are split into two rows of six. With twelve
                    // swatches, this row holds indices 0 to 5 and the next holds 6 to 11. subList
                    // returns a view of the backing list, and fewer than twelve entries makes the
                    // second call throw IndexOutOfBoundsException.
                    List fontRow1 = fontSwatchesForRow1.subList(0, 6);
                    // The field is read and checked a second time; it is the same list, so both
                    // rows come from one source.
                    List fontSwatchesForRow2 = mainActivity.fontColorSwatches;
                    if (fontSwatchesForRow2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fontColorSwatches");
                        throw null;
                    }
                    List fontRow2 = fontSwatchesForRow2.subList(6, 12);
                    SeekBar seekBgColor = mainActivity.seekBgColor;
                    if (seekBgColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekBgColor");
                        throw null;
                    }
                    List bgColorGroup = CollectionsKt.listOf(seekBgColor);
                    List lcdSwatchesForRow1 = mainActivity.lcdColorSwatches;
                    if (lcdSwatchesForRow1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lcdColorSwatches");
                        throw null;
                    }
                    // The LCD colour swatches are split the same way, six and six.
                    List lcdRow1 = lcdSwatchesForRow1.subList(0, 6);
                    List lcdSwatchesForRow2 = mainActivity.lcdColorSwatches;
                    if (lcdSwatchesForRow2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lcdColorSwatches");
                        throw null;
                    }
                    List lcdRow2 = lcdSwatchesForRow2.subList(6, 12);
                    // The effect buttons are passed as one group, like the theme cards.
                    List effectButtons = mainActivity.effectButtons;
                    if (effectButtons == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("effectButtons");
                        throw null;
                    }
                    Spinner spinnerCallsignFont = mainActivity.spinnerCallsignFont;
                    if (spinnerCallsignFont == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerCallsignFont");
                        throw null;
                    }
                    List callsignFontGroup = CollectionsKt.listOf(spinnerCallsignFont);
                    SeekBar seekCallsignColor = mainActivity.seekCallsignColor;
                    if (seekCallsignColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekCallsignColor");
                        throw null;
                    }
                    List callsignColorGroup = CollectionsKt.listOf(seekCallsignColor);
                    SeekBar seekCallsignSize = mainActivity.seekCallsignSize;
                    if (seekCallsignSize == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekCallsignSize");
                        throw null;
                    }
                    List callsignSizeGroup = CollectionsKt.listOf(seekCallsignSize);
                    SeekBar seekWeatherTempColor = mainActivity.seekWeatherTempColor;
                    if (seekWeatherTempColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekWeatherTempColor");
                        throw null;
                    }
                    List weatherTempColorGroup = CollectionsKt.listOf(seekWeatherTempColor);
                    SeekBar seekDataUsageColor = mainActivity.seekDataUsageColor;
                    if (seekDataUsageColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekDataUsageColor");
                        throw null;
                    }
                    List dataUsageColorGroup = CollectionsKt.listOf(seekDataUsageColor);
                    SeekBar seekDataUsageSize = mainActivity.seekDataUsageSize;
                    if (seekDataUsageSize == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekDataUsageSize");
                        throw null;
                    }
                    List dataUsageSizeGroup = CollectionsKt.listOf(seekDataUsageSize);
                    SeekBar seekDxTextColor = mainActivity.seekDxTextColor;
                    if (seekDxTextColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekDxTextColor");
                        throw null;
                    }
                    List dxTextColorGroup = CollectionsKt.listOf(seekDxTextColor);
                    SeekBar seekDxGridColor = mainActivity.seekDxGridColor;
                    if (seekDxGridColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekDxGridColor");
                        throw null;
                    }
                    List dxGridColorGroup = CollectionsKt.listOf(seekDxGridColor);
                    SeekBar seekDxTextSize = mainActivity.seekDxTextSize;
                    if (seekDxTextSize == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekDxTextSize");
                        throw null;
                    }
                    List dxTextSizeGroup = CollectionsKt.listOf(seekDxTextSize);
                    SeekBar seekLcdBrightness = mainActivity.seekLcdBrightness;
                    if (seekLcdBrightness == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekLcdBrightness");
                        throw null;
                    }
                    List lcdBrightnessGroup = CollectionsKt.listOf(seekLcdBrightness);
                    SeekBar seekPttColorNormal = mainActivity.seekPttColorNormal;
                    if (seekPttColorNormal == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekPttColorNormal");
                        throw null;
                    }
                    List pttNormalColorGroup = CollectionsKt.listOf(seekPttColorNormal);
                    List pttNormalSwatchesForRow1 = mainActivity.pttColorNormalSwatches;
                    if (pttNormalSwatchesForRow1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pttColorNormalSwatches");
                        throw null;
                    }
                    // PTT colour swatches for the normal state are split into two rows of six,
                    // needing at least twelve entries.
                    List pttNormalRow1 = pttNormalSwatchesForRow1.subList(0, 6);
                    List pttNormalSwatchesForRow2 = mainActivity.pttColorNormalSwatches;
                    if (pttNormalSwatchesForRow2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pttColorNormalSwatches");
                        throw null;
                    }
                    List pttNormalRow2 = pttNormalSwatchesForRow2.subList(6, 12);
                    SeekBar seekPttColorPressed = mainActivity.seekPttColorPressed;
                    if (seekPttColorPressed == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seekPttColorPressed");
                        throw null;
                    }
                    List pttPressedColorGroup = CollectionsKt.listOf(seekPttColorPressed);
                    List pttPressedSwatchesForRow1 = mainActivity.pttColorPressedSwatches;
                    if (pttPressedSwatchesForRow1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pttColorPressedSwatches");
                        throw null;
                    }
                    // Same six-and-six split for the pressed-state swatches.
                    List pttPressedRow1 = pttPressedSwatchesForRow1.subList(0, 6);
                    List pttPressedSwatchesForRow2 = mainActivity.pttColorPressedSwatches;
                    if (pttPressedSwatchesForRow2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pttColorPressedSwatches");
                        throw null;
                    }
                    List pttPressedRow2 = pttPressedSwatchesForRow2.subList(6, 12);
                    Button btnDisplaySave = mainActivity.btnDisplaySave;
                    if (btnDisplaySave == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnDisplaySave");
                        throw null;
                    }
                    // 28 groups in on-screen order, from the back button to the save button. Only
                    // the first usable view of the first group that still has one gets focus, so
                    // with the back button shown and enabled, it is always the choice.
                    Iterable groups = CollectionsKt.listOf(new List[]{displayBackGroup, themePresetCards, fontSizeGroup, fontFamilyGroup, fontColorGroup, fontRow1, fontRow2, bgColorGroup, lcdRow1, lcdRow2, effectButtons, callsignFontGroup, callsignColorGroup, callsignSizeGroup, weatherTempColorGroup, dataUsageColorGroup, dataUsageSizeGroup, dxTextColorGroup, dxGridColorGroup, dxTextSizeGroup, lcdBrightnessGroup, pttNormalColorGroup, pttNormalRow1, pttNormalRow2, pttPressedColorGroup, pttPressedRow1, pttPressedRow2, CollectionsKt.listOf(btnDisplaySave)});
                    // collectionSizeOrDefault returns the list's size for a Collection, here 28,
                    // and the default of 10 only for other Iterables. It is only the starting
                    // capacity.
                    ArrayList filteredGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                    Iterator groupIterator = groups.iterator();
                    while (groupIterator.hasNext()) {
                        Iterable group = (Iterable) groupIterator.next();
                        ArrayList usableViews = new ArrayList();
                        for (Object item : group) {
                            // The cast requires every element, including those of themePresetCards
                            // and effectButtons, to be a View; anything else throws
                            // ClassCastException.
                            View candidate = (View) item;
                            // isShown is true only when the view and all its ancestors are visible
                            // and it is attached to a window. With isEnabled, this drops views
                            // that cannot usefully take focus.
                            if (candidate.isShown() && candidate.isEnabled()) {
                                usableViews.add(item);
                            }
                        }
                        // A group is added even when nothing in it passed the filter, keeping one
                        // entry per group. The next loop removes the empty ones.
                        filteredGroups.add(usableViews);
                    }
                    focusGroups = new ArrayList();
                    Iterator filteredIterator = filteredGroups.iterator();
                    while (filteredIterator.hasNext()) {
                        Object filteredGroup = filteredIterator.next();
                        // Example: if the back button is disabled, its group becomes empty and is
                        // dropped here, so the first shown and enabled theme card becomes the
                        // first candidate.
                        if (!((List) filteredGroup).isEmpty()) {
                            focusGroups.add(filteredGroup);
                        }
                    }
                } else {
                    View llPage3 = mainActivity.llPage3;
                    if (llPage3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llPage3");
                        throw null;
                    }
                    if (llPage3.getVisibility() == View.VISIBLE) {
                        // The talkgroup edit page uses the same build, filter and drop steps with
                        // nine groups: back, number, label, protocol, host, port, save, clear slot
                        // and delete.
                        Button btnTgEditBack = mainActivity.btnTgEditBack;
                        if (btnTgEditBack == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnTgEditBack");
                            throw null;
                        }
                        List tgEditBackGroup = CollectionsKt.listOf(btnTgEditBack);
                        EditText editTgEditNumber = mainActivity.editTgEditNumber;
                        if (editTgEditNumber == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editTgEditNumber");
                            throw null;
                        }
                        List tgNumberGroup = CollectionsKt.listOf(editTgEditNumber);
                        EditText editTgEditLabel = mainActivity.editTgEditLabel;
                        if (editTgEditLabel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editTgEditLabel");
                            throw null;
                        }
                        List tgLabelGroup = CollectionsKt.listOf(editTgEditLabel);
                        Spinner spinnerTgEditProtocol = mainActivity.spinnerTgEditProtocol;
                        if (spinnerTgEditProtocol == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("spinnerTgEditProtocol");
                            throw null;
                        }
                        List tgProtocolGroup = CollectionsKt.listOf(spinnerTgEditProtocol);
                        EditText editTgEditHost = mainActivity.editTgEditHost;
                        if (editTgEditHost == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editTgEditHost");
                            throw null;
                        }
                        List tgHostGroup = CollectionsKt.listOf(editTgEditHost);
                        EditText editTgEditPort = mainActivity.editTgEditPort;
                        if (editTgEditPort == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editTgEditPort");
                            throw null;
                        }
                        List tgPortGroup = CollectionsKt.listOf(editTgEditPort);
                        Button btnTgEditSave = mainActivity.btnTgEditSave;
                        if (btnTgEditSave == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnTgEditSave");
                            throw null;
                        }
                        List tgSaveGroup = CollectionsKt.listOf(btnTgEditSave);
                        Button btnTgEditClearSlot = mainActivity.btnTgEditClearSlot;
                        if (btnTgEditClearSlot == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnTgEditClearSlot");
                            throw null;
                        }
                        List tgClearSlotGroup = CollectionsKt.listOf(btnTgEditClearSlot);
                        Button btnTgEditDelete = mainActivity.btnTgEditDelete;
                        if (btnTgEditDelete == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnTgEditDelete");
                            throw null;
                        }
                        // With the back button hidden or disabled, focus falls to the number
                        // field, then to the label field, and so on down this list.
                        Iterable groups = CollectionsKt.listOf(new List[]{tgEditBackGroup, tgNumberGroup, tgLabelGroup, tgProtocolGroup, tgHostGroup, tgPortGroup, tgSaveGroup, tgClearSlotGroup, CollectionsKt.listOf(btnTgEditDelete)});
                        ArrayList filteredGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                        Iterator groupIterator = groups.iterator();
                        while (groupIterator.hasNext()) {
                            Iterable group = (Iterable) groupIterator.next();
                            ArrayList usableViews = new ArrayList();
                            for (Object item : group) {
                                View candidate = (View) item;
                                if (candidate.isShown() && candidate.isEnabled()) {
                                    usableViews.add(item);
                                }
                            }
                            filteredGroups.add(usableViews);
                        }
                        focusGroups = new ArrayList();
                        Iterator filteredIterator = filteredGroups.iterator();
                        while (filteredIterator.hasNext()) {
                            Object filteredGroup = filteredIterator.next();
                            if (!((List) filteredGroup).isEmpty()) {
                                focusGroups.add(filteredGroup);
                            }
                        }
                    } else {
                        View llPage2 = mainActivity.llPage2;
                        if (llPage2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llPage2");
                            throw null;
                        }
                        if (llPage2.getVisibility() == View.VISIBLE) {
                            // The settings page has 28 groups. Most hold a single control, while
                            // the talkgroup buttons, scale buttons, clock-mode buttons and the PTT
                            // key-code pair each share one group.
                            Button btnBackToMain = mainActivity.btnBackToMain;
                            if (btnBackToMain == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnBackToMain");
                                throw null;
                            }
                            List backToMainGroup = CollectionsKt.listOf(btnBackToMain);
                            Button btnEditUser = mainActivity.btnEditUser;
                            if (btnEditUser == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnEditUser");
                                throw null;
                            }
                            List editUserGroup = CollectionsKt.listOf(btnEditUser);
                            Spinner spinnerTg = mainActivity.spinnerTg;
                            if (spinnerTg == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("spinnerTg");
                                throw null;
                            }
                            List tgSpinnerGroup = CollectionsKt.listOf(spinnerTg);
                            Button btnAddTg = mainActivity.btnAddTg;
                            if (btnAddTg == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnAddTg");
                                throw null;
                            }
                            Button btnEditTg = mainActivity.btnEditTg;
                            if (btnEditTg == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnEditTg");
                                throw null;
                            }
                            // Add and edit share a group. If the add button is disabled, the edit
                            // button becomes that group's first view and can take focus instead.
                            List tgButtonsGroup = CollectionsKt.listOf(new Button[]{btnAddTg, btnEditTg});
                            EditText editCallsign = mainActivity.editCallsign;
                            if (editCallsign == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                                throw null;
                            }
                            List callsignGroup = CollectionsKt.listOf(editCallsign);
                            EditText editPassword = mainActivity.editPassword;
                            if (editPassword == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editPassword");
                                throw null;
                            }
                            List passwordGroup = CollectionsKt.listOf(editPassword);
                            EditText editDmrId = mainActivity.editDmrId;
                            if (editDmrId == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editDmrId");
                                throw null;
                            }
                            List dmrIdGroup = CollectionsKt.listOf(editDmrId);
                            Button btnSaveUser = mainActivity.btnSaveUser;
                            if (btnSaveUser == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSaveUser");
                                throw null;
                            }
                            List saveUserGroup = CollectionsKt.listOf(btnSaveUser);
                            Button btnScaleNormal = mainActivity.btnScaleNormal;
                            if (btnScaleNormal == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnScaleNormal");
                                throw null;
                            }
                            Button btnScaleSmall = mainActivity.btnScaleSmall;
                            if (btnScaleSmall == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnScaleSmall");
                                throw null;
                            }
                            Button btnScaleSmallest = mainActivity.btnScaleSmallest;
                            if (btnScaleSmallest == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnScaleSmallest");
                                throw null;
                            }
                            // The three scale buttons form one row; the first of them that is
                            // shown and enabled stands for it.
                            List scaleGroup = CollectionsKt.listOf(new Button[]{btnScaleNormal, btnScaleSmall, btnScaleSmallest});
                            Button btnClockModeUtc = mainActivity.btnClockModeUtc;
                            if (btnClockModeUtc == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnClockModeUtc");
                                throw null;
                            }
                            Button btnClockModeLocal = mainActivity.btnClockModeLocal;
                            if (btnClockModeLocal == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnClockModeLocal");
                                throw null;
                            }
                            Button btnClockModeOther = mainActivity.btnClockModeOther;
                            if (btnClockModeOther == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnClockModeOther");
                                throw null;
                            }
                            List clockModeGroup = CollectionsKt.listOf(new Button[]{btnClockModeUtc, btnClockModeLocal, btnClockModeOther});
                            Button btnMixerMini = mainActivity.btnMixerMini;
                            if (btnMixerMini == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnMixerMini");
                                throw null;
                            }
                            List mixerMiniGroup = CollectionsKt.listOf(btnMixerMini);
                            Button btnToggleTxAudioMode = mainActivity.btnToggleTxAudioMode;
                            if (btnToggleTxAudioMode == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnToggleTxAudioMode");
                                throw null;
                            }
                            List txAudioModeGroup = CollectionsKt.listOf(btnToggleTxAudioMode);
                            Button btnToggleRogerBeep = mainActivity.btnToggleRogerBeep;
                            if (btnToggleRogerBeep == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnToggleRogerBeep");
                                throw null;
                            }
                            List rogerBeepToggleGroup = CollectionsKt.listOf(btnToggleRogerBeep);
                            Spinner spinnerRogerBeep = mainActivity.spinnerRogerBeep;
                            if (spinnerRogerBeep == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("spinnerRogerBeep");
                                throw null;
                            }
                            List rogerBeepSpinnerGroup = CollectionsKt.listOf(spinnerRogerBeep);
                            SeekBar seekRogerBeepVolume = mainActivity.seekRogerBeepVolume;
                            if (seekRogerBeepVolume == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("seekRogerBeepVolume");
                                throw null;
                            }
                            List rogerBeepVolumeGroup = CollectionsKt.listOf(seekRogerBeepVolume);
                            Button btnToggleMeterAntics = mainActivity.btnToggleMeterAntics;
                            if (btnToggleMeterAntics == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnToggleMeterAntics");
                                throw null;
                            }
                            List meterAnticsGroup = CollectionsKt.listOf(btnToggleMeterAntics);
                            EditText editPttKeyCode = mainActivity.editPttKeyCode;
                            if (editPttKeyCode == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editPttKeyCode");
                                throw null;
                            }
                            Button btnSavePttKeyCode = mainActivity.btnSavePttKeyCode;
                            if (btnSavePttKeyCode == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSavePttKeyCode");
                                throw null;
                            }
                            // The array type is TextView because EditText and Button are both
                            // TextViews, letting the key-code field and its save button share one
                            // group.
                            List pttKeyCodeGroup = CollectionsKt.listOf(new TextView[]{editPttKeyCode, btnSavePttKeyCode});
                            Button btnTestPttKey = mainActivity.btnTestPttKey;
                            if (btnTestPttKey == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnTestPttKey");
                                throw null;
                            }
                            List testPttKeyGroup = CollectionsKt.listOf(btnTestPttKey);
                            Button btnToggleHwPtt = mainActivity.btnToggleHwPtt;
                            if (btnToggleHwPtt == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnToggleHwPtt");
                                throw null;
                            }
                            List hwPttGroup = CollectionsKt.listOf(btnToggleHwPtt);
                            Button btnTotSeconds = mainActivity.btnTotSeconds;
                            if (btnTotSeconds == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnTotSeconds");
                                throw null;
                            }
                            List totSecondsGroup = CollectionsKt.listOf(btnTotSeconds);
                            Button btnToggleDtx = mainActivity.btnToggleDtx;
                            if (btnToggleDtx == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnToggleDtx");
                                throw null;
                            }
                            List dtxGroup = CollectionsKt.listOf(btnToggleDtx);
                            Button btnCheckUpdate = mainActivity.btnCheckUpdate;
                            if (btnCheckUpdate == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnCheckUpdate");
                                throw null;
                            }
                            List checkUpdateGroup = CollectionsKt.listOf(btnCheckUpdate);
                            Button btnTogglePttVisible = mainActivity.btnTogglePttVisible;
                            if (btnTogglePttVisible == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttVisible");
                                throw null;
                            }
                            List pttVisibleGroup = CollectionsKt.listOf(btnTogglePttVisible);
                            Button btnTogglePttHoldMode = mainActivity.btnTogglePttHoldMode;
                            if (btnTogglePttHoldMode == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnTogglePttHoldMode");
                                throw null;
                            }
                            List pttHoldModeGroup = CollectionsKt.listOf(btnTogglePttHoldMode);
                            Button btnUpdateDbK2pi = mainActivity.btnUpdateDbK2pi;
                            if (btnUpdateDbK2pi == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnUpdateDbDefault");
                                throw null;
                            }
                            List updateDbGroup = CollectionsKt.listOf(btnUpdateDbK2pi);
                            Button btnOpenDisplayPage = mainActivity.btnOpenDisplayPage;
                            if (btnOpenDisplayPage == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnOpenDisplayPage");
                                throw null;
                            }
                            List openDisplayPageGroup = CollectionsKt.listOf(btnOpenDisplayPage);
                            Button btnAboutUs = mainActivity.btnAboutUs;
                            if (btnAboutUs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnAboutUs");
                                throw null;
                            }
                            List aboutUsGroup = CollectionsKt.listOf(btnAboutUs);
                            Button btnSaveConfig = mainActivity.btnSaveConfig;
                            if (btnSaveConfig == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSaveConfig");
                                throw null;
                            }
                            // Order runs from the back button down to the save-config button,
                            // which is the last one tried.
                            Iterable groups = CollectionsKt.listOf(new List[]{backToMainGroup, editUserGroup, tgSpinnerGroup, tgButtonsGroup, callsignGroup, passwordGroup, dmrIdGroup, saveUserGroup, scaleGroup, clockModeGroup, mixerMiniGroup, txAudioModeGroup, rogerBeepToggleGroup, rogerBeepSpinnerGroup, rogerBeepVolumeGroup, meterAnticsGroup, pttKeyCodeGroup, testPttKeyGroup, hwPttGroup, totSecondsGroup, dtxGroup, checkUpdateGroup, pttVisibleGroup, pttHoldModeGroup, updateDbGroup, openDisplayPageGroup, aboutUsGroup, CollectionsKt.listOf(btnSaveConfig)});
                            // Same filtering as the other pages: keep views that are shown and
                            // enabled, then drop empty groups.
                            ArrayList filteredGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                            Iterator groupIterator = groups.iterator();
                            while (groupIterator.hasNext()) {
                                Iterable group = (Iterable) groupIterator.next();
                                ArrayList usableViews = new ArrayList();
                                for (Object item : group) {
                                    View candidate = (View) item;
                                    if (candidate.isShown() && candidate.isEnabled()) {
                                        usableViews.add(item);
                                    }
                                }
                                filteredGroups.add(usableViews);
                            }
                            focusGroups = new ArrayList();
                            Iterator filteredIterator = filteredGroups.iterator();
                            while (filteredIterator.hasNext()) {
                                Object filteredGroup = filteredIterator.next();
                                if (!((List) filteredGroup).isEmpty()) {
                                    focusGroups.add(filteredGroup);
                                }
                            }
                        } else {
                            // This is the main page, used when none of pages 2 to 4 is visible.
                            // slotButtons is read without a null check, unlike the other fields.
                            ArrayList allButtons = mainActivity.slotButtons;
                            ImageButton btnPowerShutdown = mainActivity.btnPowerShutdown;
                            if (btnPowerShutdown == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPowerShutdown");
                                throw null;
                            }
                            ImageButton btnMuteAudio = mainActivity.btnMuteAudio;
                            if (btnMuteAudio == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnMuteAudio");
                                throw null;
                            }
                            Button btnConnect = mainActivity.btnConnect;
                            if (btnConnect == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnConnect");
                                throw null;
                            }
                            Button btnOpenSettings = mainActivity.btnOpenSettings;
                            if (btnOpenSettings == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnOpenSettings");
                                throw null;
                            }
                            // The main page has two groups. The first is every slot button
                            // followed by the power, mute, connect and settings buttons. If no
                            // slot button is shown, the first usable one of those four buttons
                            // gets focus.
                            List mainGroups = CollectionsKt.listOf(CollectionsKt.plus(allButtons, CollectionsKt.listOf(new View[]{btnPowerShutdown, btnMuteAudio, btnConnect, btnOpenSettings})));
                            Button btnPtt = mainActivity.btnPtt;
                            if (btnPtt == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPtt");
                                throw null;
                            }
                            // The PTT button forms the second group, so it is chosen only when
                            // nothing in the first group is shown and enabled.
                            List pageGroups = CollectionsKt.plus(mainGroups, CollectionsKt.listOf(CollectionsKt.listOf(btnPtt)));
                            ArrayList filteredGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(pageGroups, 10));
                            Iterator groupIterator = pageGroups.iterator();
                            while (groupIterator.hasNext()) {
                                Iterable group = (Iterable) groupIterator.next();
                                ArrayList usableViews = new ArrayList();
                                // Same filter as the other pages, written with an explicit
                                // iterator over each group.
                                Iterator viewIterator = group.iterator();
                                while (viewIterator.hasNext()) {
                                    Object item = viewIterator.next();
                                    View candidate = (View) item;
                                    if (candidate.isShown() && candidate.isEnabled()) {
                                        usableViews.add(item);
                                    }
                                }
                                filteredGroups.add(usableViews);
                            }
                            focusGroups = new ArrayList();
                            Iterator filteredIterator = filteredGroups.iterator();
                            while (filteredIterator.hasNext()) {
                                Object filteredGroup = filteredIterator.next();
                                if (!((List) filteredGroup).isEmpty()) {
                                    focusGroups.add(filteredGroup);
                                }
                            }
                        }
                    }
                }
                // If every group was dropped, firstOrNull returns null and focus stays where it
                // was. Otherwise the first group is non-empty, since empty groups were removed.
                List firstGroup = (List) CollectionsKt.firstOrNull(focusGroups);
                if (firstGroup != null) {
                    View firstView = (View) CollectionsKt.firstOrNull(firstGroup);
                    if (firstView != null) {
                        // The boolean result of requestFocus is not checked, so a view that
                        // refuses focus leaves focus unchanged without trying the next view.
                        firstView.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The flag is cleared before the refresh, so refreshOnlineUsers runs with weather
                // already marked hidden.
                mainActivity.isWeatherVisible = false;
                mainActivity.refreshOnlineUsers();
                return;
            // Decides whether a transmission is active from the connection mode, and acts only in
            // that case.
            case 4:
                boolean isTransmitting;
                // In DMRID_BRIDGE mode the bridge session's fastMode flag is used. With no active
                // session, this counts as not transmitting.
                if (mainActivity.connectionMode == BridgeMode.DMRID_BRIDGE) {
                    BridgeClient bridgeClient = mainActivity.activeSession;
                    isTransmitting = bridgeClient != null && bridgeClient.fastMode;
                } else {
                    // In any other mode the USRP client must already be set, or this throws
                    // UninitializedPropertyAccessException.
                    UsrpClient usrpClient = mainActivity.client;
                    if (usrpClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("client");
                        throw null;
                    }
                    isTransmitting = usrpClient.transmitting;
                }
                // When nothing is transmitting, this action does nothing: no PTT change, no toast
                // and no tone.
                if (isTransmitting) {
                    // pttLatched is cleared before stopPtt() runs, so stopPtt() already sees the
                    // cleared flag.
                    mainActivity.pttLatched = false;
                    mainActivity.stopPtt();
                    // The long toast's message is formatted with the current
                    // totSeconds.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.msg_tot_expired, Integer.valueOf(mainActivity.totSeconds)), Toast.LENGTH_LONG).show();
                    // The activity's UI handler times the later tone steps. The delays below are
                    // measured from when they are posted.
                    Handler handler = mainActivity.uiHandler;
                    try {
                        // Volume 95 on ToneGenerator's 0 to 100 scale, on the notification stream.
                        // The constructor can throw if no tone generator can be created.
                        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 95);
                        // The first beep lasts 120 ms, so the task posted at 170 ms runs 50 ms
                        // after that beep ends.
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 120);
                        // Both tasks receive the same generator. The second one also receives the
                        // activity and runs 340 ms after posting, 170 ms after the first task.
                        handler.postDelayed(new ToneTask(toneGenerator, 2), 170L);
                        handler.postDelayed(new ToneRunnable(toneGenerator, mainActivity, 1), 340L);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            case 5:
                // setRxActive(false) is only called while rxActive is true. Otherwise this action
                // does nothing.
                if (mainActivity.rxActive) {
                    mainActivity.setRxActive(false);
                    return;
                }
                return;
            // Stops PTT only in hold mode. In any other mode this action changes nothing.
            case 6:
                if (mainActivity.pttHoldMode) {
                    mainActivity.stopPtt();
                    return;
                }
                return;
            case 7:
                // setRxActive(true) is only called when rxActive is false. The callback below is
                // rescheduled either way.
                if (!mainActivity.rxActive) {
                    mainActivity.setRxActive(true);
                }
                // Removing before posting restarts the 800 ms wait on every call, so rxHangTask
                // runs only once calls stop. Example: calls at 0 ms and 500 ms lead to one run at
                // 1300 ms.
                mainActivity.uiHandler.removeCallbacks(mainActivity.rxHangTask);
                mainActivity.uiHandler.postDelayed(mainActivity.rxHangTask, 800L);
                return;
            // Any code outside 0 to 7, for example 8, reaches this case and toggles PTT.
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.togglePtt();
                return;
        }
    }
}
