/*
 * Runnable that carries one of three UI jobs, chosen by mode. Mode 0 shows a callsign taken from a
 * packet as on air, or returns the screen to standby when the callsign is blank. Mode 1 is the
 * long-press handler for a TG slot button. Any other mode applies a weather result to the LCD
 * view. run() casts payload without checking, so the payload type must match the mode; a
 * mismatched pair throws ClassCastException.
 */
package app.ui;

import android.widget.Toast;

import app.prefs.AppPrefs;
import app.prefs.TalkgroupConfig;
import app.prefs.TalkgroupPresets;
import app.ui.metrics.LcdState;
import app.weather.CallsignResult;
import app.weather.WeatherCondition;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.ui.WeatherLcdView;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.text.StringsKt;

public final class ActivityTask implements Runnable {
    /**
     * Typed as Object because it holds a String in mode 0, a BooleanRef in mode 1 and a
     * CallsignResult in the weather mode.
     */
    public final Object payload;
    public final MainActivity activity;
    public final int mode;
    /**
     * A 1-based TG slot number in modes 0 and 1, so slot 1 reads presets[0]; the weather
     * constructor reuses it as a request number.
     */
    public final int slot;

    /**
     * Constructor for modes 0 and 1; the argument order puts slot before mode.
     */
    public ActivityTask(Serializable payload, MainActivity activity, int slot, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.activity = activity;
        this.slot = slot;
    }

    /**
     * Weather constructor, fixed to mode 2. Here slot carries the request number that run()
     * compares with activity.weatherRequestId, not a TG slot.
     */
    public ActivityTask(int slot, MainActivity activity, CallsignResult weatherInfo) {
        this.mode = 2;
        this.slot = slot;
        this.activity = activity;
        this.payload = weatherInfo;
    }

