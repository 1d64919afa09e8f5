/*
 * Draws two radio icons joined by a curved wire, with labels above, grid subtitles below and a
 * distance-and-bearing line at the bottom, or a single status line when state is not SHOWING.
 * Callers set the public label, distance, bearing and state fields directly, then use
 * setDxModeEnabled for visibility and setDirection for motion. While the view is attached, enabled
 * and SHOWING, refreshRunnable invalidates and reposts itself every refreshIntervalMs. onDraw then
 * places the moving dot from wall-clock time since animStartTime. reset, showNoData,
 * showNoPermission and detaching all remove the pending runnable.
 */
package com.bradatix.txrx.ui;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.clock.NetworkHelper;
import app.ui.metrics.Direction;
import app.ui.metrics.DxState;

import com.bradatix.txrx.R;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

public final class DxPathView extends View {

    /**
     * Redraw period of the tick loop; 50 ms gives about 20 frames per second.
     */
    public final long refreshIntervalMs = 50L;

    /**
     * Defaults to IDLE, which onDraw renders as a blank view; assigning SHOWING to this public
     * field does not start the tick loop, since only setDxModeEnabled and onAttachedToWindow post
     * it.
     */
    public DxState state = DxState.IDLE;

    // --- Data to render (safe defaults) ---
    public String leftLabel = "HP";
    public String leftSubtitle = "";
    public String rightLabel = "";
    public String rightSubtitle = "";

    public double distanceKm = 0.0;
    /**
     * Degrees, turned into one of 16 compass sectors in onDraw; negative values are accepted.
     */
    public double bearing = 0.0;

    public Direction direction = Direction.NONE;
    /**
     * Wall-clock millis set by setDirection; the dot's phase and the glow pulse are both measured
     * from it.
     */
    public long animStartTime;

    public boolean attached = false;
    public boolean dxModeEnabled = false;

    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint glowPaint;
    public final Paint textPaint;
    public final Paint gridTextPaint;
    public final Paint infoPaint;
    public final Paint statusPaint;

    public final Drawable leftIcon;
    public final Drawable rightIcon;
    public boolean iconsTinted = false;

    /**
     * Colour of the wire, the moving dot and the glow around the sending icon.
     */
    public final int accentColor = Color.rgb(0, 255, 65);
    public final int dimColor    = Color.rgb(176, 176, 176); 

    public int textColor = Color.BLACK;  // main + info text
    public int gridColor = accentColor;  // grid texts under the icons

    /**
     * setSizeScale keeps this between 0.5 and 2.0; writing the public field directly skips that
     * clamp.
     */
    public float sizeScale = 1.0f;

    /**
     * Path, measure and position buffer are reused on every draw; posTan receives the dot's x and
     * y.
     */
    public final PathMeasure pathMeasure = new PathMeasure();
    public final Path path = new Path();
    public final float[] posTan = new float[2];

    public DxPathView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        gridTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridTextPaint.setTypeface(Typeface.MONOSPACE);
        gridTextPaint.setTextAlign(Paint.Align.CENTER);
        gridTextPaint.setFakeBoldText(true);

        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTypeface(Typeface.MONOSPACE);
        infoPaint.setTextAlign(Paint.Align.CENTER);

        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTypeface(Typeface.MONOSPACE);
        statusPaint.setTextAlign(Paint.Align.CENTER);


        // Each icon gets its own mutated copy so tinting one doesn't affect shared state.
        Drawable l = AppCompatResources.getDrawable(context, R.drawable.ic_ht_radio);
        leftIcon = (l != null) ? l.mutate() : null;

