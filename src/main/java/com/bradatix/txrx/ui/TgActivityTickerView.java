/*
 * Draws a pulsing ring around a solid dot, with the active count and a fixed label to its right. A
 * self-reposting runnable redraws every REFRESH_INTERVAL_MS while the view is attached and
 * enabled. setTickerModeEnabled restarts the pulse clock in startTime, and setActiveCount changes
 * only the number drawn and the colour choice. onDraw measures wall-clock time since startTime, so
 * the ring's phase follows elapsed time, not the number of frames drawn.
 */
package com.bradatix.txrx.ui;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Activity ticker: shows an active count next to a pulsing ring. The ring and
 * text use a bright green while the count is above zero and a muted green otherwise.
 *
 * Visibility is managed entirely by {@link #setTickerModeEnabled(boolean)}.
 */
public final class TgActivityTickerView extends View {

    public final long REFRESH_INTERVAL_MS = 50L; // ~20fps animation tick
    
    public final Paint ringPaint;
    public final Paint dotPaint;
    public final Paint countPaint;
    public final Paint labelPaint;

    public final int activeColor = Color.rgb(0, 255, 65);   // #00FF41
    public final int idleColor = Color.rgb(46, 138, 46);    // muted

    public int activeCount = 0;
    /**
     * Set at construction and reset each time the ticker is enabled, so every enable starts a
     * fresh ring cycle.
     */
    public long startTime = System.currentTimeMillis();

    public boolean tickerEnabled = false;
    public boolean attached = false;

    public TgActivityTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setTypeface(Typeface.MONOSPACE);
        countPaint.setTextAlign(Paint.Align.LEFT);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(Typeface.MONOSPACE);
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void setTickerModeEnabled(boolean enabled) {
        if (tickerEnabled == enabled) return;
        tickerEnabled = enabled;
        setVisibility(enabled ? VISIBLE : GONE);
        // Removing before posting keeps at most one refresh chain queued.
        removeCallbacks(refreshRunnable);
        if (enabled) {
            startTime = System.currentTimeMillis();
            // If the view is not attached yet, onAttachedToWindow starts the loop instead.
            if (isAnimating()) {
                post(refreshRunnable);
            }
        }
        invalidate();
    }

    public void setActiveCount(int count) {
        // The count is not clamped; zero or negative values are printed as given and drawn in
        // idleColor.
        if (activeCount == count) return;
        activeCount = count;
        invalidate();
    }
    
    public boolean isAnimating() {
        return attached && tickerEnabled;
    }

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnimating()) return;
            invalidate();
            postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        removeCallbacks(refreshRunnable);
        if (isAnimating()) {
            post(refreshRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float w = getWidth();
        final float h = getHeight();
        if (w <= 0 || h <= 0) return;

        final long now = System.currentTimeMillis();
        final float t = (now - startTime) / 1000f;

        final float cx = w * 0.22f;
        final float cy = h * 0.5f;
        // The radius fits the tighter axis: with w = 300 and h = 100, min(60, 42) gives 42.
        final float baseR = Math.min(w * 0.20f, h * 0.42f);

        final int color = (activeCount > 0) ? activeColor : idleColor;

        // cycle runs from 0 to 1 every 1.6 s, the ring growing from 0.35 to 1.0 of baseR while its
        // alpha falls from 200 to 0. At t = 0.8 s, cycle is 0.5, the radius 0.675 of baseR and the
        // alpha 100.
        float cycle = (t % 1.6f) / 1.6f;
        ringPaint.setColor(color);
        int ringAlpha = (int) (200 * (1f - cycle));
        ringPaint.setAlpha(RangesKt.coerceIn(ringAlpha, 0, 200));
        ringPaint.setStrokeWidth(h * 0.05f);
        canvas.drawCircle(cx, cy, baseR * (0.35f + 0.65f * cycle), ringPaint);

        dotPaint.setColor(color);
        // setColor also resets alpha, so each paint sets its alpha after its colour.
        dotPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, baseR * 0.30f, dotPaint);

        // Text starts 6% of the width past the ring's largest radius.
        float textX = cx + baseR + w * 0.06f;

        countPaint.setColor(color);
        countPaint.setFakeBoldText(true);
        countPaint.setTextSize(h * 0.42f);
        countPaint.setShadowLayer(h * 0.12f, 0f, 0f, color);
        String countText = String.valueOf(activeCount);
        Paint.FontMetrics fm = countPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean puts the text's
        // vertical centre at 44% of height rather than its baseline.
        float countBaseline = h * 0.44f - ((fm.ascent + fm.descent) / 2f);
        canvas.drawText(countText, textX, countBaseline, countPaint);

        labelPaint.setColor(color);
        labelPaint.setAlpha(210);
        labelPaint.setFakeBoldText(false);
        labelPaint.setTextSize(h * 0.20f);
        labelPaint.setLetterSpacing(0.04f);
        Paint.FontMetrics lfm = labelPaint.getFontMetrics();
        // The same centring puts the label's middle at 86% of height.
        float labelBaseline = h * 0.86f - ((lfm.ascent + lfm.descent) / 2f);
        canvas.drawText("AKTIF", textX, labelBaseline, labelPaint);
    }
}
