/*
 * Runnable that brings the on-air indicators in line with one on-air value. It restyles the
 * receive dot, shows or hides the on-air badge, starts or stops the pulsing border of the on-air
 * box, and refreshes the PTT, DX path and duration displays. Every view it touches must already be
 * initialised on the activity, or it throws. The pulse animator is kept on the activity, and
 * checking it stops a second pulse from starting while one is running.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Applies an on-air state change to the UI. A positive duration, in seconds, is written into the
 * cached history entry for the callsign shown on air.
 */
public final class OnAirStateUpdater implements Runnable {
    public final MainActivity activity;
    public final Integer durationSec;
    public final boolean onAir;

    /**
     * durationSec may be null; only a value above zero leads to the history update.
     */
    public OnAirStateUpdater(MainActivity activity, boolean onAir, Integer durationSec) {
        this.activity = activity;
        this.onAir = onAir;
        this.durationSec = durationSec;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        View view = mainActivity.dotRx;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dotRx");
            throw null;
        }
        boolean onAir = this.onAir;
        // The dot gets the green colour string together with the on-air flag; how it looks when
        // off is decided inside styleIndicatorDot.
        mainActivity.styleIndicatorDot(view, onAir, "#00FF41");
        View badge = mainActivity.txtOnAirBadge;
        if (badge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtOnAirBadge");
            throw null;
        }
        // The badge shows only when on air and the detail group is itself visible.
        int visibility;
        if (onAir) {
            View detail = mainActivity.groupOnAirDetail;
            if (detail == null) {
                Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                throw null;
            }
            if (detail.getVisibility() == View.VISIBLE) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        badge.setVisibility(visibility);
        if (onAir) {
            View detail = mainActivity.groupOnAirDetail;
            if (detail == null) {
                Intrinsics.throwUninitializedPropertyAccessException("groupOnAirDetail");
                throw null;
            }
            if (detail.getVisibility() == View.VISIBLE) {
                // Pulse the on-air box border unless a pulse is already running
                ValueAnimator valueAnimator = mainActivity.pulseAnimator;
                if (valueAnimator == null || !valueAnimator.isRunning()) {
                    GradientDrawable gradientDrawable = mainActivity.boxOnAirBackground;
                    // Without the box drawable no pulse starts, though the badge has already been
                    // set above.
                    if (gradientDrawable != null) {
                        // The border width is 1.5 density-independent pixels converted to whole
                        // pixels by truncation. For example, density 2.0 gives 3 px, and density
                        // 1.5 gives 2.25, which becomes 2 px.
                        int strokePx = (int) (mainActivity.getResources().getDisplayMetrics().density * 1.5f);
                        int colorIdle = ContextCompat.getColor(mainActivity, R.color.on_air_border_idle);
                        int colorPulse = ContextCompat.getColor(mainActivity, R.color.on_air_border_pulse);
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        // The value goes 0 to 1 to 0 over each 1200 ms cycle, repeating until
                        // stopped.
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
                        animator.setDuration(1200L);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        // Each animation frame goes to a StrokeColorUpdater built from the
                        // evaluator, both border colours, the box drawable and the stroke width.
                        animator.addUpdateListener(new StrokeColorUpdater(evaluator, colorIdle, colorPulse, gradientDrawable, strokePx));
                        animator.start();
                        mainActivity.pulseAnimator = animator;
                        // CollectionsKt.plus returns a new list with the animator appended, and
                        // that list replaces animatorList.
                        mainActivity.animatorList = CollectionsKt.plus((Collection) mainActivity.animatorList, animator);
                    }
                }
            } else {
                // When on air but with the detail group hidden, any running pulse is stopped,
                // matching the hidden badge.
                mainActivity.stopBorderAnimation();
            }
        } else {
            mainActivity.stopBorderAnimation();
        }
        // These refreshes run on every state change, whether or not the duration branch below
        // applies.
        mainActivity.updatePttEnabled();
        mainActivity.updateDxPathDirection();
        mainActivity.updateDurationText();
        Integer durationSec = this.durationSec;
        if (durationSec != null && durationSec.intValue() > 0) {
            TextView textView = mainActivity.txtOnAirCallsign;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtOnAirCallsign");
                throw null;
            }
            // The callsign is read back from the on-screen text, so the history update follows
            // whatever that view shows right now.
            String shownCallsign = StringsKt.trim(textView.getText().toString()).toString();
            // Blank text or a lone dash counts as no callsign, and the update is skipped.
            if (!StringsKt.isBlank(shownCallsign) && !shownCallsign.equals("-")) {
                LinkedHashMap history = mainActivity.onAirHistory;
                // The lookup key is trimmed and upper-cased with the root locale; for example, "
                // ab1cd " becomes "AB1CD".
                String key = StringsKt.trim(shownCallsign).toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key, "toUpperCase(...)");
                if (!StringsKt.isBlank(key)) {
                    OnAirHistoryEntry entry = (OnAirHistoryEntry) history.get(key);
                    if (entry != null) {
                        String callsign = entry.callsign;
                        String name = entry.name;
                        String province = entry.province;
                        String timeStr = entry.timeStr;
                        long timestampMs = entry.timestampMs;
                        Integer txDurationSec = entry.txDurationSec;
                        Intrinsics.checkNotNullParameter(callsign, "callsign");
                        // The entry is rebuilt with the duration in place of its old value and every
                        // other field kept. Only an existing entry is replaced; nothing is
                        // inserted for an unknown callsign, and only a replacement refreshes
                        // online users.
                        history.put(key, new OnAirHistoryEntry(callsign, name, province, timeStr, timestampMs, durationSec, txDurationSec));
                        mainActivity.refreshOnlineUsers();
                        return;
                    }
                }
            }
        }
    }
}
