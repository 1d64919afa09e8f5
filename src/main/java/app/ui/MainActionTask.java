package app.ui;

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
import i1.d_2;
import p.l_2;
import x0.e_2;
import x0.f;
import x0.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs one UI action on the activity, picked by the action code given at construction. Codes 0 to
 * 7 have their own branches and any other value toggles PTT. The branches read and change views,
 * so this must run on the main thread.
 */
public final class MainActionTask implements Runnable {

    public final int action;

    public final MainActivity activity;

    /**
     * The action code is fixed here and never changes, so each distinct action needs its own
     * instance.
     */
    public MainActionTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    /**
     * Dispatches on the action code. Every branch returns on its own, and none falls through into
     * the next case.
     */
    @Override // java.lang.Runnable
    public final void run() {
        List focusGroups;
        int actionId = this.action;
        MainActivity mainActivity = this.activity;
        switch (actionId) {
            case 0:
                int[] optionsForResize = MainActivity.durationOptions;
                d_2.e(mainActivity, "this$0");
                MainActivity.resizeFlag(mainActivity);
                return;
            case 1:
                int[] optionsForNotice = MainActivity.durationOptions;
                d_2.e(mainActivity, "this$0");
                View view = mainActivity.txtCenterNotice;
                if (view != null) {
                    // 8 is View.GONE, so the notice is hidden and also stops taking layout space.
                    // View.INVISIBLE would keep that space.
                    view.setVisibility(8);
                    return;
                } else {
                    // A null view field never falls through here: the branch always ends in a
                    // throw. The same pattern guards every field below.
                    d_2.h("txtCenterNotice");
                    throw null;
                }
            case 2:
                int[] optionsForFocus = MainActivity.durationOptions;
                // The pages are tested in a fixed order: page 4, then page 3, then page 2, then
                // the main page. If two pages were visible at once, the earlier one in this order
                // would win.
                View llPage4 = mainActivity.llPage4;
                if (llPage4 == null) {
                    d_2.h("llPage4");
                    throw null;
                }
                // Collect the focusable groups of whichever page is visible and focus the first usable view
                if (llPage4.getVisibility() == 0) {
                    Button btnDisplayBack = mainActivity.btnDisplayBack;
                    if (btnDisplayBack == null) {
                        d_2.h("btnDisplayBack");
                        throw null;
                    }
                    List displayBackGroup = l_2.B(btnDisplayBack);
                    ArrayList themePresetCards = mainActivity.themePresetCards;
                    if (themePresetCards == null) {
                        d_2.h("themePresetCards");
                        throw null;
                    }
                    SeekBar seekFontSize = mainActivity.seekFontSize;
                    if (seekFontSize == null) {
                        d_2.h("seekFontSize");
                        throw null;
                    }
                    List fontSizeGroup = l_2.B(seekFontSize);
                    Spinner spinnerFontFamily = mainActivity.spinnerFontFamily;
                    if (spinnerFontFamily == null) {
                        d_2.h("spinnerFontFamily");
                        throw null;
                    }
                    List fontFamilyGroup = l_2.B(spinnerFontFamily);
                    SeekBar seekFontColor = mainActivity.seekFontColor;
                    if (seekFontColor == null) {
                        d_2.h("seekFontColor");
                        throw null;
                    }
                    List fontColorGroup = l_2.B(seekFontColor);
                    List fontSwatchesForRow1 = mainActivity.fontColorSwatches;
                    if (fontSwatchesForRow1 == null) {
                        d_2.h("fontColorSwatches");
                        throw null;
                    }
                    // subList(0, 6) and subList(6, 12) need at least 12 swatches, or they throw
                    // IndexOutOfBoundsException. Swatches from index 12 onward are in no focus
                    // group and never get initial focus.
                    List fontRow1 = fontSwatchesForRow1.subList(0, 6);
                    List fontSwatchesForRow2 = mainActivity.fontColorSwatches;
                    if (fontSwatchesForRow2 == null) {
                        d_2.h("fontColorSwatches");
                        throw null;
                    }
                    List fontRow2 = fontSwatchesForRow2.subList(6, 12);
                    SeekBar seekBgColor = mainActivity.seekBgColor;
                    if (seekBgColor == null) {
                        d_2.h("seekBgColor");
                        throw null;
                    }
                    List bgColorGroup = l_2.B(seekBgColor);
                    List lcdSwatchesForRow1 = mainActivity.lcdColorSwatches;
                    if (lcdSwatchesForRow1 == null) {
                        d_2.h("lcdColorSwatches");
                        throw null;
                    }
                    List lcdRow1 = lcdSwatchesForRow1.subList(0, 6);
                    List lcdSwatchesForRow2 = mainActivity.lcdColorSwatches;
                    if (lcdSwatchesForRow2 == null) {
                        d_2.h("lcdColorSwatches");
                        throw null;
                    }
                    List lcdRow2 = lcdSwatchesForRow2.subList(6, 12);
                    List effectButtons = mainActivity.effectButtons;
                    if (effectButtons == null) {
                        d_2.h("effectButtons");
                        throw null;
                    }
                    Spinner spinnerCallsignFont = mainActivity.spinnerCallsignFont;
                    if (spinnerCallsignFont == null) {
                        d_2.h("spinnerCallsignFont");
                        throw null;
                    }
                    List callsignFontGroup = l_2.B(spinnerCallsignFont);
                    SeekBar seekCallsignColor = mainActivity.seekCallsignColor;
                    if (seekCallsignColor == null) {
                        d_2.h("seekCallsignColor");
                        throw null;
                    }
                    List callsignColorGroup = l_2.B(seekCallsignColor);
                    SeekBar seekCallsignSize = mainActivity.seekCallsignSize;
                    if (seekCallsignSize == null) {
                        d_2.h("seekCallsignSize");
                        throw null;
                    }
                    List callsignSizeGroup = l_2.B(seekCallsignSize);
                    SeekBar seekWeatherTempColor = mainActivity.seekWeatherTempColor;
                    if (seekWeatherTempColor == null) {
                        d_2.h("seekWeatherTempColor");
                        throw null;
                    }
                    List weatherTempColorGroup = l_2.B(seekWeatherTempColor);
                    SeekBar seekDataUsageColor = mainActivity.seekDataUsageColor;
                    if (seekDataUsageColor == null) {
                        d_2.h("seekDataUsageColor");
                        throw null;
                    }
                    List dataUsageColorGroup = l_2.B(seekDataUsageColor);
                    SeekBar seekDataUsageSize = mainActivity.seekDataUsageSize;
                    if (seekDataUsageSize == null) {
                        d_2.h("seekDataUsageSize");
                        throw null;
                    }
                    List dataUsageSizeGroup = l_2.B(seekDataUsageSize);
                    SeekBar seekDxTextColor = mainActivity.seekDxTextColor;
                    if (seekDxTextColor == null) {
                        d_2.h("seekDxTextColor");
                        throw null;
                    }
                    List dxTextColorGroup = l_2.B(seekDxTextColor);
                    SeekBar seekDxGridColor = mainActivity.seekDxGridColor;
                    if (seekDxGridColor == null) {
                        d_2.h("seekDxGridColor");
                        throw null;
                    }
                    List dxGridColorGroup = l_2.B(seekDxGridColor);
                    SeekBar seekDxTextSize = mainActivity.seekDxTextSize;
                    if (seekDxTextSize == null) {
                        d_2.h("seekDxTextSize");
                        throw null;
                    }
                    List dxTextSizeGroup = l_2.B(seekDxTextSize);
                    SeekBar seekLcdBrightness = mainActivity.seekLcdBrightness;
                    if (seekLcdBrightness == null) {
                        d_2.h("seekLcdBrightness");
                        throw null;
                    }
                    List lcdBrightnessGroup = l_2.B(seekLcdBrightness);
                    SeekBar seekPttColorNormal = mainActivity.seekPttColorNormal;
                    if (seekPttColorNormal == null) {
                        d_2.h("seekPttColorNormal");
                        throw null;
                    }
                    List pttNormalColorGroup = l_2.B(seekPttColorNormal);
                    List pttNormalSwatchesForRow1 = mainActivity.pttColorNormalSwatches;
                    if (pttNormalSwatchesForRow1 == null) {
                        d_2.h("pttColorNormalSwatches");
                        throw null;
                    }
                    List pttNormalRow1 = pttNormalSwatchesForRow1.subList(0, 6);
                    List pttNormalSwatchesForRow2 = mainActivity.pttColorNormalSwatches;
                    if (pttNormalSwatchesForRow2 == null) {
                        d_2.h("pttColorNormalSwatches");
                        throw null;
                    }
                    List pttNormalRow2 = pttNormalSwatchesForRow2.subList(6, 12);
                    SeekBar seekPttColorPressed = mainActivity.seekPttColorPressed;
                    if (seekPttColorPressed == null) {
                        d_2.h("seekPttColorPressed");
                        throw null;
                    }
                    List pttPressedColorGroup = l_2.B(seekPttColorPressed);
                    List pttPressedSwatchesForRow1 = mainActivity.pttColorPressedSwatches;
                    if (pttPressedSwatchesForRow1 == null) {
                        d_2.h("pttColorPressedSwatches");
                        throw null;
                    }
                    List pttPressedRow1 = pttPressedSwatchesForRow1.subList(0, 6);
                    List pttPressedSwatchesForRow2 = mainActivity.pttColorPressedSwatches;
                    if (pttPressedSwatchesForRow2 == null) {
                        d_2.h("pttColorPressedSwatches");
                        throw null;
                    }
                    List pttPressedRow2 = pttPressedSwatchesForRow2.subList(6, 12);
                    Button btnDisplaySave = mainActivity.btnDisplaySave;
                    if (btnDisplaySave == null) {
                        d_2.h("btnDisplaySave");
                        throw null;
                    }
                    // The order of this array is the focus priority. The back button comes first,
                    // so it is preferred whenever it is usable, and the save button comes last.
                    // Reordering the array changes which view gets focus when the page opens.
                    Iterable groups = f.P(new List[]{displayBackGroup, themePresetCards, fontSizeGroup, fontFamilyGroup, fontColorGroup, fontRow1, fontRow2, bgColorGroup, lcdRow1, lcdRow2, effectButtons, callsignFontGroup, callsignColorGroup, callsignSizeGroup, weatherTempColorGroup, dataUsageColorGroup, dataUsageSizeGroup, dxTextColorGroup, dxGridColorGroup, dxTextSizeGroup, lcdBrightnessGroup, pttNormalColorGroup, pttNormalRow1, pttNormalRow2, pttPressedColorGroup, pttPressedRow1, pttPressedRow2, l_2.B(btnDisplaySave)});
                    // This holds one filtered list per group, in the same order, so the group
                    // priority survives filtering.
                    ArrayList filteredGroups = new ArrayList(g_2.R(groups));
                    Iterator groupIterator = groups.iterator();
                    while (groupIterator.hasNext()) {
                        Iterable group = (Iterable) groupIterator.next();
                        ArrayList usableViews = new ArrayList();
                        // Every element of every group is cast to View. A non-View element in
                        // themePresetCards or effectButtons would throw ClassCastException.
                        for (Object item : group) {
                            View candidate = (View) item;
                            // isShown() is false if the view or any ancestor is not VISIBLE, or if
                            // the view is not attached. A hidden or disabled view therefore never
                            // receives focus.
                            if (candidate.isShown() && candidate.isEnabled()) {
                                usableViews.add(item);
                            }
                        }
                        filteredGroups.add(usableViews);
                    }
                    // Groups with no usable view are dropped, so the first remaining group always
                    // has something focusable. If every group is empty, this list is empty too.
                    focusGroups = new ArrayList();
                    Iterator filteredIterator = filteredGroups.iterator();
                    while (filteredIterator.hasNext()) {
                        Object filteredGroup = filteredIterator.next();
                        if (!((List) filteredGroup).isEmpty()) {
                            focusGroups.add(filteredGroup);
                        }
                    }
                } else {
                    View llPage3 = mainActivity.llPage3;
                    if (llPage3 == null) {
                        d_2.h("llPage3");
                        throw null;
                    }
                    // Page 3 is only checked when page 4 is not visible.
                    if (llPage3.getVisibility() == 0) {
                        Button btnTgEditBack = mainActivity.btnTgEditBack;
                        if (btnTgEditBack == null) {
                            d_2.h("btnTgEditBack");
                            throw null;
                        }
                        List tgEditBackGroup = l_2.B(btnTgEditBack);
                        EditText editTgEditNumber = mainActivity.editTgEditNumber;
                        if (editTgEditNumber == null) {
                            d_2.h("editTgEditNumber");
                            throw null;
                        }
                        List tgNumberGroup = l_2.B(editTgEditNumber);
                        EditText editTgEditLabel = mainActivity.editTgEditLabel;
                        if (editTgEditLabel == null) {
                            d_2.h("editTgEditLabel");
                            throw null;
                        }
                        List tgLabelGroup = l_2.B(editTgEditLabel);
                        Spinner spinnerTgEditProtocol = mainActivity.spinnerTgEditProtocol;
                        if (spinnerTgEditProtocol == null) {
                            d_2.h("spinnerTgEditProtocol");
                            throw null;
                        }
                        List tgProtocolGroup = l_2.B(spinnerTgEditProtocol);
                        EditText editTgEditHost = mainActivity.editTgEditHost;
                        if (editTgEditHost == null) {
                            d_2.h("editTgEditHost");
                            throw null;
                        }
                        List tgHostGroup = l_2.B(editTgEditHost);
                        EditText editTgEditPort = mainActivity.editTgEditPort;
                        if (editTgEditPort == null) {
                            d_2.h("editTgEditPort");
                            throw null;
                        }
                        List tgPortGroup = l_2.B(editTgEditPort);
                        Button btnTgEditSave = mainActivity.btnTgEditSave;
                        if (btnTgEditSave == null) {
                            d_2.h("btnTgEditSave");
                            throw null;
                        }
                        List tgSaveGroup = l_2.B(btnTgEditSave);
                        Button btnTgEditClearSlot = mainActivity.btnTgEditClearSlot;
                        if (btnTgEditClearSlot == null) {
                            d_2.h("btnTgEditClearSlot");
                            throw null;
                        }
                        List tgClearSlotGroup = l_2.B(btnTgEditClearSlot);
                        Button btnTgEditDelete = mainActivity.btnTgEditDelete;
                        if (btnTgEditDelete == null) {
                            d_2.h("btnTgEditDelete");
                            throw null;
                        }
                        // The back button is first and delete is last. With every field shown and
                        // enabled, focus lands on the back button.
                        Iterable groups = f.P(new List[]{tgEditBackGroup, tgNumberGroup, tgLabelGroup, tgProtocolGroup, tgHostGroup, tgPortGroup, tgSaveGroup, tgClearSlotGroup, l_2.B(btnTgEditDelete)});
                        ArrayList filteredGroups = new ArrayList(g_2.R(groups));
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
                            d_2.h("llPage2");
                            throw null;
                        }
                        // Page 2 is only checked when neither page 4 nor page 3 is visible.
                        if (llPage2.getVisibility() == 0) {
                            Button btnBackToMain = mainActivity.btnBackToMain;
                            if (btnBackToMain == null) {
                                d_2.h("btnBackToMain");
                                throw null;
                            }
                            List backToMainGroup = l_2.B(btnBackToMain);
                            Button btnEditUser = mainActivity.btnEditUser;
                            if (btnEditUser == null) {
                                d_2.h("btnEditUser");
                                throw null;
                            }
                            List editUserGroup = l_2.B(btnEditUser);
                            Spinner spinnerTg = mainActivity.spinnerTg;
                            if (spinnerTg == null) {
                                d_2.h("spinnerTg");
                                throw null;
                            }
                            List tgSpinnerGroup = l_2.B(spinnerTg);
                            Button btnAddTg = mainActivity.btnAddTg;
                            if (btnAddTg == null) {
                                d_2.h("btnAddTg");
                                throw null;
                            }
                            Button btnEditTg = mainActivity.btnEditTg;
                            if (btnEditTg == null) {
                                d_2.h("btnEditTg");
                                throw null;
                            }
                            // Add and edit share one group. If add is hidden or disabled, edit can
                            // still be chosen from the same group.
                            List tgButtonsGroup = f.P(new Button[]{btnAddTg, btnEditTg});
                            EditText editCallsign = mainActivity.editCallsign;
                            if (editCallsign == null) {
                                d_2.h("editCallsign");
                                throw null;
                            }
                            List callsignGroup = l_2.B(editCallsign);
                            EditText editPassword = mainActivity.editPassword;
                            if (editPassword == null) {
                                d_2.h("editPassword");
                                throw null;
                            }
                            List passwordGroup = l_2.B(editPassword);
                            EditText editDmrId = mainActivity.editDmrId;
                            if (editDmrId == null) {
                                d_2.h("editDmrId");
                                throw null;
                            }
                            List dmrIdGroup = l_2.B(editDmrId);
                            Button btnSaveUser = mainActivity.btnSaveUser;
                            if (btnSaveUser == null) {
                                d_2.h("btnSaveUser");
                                throw null;
                            }
                            List saveUserGroup = l_2.B(btnSaveUser);
                            Button btnScaleNormal = mainActivity.btnScaleNormal;
                            if (btnScaleNormal == null) {
                                d_2.h("btnScaleNormal");
                                throw null;
                            }
                            Button btnScaleSmall = mainActivity.btnScaleSmall;
                            if (btnScaleSmall == null) {
                                d_2.h("btnScaleSmall");
                                throw null;
                            }
                            Button btnScaleSmallest = mainActivity.btnScaleSmallest;
                            if (btnScaleSmallest == null) {
                                d_2.h("btnScaleSmallest");
                                throw null;
                            }
                            // The three scale buttons form one group. Any one of them can stand in
                            // for the others when some are unusable.
                            List scaleGroup = f.P(new Button[]{btnScaleNormal, btnScaleSmall, btnScaleSmallest});
                            Button btnClockModeUtc = mainActivity.btnClockModeUtc;
                            if (btnClockModeUtc == null) {
                                d_2.h("btnClockModeUtc");
                                throw null;
                            }
                            Button btnClockModeLocal = mainActivity.btnClockModeLocal;
                            if (btnClockModeLocal == null) {
                                d_2.h("btnClockModeLocal");
                                throw null;
                            }
                            Button btnClockModeOther = mainActivity.btnClockModeOther;
                            if (btnClockModeOther == null) {
                                d_2.h("btnClockModeOther");
                                throw null;
                            }
                            // The three clock mode buttons are grouped the same way as the scale
                            // buttons.
                            List clockModeGroup = f.P(new Button[]{btnClockModeUtc, btnClockModeLocal, btnClockModeOther});
                            Button btnMixerMini = mainActivity.btnMixerMini;
                            if (btnMixerMini == null) {
                                d_2.h("btnMixerMini");
                                throw null;
                            }
                            List mixerMiniGroup = l_2.B(btnMixerMini);
                            Button btnToggleTxAudioMode = mainActivity.btnToggleTxAudioMode;
                            if (btnToggleTxAudioMode == null) {
                                d_2.h("btnToggleTxAudioMode");
                                throw null;
                            }
                            List txAudioModeGroup = l_2.B(btnToggleTxAudioMode);
                            Button btnToggleRogerBeep = mainActivity.btnToggleRogerBeep;
                            if (btnToggleRogerBeep == null) {
                                d_2.h("btnToggleRogerBeep");
                                throw null;
                            }
                            List rogerBeepToggleGroup = l_2.B(btnToggleRogerBeep);
                            Spinner spinnerRogerBeep = mainActivity.spinnerRogerBeep;
                            if (spinnerRogerBeep == null) {
                                d_2.h("spinnerRogerBeep");
                                throw null;
                            }
                            List rogerBeepSpinnerGroup = l_2.B(spinnerRogerBeep);
                            SeekBar seekRogerBeepVolume = mainActivity.seekRogerBeepVolume;
                            if (seekRogerBeepVolume == null) {
                                d_2.h("seekRogerBeepVolume");
                                throw null;
                            }
                            List rogerBeepVolumeGroup = l_2.B(seekRogerBeepVolume);
                            Button btnToggleMeterAntics = mainActivity.btnToggleMeterAntics;
                            if (btnToggleMeterAntics == null) {
                                d_2.h("btnToggleMeterAntics");
                                throw null;
                            }
                            List meterAnticsGroup = l_2.B(btnToggleMeterAntics);
                            EditText editPttKeyCode = mainActivity.editPttKeyCode;
                            if (editPttKeyCode == null) {
                                d_2.h("editPttKeyCode");
                                throw null;
                            }
                            Button btnSavePttKeyCode = mainActivity.btnSavePttKeyCode;
                            if (btnSavePttKeyCode == null) {
                                d_2.h("btnSavePttKeyCode");
                                throw null;
                            }
                            // The key code field and its save button share a group. The array is
                            // typed TextView because both EditText and Button extend it.
                            List pttKeyCodeGroup = f.P(new TextView[]{editPttKeyCode, btnSavePttKeyCode});
                            Button btnTestPttKey = mainActivity.btnTestPttKey;
                            if (btnTestPttKey == null) {
                                d_2.h("btnTestPttKey");
                                throw null;
                            }
                            List testPttKeyGroup = l_2.B(btnTestPttKey);
                            Button btnToggleHwPtt = mainActivity.btnToggleHwPtt;
                            if (btnToggleHwPtt == null) {
                                d_2.h("btnToggleHwPtt");
                                throw null;
                            }
                            List hwPttGroup = l_2.B(btnToggleHwPtt);
                            Button btnTotSeconds = mainActivity.btnTotSeconds;
                            if (btnTotSeconds == null) {
                                d_2.h("btnTotSeconds");
                                throw null;
                            }
                            List totSecondsGroup = l_2.B(btnTotSeconds);
                            Button btnToggleDtx = mainActivity.btnToggleDtx;
                            if (btnToggleDtx == null) {
                                d_2.h("btnToggleDtx");
                                throw null;
                            }
                            List dtxGroup = l_2.B(btnToggleDtx);
                            Button btnCheckUpdate = mainActivity.btnCheckUpdate;
                            if (btnCheckUpdate == null) {
                                d_2.h("btnCheckUpdate");
                                throw null;
                            }
                            List checkUpdateGroup = l_2.B(btnCheckUpdate);
                            Button btnTogglePttVisible = mainActivity.btnTogglePttVisible;
                            if (btnTogglePttVisible == null) {
                                d_2.h("btnTogglePttVisible");
                                throw null;
                            }
                            List pttVisibleGroup = l_2.B(btnTogglePttVisible);
                            Button btnTogglePttHoldMode = mainActivity.btnTogglePttHoldMode;
                            if (btnTogglePttHoldMode == null) {
                                d_2.h("btnTogglePttHoldMode");
                                throw null;
                            }
                            List pttHoldModeGroup = l_2.B(btnTogglePttHoldMode);
                            Button btnUpdateDbDefault = mainActivity.btnUpdateDbDefault;
                            if (btnUpdateDbDefault == null) {
                                d_2.h("btnUpdateDbDefault");
                                throw null;
                            }
                            List updateDbGroup = l_2.B(btnUpdateDbDefault);
                            Button btnOpenDisplayPage = mainActivity.btnOpenDisplayPage;
                            if (btnOpenDisplayPage == null) {
                                d_2.h("btnOpenDisplayPage");
                                throw null;
                            }
                            List openDisplayPageGroup = l_2.B(btnOpenDisplayPage);
                            Button btnAboutUs = mainActivity.btnAboutUs;
                            if (btnAboutUs == null) {
                                d_2.h("btnAboutUs");
                                throw null;
                            }
                            List aboutUsGroup = l_2.B(btnAboutUs);
                            Button btnSaveConfig = mainActivity.btnSaveConfig;
                            if (btnSaveConfig == null) {
                                d_2.h("btnSaveConfig");
                                throw null;
                            }
                            Iterable groups = f.P(new List[]{backToMainGroup, editUserGroup, tgSpinnerGroup, tgButtonsGroup, callsignGroup, passwordGroup, dmrIdGroup, saveUserGroup, scaleGroup, clockModeGroup, mixerMiniGroup, txAudioModeGroup, rogerBeepToggleGroup, rogerBeepSpinnerGroup, rogerBeepVolumeGroup, meterAnticsGroup, pttKeyCodeGroup, testPttKeyGroup, hwPttGroup, totSecondsGroup, dtxGroup, checkUpdateGroup, pttVisibleGroup, pttHoldModeGroup, updateDbGroup, openDisplayPageGroup, aboutUsGroup, l_2.B(btnSaveConfig)});
                            ArrayList filteredGroups = new ArrayList(g_2.R(groups));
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
                            // allButtons is read without a null check, unlike the other fields.
                            ArrayList allButtons = mainActivity.allButtons;
                            ImageButton btnPowerShutdown = mainActivity.btnPowerShutdown;
                            if (btnPowerShutdown == null) {
                                d_2.h("btnPowerShutdown");
                                throw null;
                            }
                            ImageButton btnMuteAudio = mainActivity.btnMuteAudio;
                            if (btnMuteAudio == null) {
                                d_2.h("btnMuteAudio");
                                throw null;
                            }
                            Button btnConnect = mainActivity.btnConnect;
                            if (btnConnect == null) {
                                d_2.h("btnConnect");
                                throw null;
                            }
                            Button btnOpenSettings = mainActivity.btnOpenSettings;
                            if (btnOpenSettings == null) {
                                d_2.h("btnOpenSettings");
                                throw null;
                            }
                            List mainGroups = l_2.B(e_2.b0(allButtons, f.P(new View[]{btnPowerShutdown, btnMuteAudio, btnConnect, btnOpenSettings})));
                            Button btnPtt = mainActivity.btnPtt;
                            if (btnPtt == null) {
                                d_2.h("btnPtt");
                                throw null;
                            }
                            // btnPtt is added after the main buttons, so it only gets focus when
                            // none of those is usable.
                            ArrayList pageGroups = e_2.b0(mainGroups, l_2.B(l_2.B(btnPtt)));
                            ArrayList filteredGroups = new ArrayList(g_2.R(pageGroups));
                            Iterator groupIterator = pageGroups.iterator();
                            while (groupIterator.hasNext()) {
                                Iterable group = (Iterable) groupIterator.next();
                                ArrayList usableViews = new ArrayList();
                                Iterator viewIterator = group.iterator();
                                while (viewIterator.hasNext()) {
                                    Object item = viewIterator.next();
                                    View candidate = (View) item;
                                    // This is the same usable-view test as on the other pages, so
                                    // the main page follows the same rules.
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
                // If no group survived filtering, nothing is focused and no exception is thrown.
                // Both results are checked for null first.
                List firstGroup = (List) e_2.V(focusGroups);
                if (firstGroup != null) {
                    View firstView = (View) e_2.V(firstGroup);
                    if (firstView != null) {
                        firstView.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int[] optionsForWeather = MainActivity.durationOptions;
                d_2.e(mainActivity, "this$0");
                mainActivity.isWeatherVisible = false;
                mainActivity.refreshOnlineUsers();
                return;
            case 4:
                int[] optionsForTimeout = MainActivity.durationOptions;
                boolean isTransmitting;
                // In bridge mode, "transmitting" means the session's fastMode. A null session
                // counts as not transmitting.
                if (mainActivity.connectionMode == BridgeMode.DMRID_BRIDGE) {
                    BridgeClient bridgeClient = mainActivity.activeSession;
                    isTransmitting = bridgeClient != null && bridgeClient.fastMode;
                } else {
                    UsrpClient usrpClient = mainActivity.client;
                    // In any mode other than the bridge mode, a client must exist. Without one,
                    // this branch throws instead of skipping the timeout.
                    if (usrpClient == null) {
                        d_2.h("client");
                        throw null;
                    }
                    isTransmitting = usrpClient.transmitting;
                }
                // The timeout only acts if transmission is still running. If the timer fires after
                // TX has already ended, this branch does nothing.
                if (isTransmitting) {
                    // isConnected is cleared before stopPtt() runs, so stopPtt() already sees the
                    // cleared flag.
                    mainActivity.isConnected = false;
                    mainActivity.stopPtt();
                    // 1 is Toast.LENGTH_LONG. The message is formatted with the current
                    // cooldownSeconds.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.msg_tot_expired, Integer.valueOf(mainActivity.cooldownSeconds)), 1).show();
                    Handler handler = mainActivity.uiHandler;
                    try {
                        // ToneGenerator takes a volume from 0 to 100, and 95 is near the maximum.
                        // Its constructor throws a RuntimeException when it cannot get an audio
                        // resource, which is why it sits inside this try.
                        ToneGenerator toneGenerator = new ToneGenerator(5, 95);
                        // The tone lasts 120 ms. The first task is posted at 170 ms, leaving a 50
                        // ms gap, and the second at 340 ms, another 170 ms later. Both receive the
                        // same generator instance.
                        toneGenerator.startTone(28, 120);
                        handler.postDelayed(new ToneTask(toneGenerator, 2), 170L);
                        handler.postDelayed(new ToneRunnable(toneGenerator, mainActivity, 1), 340L);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            case 5:
                int[] optionsForRx = MainActivity.durationOptions;
                // setTxActive(false) is only called while rxActive is true. Otherwise this action
                // does nothing.
                if (mainActivity.rxActive) {
                    mainActivity.setTxActive(false);
                    return;
                }
                return;
            case 6:
                int[] optionsForHold = MainActivity.durationOptions;
                // PTT is only stopped here in hold mode. In any other mode this action does
                // nothing.
                if (mainActivity.pttHoldMode) {
                    mainActivity.stopPtt();
                    return;
                }
                return;
            case 7:
                // setTxActive(true) is only called when rxActive is false. The callback below is
                // rescheduled either way.
                if (!mainActivity.rxActive) {
                    mainActivity.setTxActive(true);
                }
                // Removing the callback before posting keeps at most one copy pending. Repeated
                // runs push it back, so it fires 800 ms after the last run, not after the first.
                mainActivity.uiHandler.removeCallbacks(mainActivity.secondSubmitHelper);
                mainActivity.uiHandler.postDelayed(mainActivity.secondSubmitHelper, 800L);
                return;
            default:
                // Every code outside 0 to 7 lands here and toggles PTT.
                d_2.e(mainActivity, "this$0");
                int[] optionsForToggle = MainActivity.durationOptions;
                mainActivity.togglePtt();
                return;
        }
    }
}
