/*
 * Draws an LCD-style weather readout: three dots while LOADING, and while SHOWING an animated
 * condition icon on the left with text on the right. Every animation reads seconds elapsed since
 * startTime. A runnable invalidates every 50 ms for as long as shouldAnimate holds: attached,
 * weather mode on, and state SHOWING. The loop is started only from setWeatherModeEnabled and
 * onAttachedToWindow, and it stops itself when the condition fails. All shape helpers share one
 * Paint, so each sets the style and colour it needs, and the loops that change alpha reset it to
 * 255 afterwards.
 */
package com.bradatix.txrx.ui;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.weather.WeatherCondition;

import app.ui.metrics.LcdState;

public final class WeatherLcdView extends View {
    /**
     * 50 ms gives about 20 frames per second.
     */
    public final long frameDelay = 50L;
    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Once shouldAnimate is false the runnable stops reposting, which ends the loop.
            if (!shouldAnimate()) return;
            invalidate();
            postDelayed(this, frameDelay);
        }
    };

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int sunColor = Color.rgb(255, 213, 26);
    public final int moonColor = Color.rgb(242, 242, 230);
    public final int cloudLightColor = Color.rgb(255, 255, 255);
    public final int cloudColor = Color.rgb(216, 226, 236);
    public final int rainColor = Color.rgb(10, 42, 94);
    public final int snowColor = Color.rgb(255, 255, 255);
    public final int lightningColor = Color.rgb(255, 230, 0);
    /**
     * Default gold; it is also the colour of the text's glow shadow.
     */
    public int tempTextColor = DEFAULT_TEMP_TEXT_COLOR;
    public final int windColor = Color.rgb(234, 239, 245);

    public LcdState state = LcdState.IDLE;
    public WeatherCondition condition = WeatherCondition.CLEAR;
    public boolean daytime = true;
    public String text = "";
    public boolean weatherModeEnabled = false;
    /**
     * Reference point for the elapsed seconds that drive every icon animation.
     */
    public long startTime = 0L;
    public boolean attached = false;

    public WeatherLcdView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

        // Monospace, left-aligned text starts at 44% of the width, just right of the icon.
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    public final void setTempTextColor(int color) {
        if (tempTextColor == color) return;
        tempTextColor = color;
        invalidate();
    }

    public final void setWeatherModeEnabled(boolean enabled) {
        if (weatherModeEnabled == enabled) return;
        weatherModeEnabled = enabled;
        // GONE removes the view from layout while weather mode is off; the old loop is cancelled
        // before any new one is posted.
        setVisibility(enabled ? VISIBLE : GONE);
        removeCallbacks(frameRunnable);
        if (enabled && shouldAnimate()) {
            post(frameRunnable);
        }
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // shouldAnimate reads this flag, so it has to be set before the check below.
        attached = true;
        removeCallbacks(frameRunnable);
        if (shouldAnimate()) {
            post(frameRunnable);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0f || height <= 0f) return;

        // Only LOADING draws dots and SHOWING draws icon and text; others leave the view empty.
        switch (state) {
            case LOADING: {
                // three dots while waiting
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(180, 255, 255, 255));
                // Example: height 100 and width 300 give radius 5 and dots at x = 134, 150 and 166
                // on y = 62, centred on the middle of the view.
                float radius = height * 0.05f;
                float centerY = height * 0.62f;
                float startX = width * 0.5f - height * 0.16f;
                float spacing = height * 0.16f;
                for (int i = 0; i < 3; i++) {
                    canvas.drawCircle(startX + spacing * i, centerY, radius, paint);
                }
                break;
            }
            case SHOWING: {
                // Seconds since startTime, shared by every helper so all the motion stays in step.
                float time = (System.currentTimeMillis() - startTime) / 1000f;
                // The icon sits in the left quarter, sized from the height so it fits short views.
                float iconCx = width * 0.24f;
                float iconCy = height * 0.48f;
                float iconSize = height * 0.28f;

                // Other conditions draw no icon, but the text is still drawn.
                switch (condition) {
                    case CLEAR:
                        // sun or moon
                        if (daytime) {
                            drawSun(canvas, iconCx, iconCy, iconSize, time);
                        } else {
                            drawMoon(canvas, iconCx, iconCy, iconSize, time);
                        }
                        break;
                    case PARTLY_CLOUDY: {
                        // sun or moon behind a cloud
                        if (daytime) {
                            // The sun (0.8) or moon (0.7) is shifted up and left and drawn first,
                            // so the cloud drawn next overlaps it.
                            drawSun(canvas, iconCx - iconSize * 0.25f, iconCy - iconSize * 0.15f, iconSize * 0.8f, time);
                        } else {
                            drawMoon(canvas, iconCx - iconSize * 0.25f, iconCy - iconSize * 0.15f, iconSize * 0.7f, time);
                        }
                        drawCloud(canvas, iconCx + iconSize * 0.2f, iconCy + iconSize * 0.28f, iconSize * 1.0f, time);
                        break;
                    }
                    case CLOUDY:
                        drawCloud(canvas, iconCx, iconCy, iconSize * 1.15f, time);
                        break;
                    case FOG: {
                        // drifting horizontal lines
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setColor(windColor);
                        int lines = 4;
                        for (int i = 0; i < lines; i++) {
                            // Four lines start 0.5 size above centre and are spaced 0.34 size
                            // apart; each has its own sway phase i and fades from alpha 230 to
                            // 155.
                            float y = (iconCy - iconSize * 0.5f) + iconSize * 0.34f * i;
                            float offsetX = (float) Math.sin(time * 0.8f + i) * iconSize * 0.18f;
                            paint.setStrokeWidth(iconSize * 0.16f);
                            paint.setAlpha(230 - i * 25);
                            canvas.drawLine(iconCx - iconSize * 0.9f + offsetX, y, iconCx + iconSize * 0.9f + offsetX, y, paint);
                        }
                        paint.setAlpha(255);
                        break;
                    }
                    case DRIZZLE:
                        drawCloud(canvas, iconCx, iconCy - iconSize * 0.15f, iconSize * 1.0f, time);
                        // Drizzle has 3 slower drops and rain has 5 faster ones; both start from
                        // the cloud's lower half.
                        drawRain(canvas, iconCx, iconCy + iconSize * 0.0f, iconSize, time, 3, false);
                        break;
                    case RAIN:
                        drawCloud(canvas, iconCx, iconCy - iconSize * 0.15f, iconSize * 1.0f, time);
                        drawRain(canvas, iconCx, iconCy + iconSize * 0.0f, iconSize, time, 5, true);
                        break;
                    case SNOW: {
                        // cloud with falling flakes
                        drawCloud(canvas, iconCx, iconCy - iconSize * 0.15f, iconSize * 1.0f, time);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(snowColor);
                        int flakes = 4;
                        float spread = iconSize * 1.5f;
                        for (int i = 0; i < flakes; i++) {
                            // Each flake loops top to bottom every 1/0.7 ≈ 1.43 s, staggered by a
                            // quarter cycle; i/3 puts the four flakes at 0, 1/3, 2/3 and 1 of the
                            // spread.
                            float down = ((i / (float) flakes) + time * 0.7f) % 1f;
                            float x = iconCx - spread / 2f + (i / 3f) * spread
                                    + (float) Math.sin(time * 2f + i) * iconSize * 0.15f;
                            float y = iconCy + iconSize * 0.35f + down * iconSize * 0.95f;
                            // Fades to about half opacity at the bottom of the fall, never below
                            // 80.
                            int alpha = (int) ((1f - down * 0.5f) * 255);
                            paint.setAlpha(RangesKt.coerceIn(alpha, 80, 255));
                            canvas.drawCircle(x, y, iconSize * 0.09f, paint);
                        }
                        paint.setAlpha(255);
                        break;
                    }
                    case THUNDERSTORM: {
                        // cloud with a flashing bolt
                        drawCloud(canvas, iconCx, iconCy - iconSize * 0.15f, iconSize * 1.05f, time);
                        // Bright yellow for the first 0.18 s of each 1.6 s cycle, dim amber
                        // otherwise.
                        boolean flash = (time % 1.6f) < 0.18f;
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(flash ? lightningColor : Color.argb(200, 199, 168, 0));
                        Path bolt = new Path();
                        bolt.moveTo(iconCx + iconSize * 0.18f, iconCy + iconSize * 0.15f);
                        bolt.lineTo(iconCx - iconSize * 0.12f, iconCy + iconSize * 0.55f);
                        bolt.lineTo(iconCx + iconSize * 0.05f, iconCy + iconSize * 0.55f);
                        bolt.lineTo(iconCx - iconSize * 0.2f, iconCy + iconSize * 1.05f);
                        bolt.lineTo(iconCx + iconSize * 0.32f, iconCy + iconSize * 0.42f);
                        bolt.lineTo(iconCx + iconSize * 0.08f, iconCy + iconSize * 0.42f);
                        bolt.close();
                        canvas.drawPath(bolt, paint);
                        break;
                    }
                    default:
                        break;
                }

                textPaint.setColor(tempTextColor);
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(height * 0.42f);
                // A zero-offset shadow in the text colour with radius 0.16×height produces the
                // glow.
                textPaint.setShadowLayer(height * 0.16f, 0f, 0f, tempTextColor);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // Centres the glyphs vertically; ascent is negative, so e.g. ascent -40, descent
                // 10 and height 100 give a baseline of 50 + 15 = 65.
                float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(text, width * 0.44f, baseline, textPaint);
                break;
            }
            default:
                break;
        }
    }

    public final void drawSun(Canvas canvas, float cx, float cy, float size, float time) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sunColor);
        float inner = size * 0.55f;
        // The rays turn 20° per second, with the eight rays 45° apart.
        float rotation = time * 20f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(i * 45.0 + rotation);
            float sx = (float) Math.cos(angle) * size * 0.95f + cx;
            float sy = (float) Math.sin(angle) * size * 0.95f + cy;
            // Each ray runs from 0.95 to 1.5 times size, outside the 0.68 disc; drawLine uses the
            // stroke width and cap even though the style is FILL.
            float reach = size * 0.95f + inner;
            float ex = (float) Math.cos(angle) * reach + cx;
            float ey = (float) Math.sin(angle) * reach + cy;
            paint.setStrokeWidth(size * 0.13f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(sx, sy, ex, ey, paint);
        }
        canvas.drawCircle(cx, cy, size * 0.68f, paint);
    }

    public final void drawMoon(Canvas canvas, float cx, float cy, float size, float time) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(moonColor);
        canvas.drawCircle(cx, cy, size * 0.62f, paint);
        // The crescent is formed by painting an offset blue circle over part of the pale disc.
        paint.setColor(Color.rgb(46, 160, 255));
        canvas.drawCircle(cx + size * 0.28f, cy - size * 0.12f, size * 0.55f, paint);
        float twinkle = 0.5f + 0.5f * (float) Math.sin(time * 3.0f);
        // Twinkle alpha swings between 0.3 and 1.0 (76 to 255) with a period of about 2.1 s.
        int alpha = (int) (RangesKt.coerceIn(twinkle, 0.3f, 1f) * 255);
        paint.setColor(Color.argb(alpha, 255, 255, 255));
        canvas.drawCircle(cx - size * 0.85f, cy - size * 0.75f, size * 0.09f, paint);
        canvas.drawCircle(cx - size * 0.55f, cy + size * 0.85f, size * 0.07f, paint);
    }

    public final void drawCloud(Canvas canvas, float cx, float cy, float size, float time) {
        // The whole cloud sways ±0.12 size with a period of about 10.5 s.
        float sway = (float) Math.sin(time * 0.6f) * size * 0.12f;
        float centerX = sway + cx;
        paint.setStyle(Paint.Style.FILL);
        // The darker back circles go first so the lighter front circles and base cover them.
        paint.setColor(cloudColor);
        canvas.drawCircle(centerX - size * 0.42f, cy + size * 0.12f, size * 0.42f, paint);
        canvas.drawCircle(centerX + size * 0.38f, cy + size * 0.16f, size * 0.38f, paint);
        paint.setColor(cloudLightColor);
        canvas.drawCircle(centerX - size * 0.15f, cy - size * 0.08f, size * 0.50f, paint);
        canvas.drawCircle(centerX + size * 0.32f, cy - size * 0.02f, size * 0.40f, paint);
        RectF base = new RectF(
            centerX - size * 0.85f,
            cy - size * 0.05f,
            centerX + size * 0.85f,
            cy + size * 0.55f
        );
        canvas.drawRoundRect(base, size * 0.32f, size * 0.32f, paint);
    }

    public final void drawRain(Canvas canvas, float cx, float cy, float size, float time, int drops, boolean heavy) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size * 0.10f);
        paint.setColor(rainColor);
        float fall = heavy ? 3.2f : 1.8f;
        float spread = size * 1.5f;
        for (int i = 0; i < drops; i++) {
            // Each drop loops every 1/fall seconds (about 0.31 s heavy, 0.56 s light), staggered
            // by 1/drops.
            float down = (1f / drops * i + time * fall) % 1f;
            // Max(1, drops-1) prevents division by zero with a single drop, which then sits at the
            // left edge; with 3 drops they fall at 0, 0.5 and 1 of the spread.
            float x = cx - spread / 2f + spread * (i / (float) Math.max(1, drops - 1));
            float y = cy + size * 0.35f + down * size * 0.90f;
            int alpha = (int) ((1f - down * 0.6f) * 255);
            // Fades by up to 60% toward the bottom, never below alpha 60.
            paint.setAlpha(RangesKt.coerceIn(alpha, 60, 255));
            canvas.drawLine(x, y, x - size * 0.12f, y + size * 0.28f, paint);
        }
        paint.setAlpha(255);
    }

    public final boolean shouldAnimate() {
        // All three conditions must hold for the frame loop to keep running.
        return attached && weatherModeEnabled && state == LcdState.SHOWING;
    }

    public static final int DEFAULT_TEMP_TEXT_COLOR = Color.rgb(255, 215, 0);

    public static final int getDEFAULT_TEMP_TEXT_COLOR() {
        return DEFAULT_TEMP_TEXT_COLOR;
    }
}
