package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.concurrent.ThreadsKt;
import app.prefs.AppPrefs;
import app.prefs.InfoPanelMode;
import app.prefs.SavedIdentity;
import com.bradatix.txrx.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Applies a transmit-state change: styles the TX dot, records an on-air history entry, and handles
 * the off-air to on-air and on-air to off-air transitions.
 */
public final class TxStateUpdater implements Runnable {
    public final MainActivity activity;
    public final boolean onAir;
    public final Integer count;
    public final boolean wasOnAir;

    public TxStateUpdater(MainActivity activity, boolean onAir, Integer count, boolean wasOnAir) {
        this.activity = activity;
        this.onAir = onAir;
        this.count = count;
        this.wasOnAir = wasOnAir;
    }

    @Override
    public final void run() {
        boolean onAir = this.onAir;
        MainActivity activity = this.activity;
        AtomicLong atomicLong = activity.requestCounter;

        View view = activity.dotTx;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dotTx");
            throw null;
        }
        activity.styleButtonBackground(view, onAir, "#FF0000");
        activity.updateDxPathDirection();
        activity.updateDurationText();

        Integer num = this.count;
        // A null or non-positive count leaves the history untouched.
        if (num != null && num.intValue() > 0) {
            LinkedHashMap linkedHashMap = activity.fourthCache;

            SavedIdentity savedIdentity = AppPrefs.getTgProfile(activity, activity.getSelectedTg().id);
            String str = savedIdentity != null ? savedIdentity.callsign : null;
            // Fallback callsign used when no profile is saved for the selected TG.
            if (str == null) str = "PC00CA";

            String upperCase = StringsKt.trim(str).toString().toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            if (!StringsKt.isBlank(upperCase)) {
                // Removing and re-putting moves the key to the end of the LinkedHashMap insertion
                // order, so the newest entry comes last. Name, province and rxDurationSec carry
                // over from the old entry, or are empty strings and null if there was none.
                OnAirHistoryEntry entry = (OnAirHistoryEntry) linkedHashMap.remove(upperCase);
                long currentTimeMillis = System.currentTimeMillis();

                String name = entry != null ? entry.name : null;
                if (name == null) name = "";
                String province = entry != null ? entry.province : null;
                if (province == null) province = "";

                String format = activity.timeFormat.format(new Date(currentTimeMillis));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");

                Integer rx = entry != null ? entry.rxDurationSec : null;
                linkedHashMap.put(upperCase, new OnAirHistoryEntry(upperCase, name, province, format, currentTimeMillis, rx, num));

                activity.refreshOnlineUsers();
                if (activity.displayMode == InfoPanelMode.TICKER) {
                    activity.updateTickerCount();
                }
            }
        }

        boolean z2 = this.wasOnAir;
        // Off-air to on-air: shows the on-air detail with the callsign typed in editCallsign. A
        // blank field shows nothing and leaves requestCounter unchanged.
        if (onAir && !z2) {
            EditText editText = activity.editCallsign;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                throw null;
            }
            String callsign = StringsKt.trim(editText.getText().toString()).toString();
            if (!StringsKt.isBlank(callsign)) {
                atomicLong.incrementAndGet();
                View view2 = activity.txtOnAirLabel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirLabel");
                    throw null;
                }
                view2.setVisibility(View.GONE);
                View view3 = activity.groupOnAirDetail;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                    throw null;
                }
                view3.setVisibility(View.VISIBLE);
                View view4 = activity.txtOnAirBadge;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirBadge");
                    throw null;
                }
                view4.setVisibility(View.VISIBLE);

                TextView textView = activity.txtOnAirCallsign;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                String upperCase2 = callsign.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                textView.setText(upperCase2);

                Double d = activity.lastFrequency;
                Double d2 = activity.lastLongitude;

                // Reverse geocoding starts only when both stored values are non-null.
                if (d != null && d2 != null) {
                    ThreadsKt.thread(true, false, null, "own-weather-geocode", -1, new ReverseGeocodeTask(activity, d.doubleValue(), d2.doubleValue()));
                    return;
                }
            }
            return;
        }

        // Same state before and after (on to on, or off to off) ends here. Only the on-air to
        // off-air case continues.
        if (onAir || !z2) return;

        atomicLong.incrementAndGet();
        Lambda activeConnection = activity.activeConnection;
        Unit unit;
        // An active connection callback handles the end of transmission. Only when none is set
        // does the activity reset to standby.
        if (activeConnection != null) {
            ((Function0) activeConnection).invoke();
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            activity.resetToStandby();
        }
    }
}