        Drawable r = AppCompatResources.getDrawable(context, R.drawable.ic_ht_radio);
        rightIcon = (r != null) ? r.mutate() : null;
    }

    /** Shows or hides the view and starts/stops the animation tick. */
    public void setDxModeEnabled(boolean enabled) {
        // Repeating the current value returns early, so no second tick chain is posted.
        if (this.dxModeEnabled == enabled) return;
        this.dxModeEnabled = enabled;

        setVisibility(enabled ? VISIBLE : GONE);

        // Removing before posting keeps at most one refreshRunnable chain queued; two chains would
        // double the redraw rate.
        removeCallbacks(refreshRunnable);
        if (enabled && isActivelyShowing()) {
            post(refreshRunnable);
        }
        invalidate();
    }

    public void setTextColor(int color) {
        if (this.textColor == color) return;
        this.textColor = color;
        invalidate();
    }

    /** Color of the grid texts under both icons, also used for their glow. */
    public void setGridColor(int color) {
        if (this.gridColor == color) return;
        this.gridColor = color;
        invalidate();
    }

    /** Multiplies internal text sizes.
     *  1.0 = default, >1 bigger, <1 smaller.
     */
    public void setSizeScale(float scale) {
        // Bounds 0.5 and 2.0 go to coerceIn; only text sizes use sizeScale, not the icons, arc or
        // status text.
        float clamped = RangesKt.coerceIn(scale, 0.5f, 2.0f);
        if (this.sizeScale == clamped) return;
        this.sizeScale = clamped;
        invalidate();
    }

    public boolean isActivelyShowing() {
        // All three must hold for the tick loop to start or repost.
        return attached && dxModeEnabled && state == DxState.SHOWING;
    }

    /**
     * Clears direction and stops the animation.
     */
    public void reset() {
        // Labels, distance and bearing are kept; only the mode and the dot direction are cleared.
        state = DxState.IDLE;
        direction = Direction.NONE;
        removeCallbacks(refreshRunnable);
        invalidate();
    }

    public void showNoData() {
        // direction is left unchanged, so the dot resumes if state is later set back to SHOWING.
        state = DxState.NO_DATA;

        // No arrow / no animation
        removeCallbacks(refreshRunnable);
        invalidate();
    }

    public void showNoPermission() {
        state = DxState.NO_PERMISSION;

        // No arrow / no animation
        removeCallbacks(refreshRunnable);
        invalidate();
    }

    public final Runnable refreshRunnable = () -> {
        // Ends the chain once the view is detached, disabled or out of SHOWING, instead of
        // rescheduling.
        if (!isActivelyShowing()) return;
        invalidate();
        postDelayed(this.refreshRunnable, refreshIntervalMs);
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached must be set before the check below, since isActivelyShowing requires it.
        attached = true;

        // safe restart
        removeCallbacks(refreshRunnable);
        if (isActivelyShowing()) {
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
        // Nothing is drawn until layout gives the view a size.
        if (w <= 0 || h <= 0) return;

        // ---- Status messages ----
        if (state != DxState.SHOWING) {
            statusPaint.setColor(dimColor);
            statusPaint.setTextSize(h * 0.22f);

            // Alignment
            float centerX = w / 2f;
            String statusText;
            // IDLE and any other state without a branch here reach the final else and draw
            // nothing.
            if (state == DxState.SEARCHING) {
                // the station grid is still being looked up
                statusText = "MENCARI GRID...";
                centerX = w / 2f;
            } else if (state == DxState.NO_PERMISSION) {
                statusText = "IZIN LOKASI DIPERLUKAN UTK PETA GRID";
            } else if (state == DxState.NO_DATA) {
                statusText = "GRID STASIUN TIDAK DIKETAHUI";
            } else return;

            float centerY = h * 0.56f;
            canvas.drawText(statusText, centerX, centerY, statusPaint);
            return;
        }

        // Without either drawable the SHOWING view draws nothing, not even the wire.
        if (leftIcon == null || rightIcon == null) return;

        // Tint both icons once
        if (!iconsTinted) {
            // Tint is fixed black, independent of textColor; the drawables were mutated in the
            // constructor, so the tint persists and the flag stops it being reapplied.
            DrawableCompat.setTint(leftIcon, Color.BLACK);
            DrawableCompat.setTint(rightIcon, Color.BLACK);
            iconsTinted = true;
        }

        // ---- Layout ----
        float leftX  = w * 0.15F;
        // The wire runs between icon centres at 15% and 85% of width. A quadratic curve peaks
        // halfway to its control point, so with h = 100 the ends sit at y = 40, the control point
        // at 20 and the top of the arc at 30.
        float rightX = w - leftX;
        float arcY   = h * 0.40F;
        float controlY = arcY - (h * 0.20F);

        // ---- Path ----
        path.reset();
        // The path is rebuilt each frame because it is reused and the view size can change.
        path.moveTo(leftX, arcY);
        path.quadTo(w / 2f, controlY, rightX, arcY);

        // ---- Wire ----
        strokePaint.setColor(accentColor);
        strokePaint.setAlpha(210);
        strokePaint.setStrokeWidth(h * 0.028f);
        canvas.drawPath(path, strokePaint);

        // ---- Moving dot (only when animating) ----
        if (direction != Direction.NONE) {
            // Measured without forcing closure, so the length covers only the open arc.
            pathMeasure.setPath(path, false);
            float total = pathMeasure.getLength();
            if (total > 0f) {
                long now = System.currentTimeMillis();
                float t = ((now - animStartTime) / 1000f);
                // p runs from 0 to 1 every 1.1 s: at t = 1.65 s, 1.65 % 1.1 = 0.55 and p = 0.5,
                // which puts the dot at mid-arc.
                float p = (t % 1.1f) / 1.1f;

                float distance;
                // TO_OTHER moves the dot from the left icon to the right; any other non-NONE
                // direction moves it right to left.
                if (direction == Direction.TO_OTHER) {
                    distance = total * p;
                } else {
                    distance = total * (1f - p);
                }

                pathMeasure.getPosTan(distance, posTan, null);

                fillPaint.setColor(accentColor);
                // Alpha peaks at mid-arc: p = 0.5 gives 255, p = 0 or 1 gives 127, before coerceIn
                // with 90 and 255.
                int dotAlpha = (int) (255 * (0.5f + 0.5f * (1f - Math.abs(p - 0.5f) * 2f)));
                fillPaint.setAlpha(RangesKt.coerceIn(dotAlpha, 90, 255));

                // Dot radius is 14% of the icon height, or 0.0448 of the view height.
                canvas.drawCircle(posTan[0], posTan[1], 0.14f * (h * 0.32F), fillPaint);

                // Glow
                float gx = (direction == Direction.TO_OWN) ? rightX : leftX;
                float pulse = 0.5f + 0.5f * (float) Math.sin(t * 5f);
                // The sine gives a pulse period of about 1.26 s, and glowAlpha swings between 60
                // and 120.
                int glowAlpha = (int) (60 + pulse * 60);

                int glowColor = Color.argb(RangesKt.coerceIn(glowAlpha, 40, 130),
                        Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
                glowPaint.setColor(glowColor);

                // The glow radius is 62% of the icon height; it is drawn before the icons, so the
                // icon covers its centre.
                canvas.drawCircle(gx, arcY, 0.62f * (h * 0.32F), glowPaint);
            }
        }

        // ---- Icons ----
        float iconHeight = h * 0.32F;
        // Icons keep a 20:36 width-to-height ratio and are centred on the wire ends, which they
        // cover; with h = 180 each icon is 57.6 tall and 32 wide.
        float iconWidth  = iconHeight * (20f / 36f); // keep ratio

        int l = (int) (leftX - iconWidth / 2);
        int t = (int) (arcY - iconHeight / 2);
        int r = (int) (leftX + iconWidth / 2);
        int b = (int) (arcY + iconHeight / 2);

        leftIcon.setBounds(l, t, r, b);
        leftIcon.draw(canvas);

        // The right icon reuses the vertical bounds t and b, so both icons share one row.
        int l2 = (int) (rightX - iconWidth / 2);
        int r2 = (int) (rightX + iconWidth / 2);
        rightIcon.setBounds(l2, t, r2, b);
        rightIcon.draw(canvas);

        // ---- DO/host text above icons ----
        String leftText = (leftLabel.length() > 10) ? StringsKt.take(leftLabel, 10) : leftLabel;
        // Labels longer than 10 characters are cut to their first 10; subtitles are drawn in full.
        String rightText = (rightLabel.length() > 10) ? StringsKt.take(rightLabel, 10) : rightLabel;

        textPaint.setColor(textColor);
        textPaint.setTextSize(h * 0.17f * sizeScale);
        // Label baselines sit 5% of height above the icons' top edge.
        canvas.drawText(leftText, leftX, arcY - iconHeight / 2 - h * 0.05f, textPaint);
        canvas.drawText(rightText, rightX, arcY - iconHeight / 2 - h * 0.05f, textPaint);

        // ---- Subtitles below icons ----
        gridTextPaint.setColor(gridColor);
        gridTextPaint.setTextSize(h * 0.22f * sizeScale);
        // The shadow, at 8% of height in gridColor, forms the subtitles' glow and stays set on
        // gridTextPaint for later draws.
        gridTextPaint.setShadowLayer(h * 0.08f, 0f, 0f, gridColor);
        // Subtitle baselines sit 20% of height below the icons' bottom edge.
        canvas.drawText(leftSubtitle, leftX,  arcY + iconHeight / 2 + h * 0.20F, gridTextPaint);
        canvas.drawText(rightSubtitle, rightX,  arcY + iconHeight / 2 + h * 0.20F, gridTextPaint);

        // bawah card
        String dist = String.format(java.util.Locale.US, "%.0f km", distanceKm);
        // Nearest of 16 sectors 22.5° wide: 350° gives floor(15.56 + 0.5) = 16, wrapped to 0, and
        // -40° gives floor(-1.28) = -2, which becomes 14.
        int idx16 = ((int) Math.floor((bearing / 22.5) + 0.5)) % 16;
        if (idx16 < 0) idx16 += 16; // Handle negative just in case
        // NetworkHelper.COMPASS_POINTS needs at least 16 entries.
        String token = NetworkHelper.COMPASS_POINTS[idx16];
        // The bearing is printed rounded to whole degrees, followed by the sector token.
        String brg = String.format(java.util.Locale.US, "%.0f° %s", bearing, token);
        String info = dist + "  •  " + brg;

        infoPaint.setColor(textColor);
        infoPaint.setTextSize(h * 0.19f * sizeScale);
        // The info line is centred, with its baseline at 97% of height.
        canvas.drawText(info, w / 2f, h * 0.97f, infoPaint);
    }

    /** Update direction and reset animation timing for smooth start. */
    public void setDirection(Direction newDirection) {
        // Setting the same direction again keeps the current phase instead of restarting the dot.
        if (direction == newDirection) return;
        direction = newDirection;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }
}
