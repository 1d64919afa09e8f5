/*
 * Applies one change of on-air state to MainActivity. It restyles the transmit dot and refreshes
 * the DX direction and duration text. For a positive duration, it then records that duration in
 * onAirHistory under the own profile callsign, keeping the name, province and receive duration of
 * any earlier entry. A switch from off-air to on-air shows the typed callsign and, when the own
 * coordinates are known, starts a reverse geocode thread. A switch from on-air to off-air either
 * redisplays the current talker or resets to standby. Each switch increments requestCounter, the
 * on-air one only when the typed callsign is non-blank.
 */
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

public final class TxStateUpdater implements Runnable {
    public final MainActivity activity;
    public final boolean onAir;
    public final Integer durationSec;
    /**
     * The new state (onAir) and the previous state (wasOnAir) together pick which transition the
     * end of run handles.
     */
    public final boolean wasOnAir;

    public TxStateUpdater(MainActivity activity, boolean onAir, Integer durationSec, boolean wasOnAir) {
        this.activity = activity;
        this.onAir = onAir;
        this.durationSec = durationSec;
        this.wasOnAir = wasOnAir;
    }

    @Override
    public final void run() {
        boolean onAir = this.onAir;
        MainActivity activity = this.activity;
        AtomicLong requestCounter = activity.requestCounter;

        View view = activity.dotTx;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dotTx");
            throw null;
        }
        // The dot follows onAir on every run, even when no transition applies.
        activity.styleIndicatorDot(view, onAir, "#FF0000");
        activity.updateDxPathDirection();
        activity.updateDurationText();

        Integer durationSec = this.durationSec;
        // A null or non-positive duration leaves the history untouched.
        if (durationSec != null && durationSec.intValue() > 0) {
            LinkedHashMap history = activity.onAirHistory;

            SavedIdentity savedIdentity = AppPrefs.getTgProfile(activity, activity.getSelectedTg().id);
            String profileCallsign = savedIdentity != null ? savedIdentity.callsign : null;
            if (profileCallsign == null) profileCallsign = "PC00CA";

            // Example: a profile callsign " ab1 " becomes the key "AB1". A blank key skips the
            // history update.
            String key = StringsKt.trim(profileCallsign).toString().toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(key, "toUpperCase(...)");
            if (!StringsKt.isBlank(key)) {
                // Removing before putting moves the key to the end of the LinkedHashMap's
                // insertion order, so the latest transmitter comes last.
                OnAirHistoryEntry entry = (OnAirHistoryEntry) history.remove(key);
                long currentTimeMillis = System.currentTimeMillis();

                String name = entry != null ? entry.name : null;
                if (name == null) name = "";
                String province = entry != null ? entry.province : null;
                if (province == null) province = "";

                String timeStr = activity.timeFormat.format(new Date(currentTimeMillis));
                Intrinsics.checkNotNullExpressionValue(timeStr, "format(...)");

                // The receive duration carries over from the old entry, while durationSec is
                // stored as the new last value.
                Integer rx = entry != null ? entry.rxDurationSec : null;
                history.put(key, new OnAirHistoryEntry(key, name, province, timeStr, currentTimeMillis, rx, durationSec));

                activity.refreshOnlineUsers();
                // The ticker count is refreshed only while the top panel is in TICKER mode.
                if (activity.lcdTopMode == InfoPanelMode.TICKER) {
                    activity.updateTickerCount();
                }
            }
        }

        boolean wasOnAir = this.wasOnAir;
        // The off-to-on branch always returns, so the off-air handling below never runs for it.
        if (onAir && !wasOnAir) {
            EditText editText = activity.editCallsign;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editCallsign");
                throw null;
            }
            String callsign = StringsKt.trim(editText.getText().toString()).toString();
            // A blank typed callsign leaves the on-air labels and requestCounter unchanged.
            if (!StringsKt.isBlank(callsign)) {
                requestCounter.incrementAndGet();
                View onAirLabel = activity.txtOnAirLabel;
                if (onAirLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirLabel");
                    throw null;
                }
                onAirLabel.setVisibility(View.GONE);
                View onAirDetail = activity.groupOnAirDetail;
                if (onAirDetail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                    throw null;
                }
                onAirDetail.setVisibility(View.VISIBLE);
                View onAirBadge = activity.txtOnAirBadge;
                if (onAirBadge == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirBadge");
                    throw null;
                }
                onAirBadge.setVisibility(View.VISIBLE);

                TextView textView = activity.txtOnAirCallsign;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                    throw null;
                }
                String shownCallsign = callsign.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(shownCallsign, "toUpperCase(...)");
                textView.setText(shownCallsign);

                Double latitude = activity.ownLatitude;
                Double longitude = activity.ownLongitude;

                if (latitude != null && longitude != null) {
                    // Kotlin's thread starts it immediately as a non-daemon thread with default
                    // priority (-1), keeping the lookup off the calling thread.
                    ThreadsKt.thread(true, false, null, "own-weather-geocode", -1, new ReverseGeocodeTask(activity, latitude.doubleValue(), longitude.doubleValue()));
                    return;
                }
            }
            return;
        }

        // Only the on-to-off transition continues past here. An unchanged state in either
        // direction ends the run.
        if (onAir || !wasOnAir) return;

        requestCounter.incrementAndGet();
        Lambda activeConnection = activity.redisplayTalker;
        Unit unit;
        // When redisplayTalker is set it is invoked, and standby is reset only when it is null.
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