    @Override
    public final void run() {
        final Object payload = this.payload;
        final MainActivity activity = this.activity;
        final int slot = this.slot;
        switch (mode) {
            case 0:
                showCallsignOnAir((String) payload, activity, slot);
                return;
            case 1:
                editSlot((BooleanRef) payload, activity, slot);
                return;
            default:
                CallsignResult result = (CallsignResult) payload;
                // only the latest weather request may update the display
                if (slot == activity.weatherRequestId) {
                    // A null result means the lookup failed. The LCD switches to ERROR and its
                    // frame callback is removed, so no animation keeps running over the error
                    // state.
                    if (result == null) {
                        WeatherLcdView lcd = activity.weatherLcd;
                        lcd.state = LcdState.ERROR;
                        lcd.removeCallbacks(lcd.frameRunnable);
                        lcd.invalidate();
                        return;
                    }
                    WeatherLcdView lcd = activity.weatherLcd;
                    lcd.state = LcdState.SHOWING;
                    int code = result.code;
                    WeatherCondition condition;
                    // Numeric condition codes are grouped into the view's condition set. For
                    // example, code 2 gives PARTLY_CLOUDY, while an unlisted code such as 50 falls
                    // to the default CLOUDY.
                    switch (code) {
                        case 0:
                            condition = WeatherCondition.CLEAR;
                            break;
                        case 1:
                        case 2:
                            condition = WeatherCondition.PARTLY_CLOUDY;
                            break;
                        case 3:
                            condition = WeatherCondition.CLOUDY;
                            break;
                        case 45:
                        case 48:
                            condition = WeatherCondition.FOG;
                            break;
                        case 51:
                        case 53:
                        case 55:
                        case 56:
                        case 57:
                            condition = WeatherCondition.DRIZZLE;
                            break;
                        case 61:
                        case 63:
                        case 80:
                        case 81:
                        case 82:
                        case 65:
                        case 66:
                        case 67:
                            condition = WeatherCondition.RAIN;
                            break;
                        case 71:
                        case 73:
                        case 75:
                        case 77:
                        case 85:
                        case 86:
                            condition = WeatherCondition.SNOW;
                            break;
                        case 95:
                        case 96:
                        case 99:
                            condition = WeatherCondition.THUNDERSTORM;
                            break;
                        default:
                            condition = WeatherCondition.CLOUDY;
                            break;
                    }
                    lcd.condition = condition;
                    lcd.daytime = result.isDay;
                    double d = result.temperature;
                    // Rounds to whole degrees, and Locale.US keeps the digits the same whatever
                    // the device locale; 23.6 becomes "24°C".
                    lcd.text = String.format(Locale.US, "%.0f°C", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1));
                    // Restarts the animation clock from now. The callback is removed before any
                    // new post so two frame loops can't run at once, and it is reposted only when
                    // the view says it should animate.
                    lcd.startTime = System.currentTimeMillis();
                    lcd.removeCallbacks(lcd.frameRunnable);
                    if (lcd.shouldAnimate()) {
                        lcd.post(lcd.frameRunnable);
                    }
                    lcd.invalidate();
                    return;
                }
                return;
        }
    }

    /**
     * A non-blank callsign is shown as the on-air talker and stored as redisplayTalker for later
     * redraws. It is also added to the log, the ticker and the callsign info, with the slot passed
     * as text.
     */
    private static void showCallsignOnAir(String callsignFromPacket, MainActivity activity, int slot) {
        if (!StringsKt.isBlank(callsignFromPacket)) {
            activity.showOnAirCallsign(callsignFromPacket);
            activity.redisplayTalker = new MainActivityAction(activity, callsignFromPacket, 4);
            activity.appendLog(callsignFromPacket, "");
            activity.addTickerEntry(callsignFromPacket, "", "");
            activity.updateCallsignInfo(callsignFromPacket, String.valueOf(slot));
            AbstractMap map = activity.reflectorLogEntries;
            // The lookup key is trimmed and upper-cased with Locale.ROOT, so " abc " matches the
            // key "ABC". A callsign with no entry in reflectorLogEntries gets an extra event-log
            // line saying it went on air without a join report.
            String key = StringsKt.trim(callsignFromPacket).toString().toUpperCase(Locale.ROOT);
            if (!map.containsKey(key)) {
                activity.appendEventLog(callsignFromPacket, callsignFromPacket.concat(" terdeteksi ON AIR (belum ada laporan join)"));
            }
        } else {
            activity.resetToStandby();
        }
    }

    // long press on a slot button: open the editor for the slot's TG
    private static void editSlot(BooleanRef handled, MainActivity activity, int slot) {
        // Marks the long press as handled before any early return, so any holder of the same
        // BooleanRef can tell the press was consumed.
        handled.element = true;
        // Slots can't be edited while connected; the user only gets a toast.
        if (activity.connected) {
            Toast.makeText(activity, "Putuskan koneksi dulu sebelum mengedit TG di slot ini.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to the built-in preset at index slot - 1. getOrNull yields null when the slot
        // lies past the end of the preset list, which leaves no TG.
        String tgId = activity.getSlotTgId(slot);
        if (tgId == null) {
            TalkgroupConfig preset = (TalkgroupConfig) CollectionsKt.getOrNull(TalkgroupPresets.presets, slot - 1);
            if (preset != null) {
                tgId = preset.id;
            } else {
                tgId = null;
            }
        }
        if (tgId != null) {
            // Linear search for the TG id in tgList; index ends as -1 when no entry matches.
            Iterator iterator = activity.tgList.iterator();
            int index = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1;
                    break;
                }
                if (Intrinsics.areEqual(((TalkgroupConfig) iterator.next()).id, tgId)) {
                    break;
                }
                index++;
            }
            // The saved id no longer exists in tgList, so the slot mapping is removed and the
            // editor opens blank for a new choice.
            if (index < 0) {
                AppPrefs.removeTgSlot(activity, slot);
                Toast.makeText(activity,
                        "TG tersimpan di slot ini sudah tidak tersedia lagi - slot dikosongkan, silakan isi TG baru.",
                        Toast.LENGTH_LONG).show();
                activity.openTgEditor(Integer.valueOf(slot), null, activity.llPage1);
                return;
            }
            activity.openTgEditor(Integer.valueOf(slot), tgId, activity.llPage1);
            return;
        }
        activity.openTgEditor(Integer.valueOf(slot), null, activity.llPage1);
    }
}
