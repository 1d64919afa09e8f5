/*
 * Draws one short cartoon animation at a time in a custom Android View. onDraw turns the time
 * since startTimeMillis into a progress from 0 to 1 over durationMillis, scales the canvas 1.7
 * times about the bottom centre, and passes that progress to the routine chosen by anticsType.
 * Each routine works from that progress, the view size and a few public fields, and the rocket
 * adds a random flame flicker. All routines share one Paint, whose shader, alpha, style and stroke
 * settings carry over between calls. Attaching, or re-enabling while attached, sets a random
 * nextAnticMillis and posts restartRunnable; detaching or disabling clears animating and removes
 * it.
 */
package com.bradatix.txrx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import antics.AnticsTicker;

import java.util.List;

import antics.MicMode;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import kotlin.random.Random;

import kotlin.ranges.RangesKt;

/**
 * State lives in public mutable fields that onDraw reads, so code holding the view can change
 * anticsType, durationMillis or animating directly; setAnticsEnabled and setFillFraction are the
 * only setters, and they also schedule or clamp.
 */
public final class MeterAnticsView extends View {

    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; setAnticsEnabled checks
     * it, so enabling a detached view posts nothing.
     */
    public boolean attached;
    /**
     * onDraw paints nothing while this is false; setAnticsEnabled(false) and detaching both clear
     * it, which blanks the next frame.
     */
    public boolean animating;

    /**
     * Wall-clock start of the current antic, on the same System.currentTimeMillis clock that
     * onDraw reads; a start in the future counts as elapsed 0.
     */
    public long startTimeMillis;
    // When the next antic is due
    public long nextAnticMillis;

    /**
     * Selects the routine onDraw calls; the switch's default case draws nothing for any constant
     * it does not list.
     */
    public MicMode anticsType = MicMode.PEEK_HEAD;

    /**
     * Starts true, so a first setAnticsEnabled(true) returns at once without posting anything.
     */
    public boolean anticsEnabled = true;

    /**
     * anchorX and anchorY are fractions of width and height that only drawFirework reads: (0.5,
     * 0.45) puts the burst at half the width and 45% of the height.
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.45f;

    public MeterAnticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setFillFraction(float f) {
        // Kept in 0..1 because drawPeekingHead multiplies it by the width to place the head.
        fillFraction = RangesKt.coerceIn(f, 0f, 1f);
    }

    public final void setAnticsEnabled(boolean enabled) {
        if (anticsEnabled == enabled) return;
        anticsEnabled = enabled;

        if (!enabled) {
            // instantly disappear and stop scheduling
            animating = false;
            setVisibility(INVISIBLE);
            removeCallbacks(restartRunnable);
            return;
        }
        // schedule the next antic if attached
        if (attached) {
            long now = System.currentTimeMillis();
            nextAnticMillis = now + Random.Default.nextLong(minDelayMillis, maxDelayMillis);
            removeCallbacks(restartRunnable);
            post(restartRunnable);
        }
    }


    /** ---------- Tunables ---------- */
    public final float scaleFactor = 1.7f;           // overall drawing scale
    public final long minDelayMillis = 10_000L;      // shortest wait before the next antic
    public final long maxDelayMillis = 26_000L;      // longest wait before the next antic
    public final long stepMillis = 50L;
    public final long minDurationMillis = 1_000L;
    /**
     * Where drawPeekingHead puts the head, as a fraction of the width; setFillFraction clamps it,
     * and drawPeekingHead clamps the resulting x again.
     */
    public float fillFraction;
    /**
     * onDraw divides elapsed time by this: with 2200 ms, an elapsed 1100 ms gives progress 0.5,
     * and from 2200 ms on the frame holds at progress 1.
     */
    public long durationMillis = 2_200L;

    /** ---------- Rendering helpers ---------- */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Posted to this view's queue on attach and on re-enable, and removed on detach and disable;
     * it is handed this view.
     */
    public final AnticsTicker restartRunnable = new AnticsTicker(9, this);

    /** ---------- Utility ---------- */
    public static float easeOutCubic(float t) {
        // Returns 1 - (1 - t)^3 for the clamped t, fast at first and flat at the end; t = 0.5
        // gives 1 - 0.125 = 0.875.
        float x = 1f - RangesKt.coerceIn(t, 0f, 1f);
        return 1f - x * x * x;
    }

    public static float easeOutBack(float t) {
        // With x = t - 1 this is 1 + 2.70158x^3 + 1.70158x^2: it is 0 at t = 0 and 1 at t = 1,
        // passes 1 near t = 0.37, peaks about 1.1 near t = 0.58, then settles back, giving an
        // overshoot-and-settle motion.
        float x = RangesKt.coerceIn(t, 0f, 1f) - 1f;
        return 1.70158f * x * x + (2.70158f * x * x * x + 1f);
    }

    // Mix two colors (start → end) by t in [0..1], keeping the start alpha
    public static int lerpColor(float t, int start, int end) {
        // Each channel is start + (end - start) * t, truncated by the int cast; a channel of 100
        // moved toward white at t = 0.45 gives 100 + 155 * 0.45 = 169.75, stored as 169.
        t = RangesKt.coerceIn(t, 0f, 1f);
        int rr = RangesKt.coerceIn((int) ((Color.red(end) - Color.red(start)) * t + Color.red(start)), 0, 255);
        int rg = RangesKt.coerceIn((int) ((Color.green(end) - Color.green(start)) * t + Color.green(start)), 0, 255);
        int rb = RangesKt.coerceIn((int) ((Color.blue(end) - Color.blue(start)) * t + Color.blue(start)), 0, 255);
        return Color.argb(Color.alpha(start), rr, rg, rb);
    }

    // Draw a soft elliptical shadow under (cx,baseY)
    public final void drawShadow(Canvas c, float cx, float baseY, float radius, int maxAlpha) {
        // A zero or negative radius or alpha draws nothing; drawPeekingHead and drawRocket fade
        // their shadows out by driving maxAlpha to 0.
        if (radius <= 0 || maxAlpha <= 0) return;
        // Clears any shader left by an earlier draw, which would otherwise replace the flat black
        // colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(maxAlpha, 0, 0, 0));
        // fake perspective by squashing Y
        c.save();
        // Scaling Y by 0.3 about (cx, baseY) turns the circle into an ellipse 2*radius wide and
        // 0.6*radius tall that stays centred on baseY; save/restore limits the squash to this
        // circle.
        c.scale(1f, 0.3f, cx, baseY);
        c.drawCircle(cx, baseY, radius, paint);
        c.restore();
    }

    // Draw a 3D sphere centered at (cx,cy) with 'r' radius
    public final void drawSphere(Canvas c, float cx, float cy, float r, int baseColor) {
        int hi  = lerpColor(0.45f, baseColor, Color.WHITE); // highlight
        int lo  = lerpColor(0.30f, baseColor, Color.BLACK); // shadow
        paint.setStyle(Paint.Style.FILL);
        // The gradient centre sits up and left of the sphere centre by (0.35r, 0.40r) and spans
        // 1.6r, so the light side is up-left, the base colour falls at 55% of the span and the
        // lower right darkens; CLAMP paints anything farther out in the dark colour.
        paint.setShader(new RadialGradient(
                cx - r*0.35f, cy - r*0.40f, r*1.6f,
                new int[]{hi, baseColor, lo},
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP
        ));
        // The shader keeps the paint's alpha: left from an earlier translucent draw, it would fade the sphere.
        paint.setAlpha(255);
        c.drawCircle(cx, cy, r, paint);
        // Clearing the shader lets the next setColor show; the method leaves the paint filling
        // with a translucent white, so callers set their own colour afterwards.
        paint.setShader(null);
        // specular highlight
        paint.setColor(Color.argb(150, 255,255,255));
        c.drawCircle(cx - r*0.32f, cy - r*0.38f, r*0.18f, paint);
    }

    // Vertical fill gradient for a shape from top (light) to bottom (dark)
    public final void fillPathGradient(Canvas c, Path path, float top, float bottom, int base) {
        paint.setStyle(Paint.Style.FILL);
        int hi = lerpColor(0.35f, base, Color.WHITE);
        int lo = lerpColor(0.25f, base, Color.BLACK);
        // The gradient runs top to bottom in canvas coordinates, so callers pass the shape's own
        // vertical extent; CLAMP paints parts outside it in the end colours.
        paint.setShader(new LinearGradient(0, top, 0, bottom, hi, lo, Shader.TileMode.CLAMP));
        c.drawPath(path, paint);
        paint.setShader(null);
    }

    // Draw an 8-pointed star centered at (cx,cy), outer radius r
    public static void drawStar(Canvas c, float cx, float cy, float r, Paint p) {
        Path s = new Path();
        int points = 8;
        float inner = r * 0.45f;
        // Walks 16 vertices 22.5 degrees apart, alternating outer radius r and inner 0.45r and
        // starting on the +x side, so the 8 tips point at multiples of 45 degrees.
        for (int i = 0; i < points * 2; i++) {
            float ang = (float)(Math.PI * i / points);
            float rad = (i % 2 == 0) ? r : inner;
            float x = cx + rad * (float) Math.cos(ang);
            float y = cy + rad * (float) Math.sin(ang);
            if (i == 0) s.moveTo(x, y); else s.lineTo(x, y);
        }
        s.close();
        // Uses the given paint as it is, so the caller sets colour and alpha first, as
        // drawVolleyball does.
        c.drawPath(s, p);
    }

    // Draw a drop at (cx, baseY) with radius r: round lobes on top, pointy tip at the bottom
    public final void drawDrop(Canvas c, float cx, float baseY, float r, int color) {
        if (r <= 0) return;

        // Geometry tuning
        final float headTop    = baseY - 1.15f * r; // height of the round lobes
        final float topDipY    = baseY - 0.42f * r; // dip at the top center
        final float tailTip    = baseY + 0.32f * r; // how far the tip hangs downward
        final float bulgeOutX  = 1.10f * r;         // horizontal bulge of the lobes
        final float lobeHalfW  = 0.45f * r;
        final float headSides  = baseY - 0.55f * r;

        Path p = new Path();
        p.moveTo(cx, tailTip);                                  // tip (bottom)
        // Both cubics share the tip and the top-centre dip and mirror each other about cx; a
        // Bezier stays inside its control points' hull, so the lobes stay below headTop and within
        // cx ± bulgeOutX.
        p.cubicTo(cx - bulgeOutX, headSides,                    // left side
                  cx - lobeHalfW, headTop,                      // left lobe
                  cx,             topDipY);                     // top center
        p.cubicTo(cx + lobeHalfW, headTop,                      // right lobe
                  cx + bulgeOutX, headSides,                    // right side
                  cx,             tailTip);                     // down to the tip
        p.close();

        // Radial shading, lit from the upper left
        paint.setStyle(Paint.Style.FILL);
        // The shaded fill takes the paint's current alpha, which drawBoingDrop lowers before
        // drawing its trailing drops.
        paint.setShader(new RadialGradient(
                cx - r * 0.25f, baseY - r * 0.35f, r * 1.6f,
                new int[]{ lerpColor(0.45f, color, Color.WHITE), color, lerpColor(0.25f, color, Color.BLACK)},
                new float[]{0f, 0.6f, 1f},
                Shader.TileMode.CLAMP
        ));
        c.drawPath(p, paint);
        paint.setShader(null);

        // Subtle highlight dot
        paint.setColor(Color.argb(140, 255,255,255));
        c.drawCircle(cx - r * 0.32f, baseY - r * 0.25f, r * 0.16f, paint);
    }

    /** ---------- Animations ---------- */

    // Two balls rush in from the sides, collide at the center and burst with a "POW!"
    private void drawVolleyball(Canvas c, float w, float h, float p) {
        // The approach takes the first 45% of progress, and the impact takes the remaining 55%.
        float dur = 0.45f;
        float t = RangesKt.coerceIn(Math.min(p / dur, 1f), 0f, 1f);
        float easeIn = t * t * t; // cubic ease-in: slow start, fast finish
        boolean collided = (p > dur);

        float baseY = h * 0.55f;
        float r = h * 0.16f;            // ball radius
        float cx = w * 0.5f;
        // At easeIn 0 the left centre sits at -2r, a full radius past the left edge, and the right
        // one at w + 2r mirrors it; with t cubed both move slowly at first and fastest just before
        // impact.
        float leftX = (cx - 2f * r) * easeIn + -r * 2f;
        float rightX = w + 2f * r - (w - cx - 2f * r) * easeIn;

        // One wide shadow at the bottom centre serves both balls in every phase.
        drawShadow(c, w / 2f, h, r * 1.6f, 55);

        if (!collided) {
            // speed lines behind the balls
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.18f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.argb(90, 255,255,255));
            // Each speed line runs from 0.6r to 1.5r behind its ball, on the side the ball came
            // from.
            c.drawLine(leftX-r*1.5f, baseY, leftX-r*0.6f, baseY, paint);
            c.drawLine(rightX+r*1.5f, baseY, rightX+r*0.6f, baseY, paint);
            drawSphere(c, leftX, baseY, r, Color.parseColor("#E5B999"));
            drawSphere(c, rightX, baseY, r, Color.parseColor("#E5B999"));
            return;
        }

        // after impact: the balls wobble against each other
        float boomT = (p - dur) / 0.55f;
        // sin(60p) shakes the balls toward and away from each other by up to 0.15r, and the 1 -
        // easeOutCubic factor damps this to 0 as boomT reaches 1; the opposite signs below keep
        // the motion symmetric.
        float wobble = (1.0f - easeOutCubic(RangesKt.coerceIn(boomT, 0f, 1f))) * ((float) Math.sin(p * 60f) * r * 0.15f);
        drawSphere(c, cx - r * 0.9f + wobble, baseY, r, Color.parseColor("#E5B999"));
        drawSphere(c, cx + r * 0.9f - wobble, baseY, r, Color.parseColor("#E5B999"));

        float boom = RangesKt.coerceIn(boomT, 0f, 1f);
        // eased follows easeOutBack over the first 35% of the impact, from p = 0.45 to about 0.64,
        // overshooting before it settles at 1; it sizes the star core and the text.
        float eased = easeOutBack(Math.min(boom / 0.35f, 1f));

        // 1. Burst stars: a fading outer glow and a solid yellow core
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        float fade = 1f - boom;
        // The outer glow's alpha falls from 200 to 0 as boom goes to 1, so boom 0.5 gives 100,
        // while its radius grows from 0.9r to 1.9r.
        paint.setColor(Color.argb(RangesKt.coerceIn((int) (200 * fade), 0, 255), 255, 210, 60));
        float starY = baseY - r * 1.1f;
        drawStar(c, cx, starY, (boom * 1.0f + 0.9f) * r, paint);
        // setColor sets the core fully opaque again; the core grows from size 0, since eased
        // starts at 0.
        paint.setColor(Color.parseColor("#FFD400"));
        drawStar(c, cx, starY, (boom * 0.75f + 0.55f) * r * eased, paint);

        // 2. "POW!" text in red, fading out
        paint.setColor(Color.parseColor("#C62828"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size follows eased, so the word starts at size 0 and pops past 1.15r before it
        // settles.
        paint.setTextSize(r * 1.15f * eased);
        paint.setFakeBoldText(true);
        // Alpha is set after setColor, which would otherwise replace it.
        paint.setAlpha(RangesKt.coerceIn((int) (fade * 255), 0, 255));
        c.drawText("POW!", cx, starY, paint);
        // Restores alpha and bold so later draws with the shared paint are neither faded nor bold.
        paint.setAlpha(255);
        paint.setFakeBoldText(false);
    }

    // Stick figure walking across with swinging legs and arms, kicking up dust
    private void drawLemming(Canvas c, float w, float h, float p) {
        // Every size comes from bodyH = 0.85h, so the figure scales with the view height.
        float bodyH = h * 0.85f;
        // x runs from -0.3 bodyH at p = 0 to w + 0.3 bodyH at p = 1, so the walk starts and ends
        // just outside the view.
        float x = (0.6f * bodyH + w) * p + -bodyH * 0.3f;
        float groundY = h - bodyH * 0.06f;

        // 40 radians over the run is about 6.4 full leg cycles.
        double stride = 40f * p;

        float legSwing = (float) Math.sin(stride);
        // hop uses |sin| of the same stride, so the body rises twice per leg cycle, highest when
        // legSwing is ±1 and the feet are farthest apart.
        float hop = Math.abs((float) Math.sin(stride)) * bodyH * 0.04f;

        //### shadow ###
        drawShadow(c, x, groundY + bodyH * 0.02f, bodyH * 0.14f, 60);
        //###  body ###
        paint.setColor(Color.parseColor("#37474F"));

        float hipX  = x + bodyH * 0.06f, hipY  = groundY - bodyH * 0.40f - hop;
        float neckX = x + bodyH * 0.02f, neckY = groundY - bodyH * 0.62f - hop;

        float leftFootX  = hipX + 0.22f * (legSwing * bodyH);
        float rightFootX = hipX - 0.22f * (legSwing * bodyH);
        Pair leftFoot = new Pair(leftFootX, groundY);
        Pair rightFoot = new Pair(rightFootX, groundY);

        float handY = groundY - bodyH * 0.42f - hop;
        // Hands swing against the legs: when legSwing is positive the left foot moves to +x and
        // the left hand to -x.
        float leftHandX  = neckX - legSwing * bodyH * 0.18f;
        float rightHandX = neckX + legSwing * bodyH * 0.18f;
        Pair leftHand = new Pair(leftHandX, handY);
        Pair rightHand = new Pair(rightHandX, handY);

        // The head is drawn first, so the neck and limb strokes land on top of it.
        drawSphere(c, x, groundY - bodyH * 0.86f - hop, bodyH * 0.10f, Color.parseColor("#5C6B73"));
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#37474F"));
        paint.setStrokeWidth(bodyH*0.065f);
        c.drawLine(neckX, neckY, hipX, hipY, paint);

        paint.setStrokeWidth(bodyH*0.05f);

        c.drawLine(hipX, hipY, leftFootX, groundY, paint);

        c.drawLine(hipX, hipY, rightFootX, groundY, paint);

        c.drawLine(neckX, neckY, leftHandX, handY, paint);

        c.drawLine(neckX, neckY, rightHandX, handY, paint);

        // joints
        paint.setStyle(Paint.Style.FILL);
        // Kotlin Pairs hold boxed Floats, so each coordinate is read back through
        // Number.floatValue.
        for (Pair joint : (List<Pair>) CollectionsKt.listOf(new Pair[]{
                new Pair(hipX, hipY),
                new Pair(neckX, neckY),
                leftFoot,
                rightFoot,
                leftHand,
                rightHand})) {
            c.drawCircle(((Number) joint.getFirst()).floatValue(), ((Number) joint.getSecond()).floatValue(),
                    bodyH*0.028f, paint);
        }

        // dust puffs behind
        paint.setColor(Color.argb(90, 180,180,180));
        // Puff i is drawn while p runs from i/5 to (i+1)/5 and none is drawn after p = 0.8; it
        // drifts from 0.22 to 0.57 bodyH behind x, growing and fading as k goes from 0 to 1. At p
        // = 0.3 only puff 1 shows, with k = 0.5 and alpha 45.
        for (int i=0;i<4;i++){
            float k=(p*5f - i); if(k<0)k+=5f; if(k>=0 && k<=1f){
                paint.setAlpha(RangesKt.coerceIn((int)((1f-k)*90), 0, 255));
                c.drawCircle(x - bodyH*(0.22f + k*0.35f), groundY-bodyH*0.02f,
                        bodyH*(0.045f + 0.05f*k), paint);
            }
        }
        paint.setAlpha(255);
    }

    // Butterfly: flutters across, flapping its wings
    private void drawButterfly(Canvas c, float w, float h, float p) {
        // Wing size r = 0.2h; the centre moves linearly from 2r left of the view to 2r right of
        // it.
        float r = h*0.2f;
        float startX = -2*r;
        float endX   = w + 2*r;
        float cx = startX + (endX - startX)*p;
        // Two sine waves give the uneven bob: a slow one of ±0.14h and a fast one of ±0.04h.
        float cy = h*0.5f + (float)Math.sin(p*9f)*h*0.14f
                + (float)Math.sin(p*23f + 1f)*h*0.04f;
        // dx and dy are the derivatives of those two terms with respect to p, so dx + dy is the
        // path's vertical rate.
        float dx = (float)Math.cos(p*9f)*9f*h*0.14f;
        float dy = (float)Math.cos(p*23f+1f)*23f*h*0.04f;
        // The tilt is atan2 of that rate against w, in radians, times 18: a rate equal to w gives
        // π/4 × 18 ≈ 14.1, and the value is then clamped to ±22 degrees for rotate.
        float angleDeg = (float)Math.atan2(dx+dy, w) * 18f;

        float wob = p*26f;
        // The square root of |sin| keeps the wings near full width for most of each beat and
        // narrows them only briefly; 26 radians gives about 8 beats over the run.
        float flap = (float)Math.pow(Math.abs((float)Math.sin(wob)), 0.5f);

        c.save();
        // From here to the final restore, drawing happens in butterfly-local coordinates with the
        // body at the origin.
        c.translate(cx, cy);
        c.rotate(RangesKt.coerceIn(angleDeg, -22f, 22f));

        int[] signs = new int[]{-1,1};
        for (int L : signs) {
            c.save();
            // L = -1 mirrors the single right-wing path to the left, gradient included; the x
            // scale, from 0.35 to 1 of full width, is the flap.
            c.scale((0.35f + 0.65f*flap)*L, 1f);
            Path blade = new Path();
            blade.moveTo(0, 0);
            blade.cubicTo(r*0.9f, -r*1.3f,  r*1.7f, -r*0.7f,  r*1.5f, r*0.15f);
            blade.cubicTo(r*1.3f, r*0.75f,  r*0.5f, r*0.55f,  0, r*0.1f);
            blade.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, -r*1.3f, r*1.5f, r*0.5f,
                    Color.parseColor("#F06FA8"), Color.parseColor("#8A4FD1"), Shader.TileMode.CLAMP));
            c.drawPath(blade, paint);
            paint.setShader(null);
            paint.setColor(Color.argb(160,255,235,250));
            c.drawCircle(r*0.75f, -r*0.45f, r*0.16f, paint);
            // This restore drops only the wing scale and keeps the translate and rotate for the
            // body.
            c.restore();
        }
        // body and antennae
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r*0.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#3B2A22"));
        c.drawLine(0, -r*0.35f, 0, r*0.3f, paint);
        c.drawLine(0, -r*0.32f, -r*0.22f, -r*0.6f, paint);
        c.drawLine(0, -r*0.32f,  r*0.22f, -r*0.6f, paint);
        // The cap is reset so later strokes with the shared paint get flat ends; the restore then
        // undoes the translate and rotate.
        paint.setStrokeCap(Paint.Cap.BUTT);
        c.restore();
    }

    // Rocket: lifts off from below and flies out the top on a flickering flame
    private void drawRocket(Canvas c, float w, float h, float p) {
        p = RangesKt.coerceIn(p, 0f, 1f);
        float easeIn = p*p*p;            // slow start, fast exit
        float r      = h * 0.62f;        // rocket length
        float halfW  = r * 0.3f;         // rocket half width
        float bodyX  = w * 0.5f;
        float remaining = 1f - easeIn;
        // Side-to-side roll of up to 0.5 halfW, about 3.5 swings over the run (22 radians),
        // shrinking with 1 - easeIn so it dies out as the rocket speeds up.
        float rollX  = (float) Math.sin(p * 22f) * halfW * 0.5f * Math.max(0f, remaining);
        // The origin starts at 1.05h, below the bottom edge, and ends at 1.05h - 1.25h = -0.2h;
        // the climb starts slowly, so p = 0.5 gives easeIn 0.125 and y ≈ 0.89h.
        float rocketY = h * 1.05f - 1.25f * h * easeIn;

        // --- shadow fades as it lifts off
        drawShadow(c, bodyX, h, halfW*1.1f, (int)(70 * Math.max(0f, remaining)));

        // A fresh factor in 0.75..1.25 on every frame, so the flame changes size on each redraw
        // even at the same progress.
        float flicker = Random.Default.nextFloat() * 0.5f + 0.75f;

        // exhaust flame below the rocket
        paint.setStyle(Paint.Style.FILL);
        float fx = bodyX + rollX;
        // The glow gradient fades to transparent at 1.3 halfW × flicker around a point 0.55r below
        // the origin, so the lower part of the flame fades out.
        paint.setShader(new RadialGradient(
                fx, rocketY + r*0.55f, halfW*1.3f*flicker,
                new int[]{
                        Color.argb(230, 255, 245, 180),
                        Color.argb(200, 255, 150, 40),
                        Color.argb(0,  255, 60, 20)
                },
                new float[]{0f, .50f, 1f},
                Shader.TileMode.CLAMP
        ));

        // The flame is drawn before the canvas is rotated, so it follows rollX without tilting;
        // its tip hangs (1.05 + 0.3 flicker) r below the origin.
        Path flame = new Path();
        float flameHalfW = halfW*0.32f;
        float fy0 = rocketY + halfW, fy1 = rocketY + r*0.75f;
        flame.moveTo(fx - flameHalfW, fy0);
        flame.quadTo(fx - halfW*0.55f*flicker, fy1, fx, (0.3f*flicker + 1.05f)*r + rocketY);
        flame.quadTo(fx + halfW*0.55f*flicker, fy1, fx + flameHalfW, fy0);
        flame.close();
        c.drawPath(flame, paint);
        paint.setShader(null);

        // (a few smoke puffs)
        for (int i = 0; i < 4; i++) {
            // Puff i shows while p runs from i/5 to (i+1)/5, as in drawLemming.
            float k = p*5f - i; if (k < 0) k += 5f;
            if (k >= 0 && k <= 1f && easeIn < 0.85f) { // no smoke once it is nearly gone
                float sx = bodyX + (float)Math.sin(i*2f)*halfW*1.4f*k;
                // Smoke alpha falls with k and with remaining, so the puffs thin out as the rocket
                // speeds up.
                paint.setColor(Color.argb(RangesKt.coerceIn((int)((1f-k)*100*remaining), 0, 255), 200, 200, 205));
                // The smoke stays at the bottom edge, sinking 0.1r and spreading sideways as k
                // goes from 0 to 1, while its radius grows from 0.35 to 0.75 halfW.
                c.drawCircle(sx, k*r*0.10f + (h - r*0.02f), halfW*(0.35f + 0.4f*k), paint);
            }
        }
        // --- rocket body (tilts slightly with the roll)
        c.save();
        c.translate(fx, rocketY);
        // rollX / halfW lies in -0.5..0.5, so the body tilts by at most 3 degrees.
        c.rotate((rollX / halfW) * 6f);

        // 1) nose cone
        Path nose = new Path();
        nose.moveTo(-halfW*0.5f, -r*0.2f);
        nose.quadTo(0, -r*0.62f, halfW*0.5f, -r*0.2f);
        nose.close();
        paint.setStyle(Paint.Style.FILL);
        // One horizontal metal gradient in rocket-local x shades both the nose and the body drawn
        // next.
        paint.setShader(new LinearGradient(-halfW*0.5f, 0, halfW*0.5f, 0,
                new int[]{ Color.parseColor("#B0BEC5"),
                        Color.parseColor("#ECEFF1"),
                        Color.parseColor("#78909C") },
                new float[]{ 0f, .45f, 1f }, Shader.TileMode.CLAMP));
        c.drawPath(nose, paint);

        // 2) metallic body
        c.drawRoundRect(-halfW*0.5f, -r*0.2f, halfW*0.5f, halfW, halfW*0.15f, halfW*0.15f, paint);
        // The shader is cleared so the fins take the flat red set next.
        paint.setShader(null);

        // 3) red fins
        paint.setColor(Color.parseColor("#D32F2F"));
        Path leftFin = new Path();
        // Each fin runs along a body side from 0.05r down to the body's bottom at halfW and
        // reaches out to 1.05 halfW.
        leftFin.moveTo(-halfW*0.5f, r*0.05f);
        leftFin.lineTo(-halfW*1.05f, r*0.32f);
        leftFin.lineTo(-halfW*0.5f, halfW);
        leftFin.close();
        Path rightFin = new Path();
        rightFin.moveTo(halfW*0.5f, r*0.05f);
        rightFin.lineTo(halfW*1.05f, r*0.32f);
        rightFin.lineTo(halfW*0.5f, halfW);
        rightFin.close();
        c.drawPath(leftFin, paint);
        c.drawPath(rightFin, paint);

        // 4) porthole
        drawSphere(c, 0f, -r*0.02f, halfW*0.22f, Color.parseColor("#42A5F5"));
        c.restore();
    }

    // Bouncing smiley that squashes as it lands
    private void drawBouncingSmiley(Canvas c, float w, float h, float p) {
        // x moves linearly from r to w - r, so before onDraw's scaling the whole ball stays
        // between 0 and w.
        float r = h*0.22f;
        float x = (w - 2f*r)*p + r;

        // Java evaluates this as ((p*3) % 1) * 2 - 1, so cycle sweeps from -1 to 1 three times;
        // jump = 1 - cycle² is 0 at each landing and 1 at each apex, so p = 1/6 gives cycle 0 and
        // jump 1.
        float cycle = p*3 % 1f * 2f - 1f;
        float jump = 1f - cycle*cycle;
        // At an apex the shadow shrinks to 0.55r with alpha 36; at a landing it is 0.9r with alpha
        // 90.
        drawShadow(c, x, h, (0.9f - 0.35f*jump) * r, (int)((1f - 0.6f*jump)*90));
        // squash is 1.35 at each landing and drops fast toward 1 as the ball rises, since (1 -
        // jump)^4 falls quickly: jump 0.5 gives 1 + 0.0625 × 0.35 ≈ 1.02.
        float squash = (float)Math.pow(1f - jump, 4)*0.35f + 1f;
        c.save();
        // The scale keeps the area, narrowing by 1/squash and stretching by squash about a pivot
        // just above the ground line, so the contact point stays put.
        c.scale(1f/squash, squash, x, h - 0.02f*r);

        int base = Color.parseColor("#FFDF3B");
        // The ball rests with its bottom on h and rises 0.7h at each apex.
        float bodyY = h - r - 0.7f*h*jump;
        drawSphere(c, x, bodyY, r, base);
        paint.setShader(null);
        paint.setColor(Color.parseColor("#2B2B2B"));
        float eyeOffset = r*0.32f;
        float eyeY = bodyY - r*0.15f;
        c.drawCircle(x - eyeOffset, eyeY, r*0.10f, paint);
        c.drawCircle(x + eyeOffset, eyeY, r*0.10f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r*0.09f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        RectF mouth = new RectF(x - r*0.40f, bodyY,
                x + r*0.40f, bodyY + r*0.40f);
        // On Android's y-down canvas a 0 to 180 degree sweep is the lower half of the oval, drawn
        // as an open arc, which makes a smile.
        c.drawArc(mouth, 0, 180, false, paint);
        // Cap and style are reset so later draws with the shared paint fill normally.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.FILL);

        c.restore();
    }

    // Flying saucer crossing the top with a pulsing beam and blinking lights
    private void drawUfo(Canvas c, float w, float h, float p) {
        // The saucer is 0.26w wide, and its centre runs from -size to w + size, so it enters and
        // leaves wholly outside the view.
        float size = w * 0.26f;
        float cx = (2f * size + w) * p + -size;
        float cy = h * 0.22f;
        // pulse swings between 0 and 1 about 4.8 times over the run (30 radians), driving both the
        // beam and the light brightness.
        float pulse = (float) Math.sin(p * 30f) * 0.5f + 0.5f;

        // beam
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb((int) (pulse * 60 + 60), 255, 255, 140));
        Path beam = new Path();
        // The beam is 0.36 size wide just under the hull and widens to 1.1 size at the bottom
        // edge, with alpha from 60 to 120; it is drawn first, so the hull covers its top.
        float beamTop = 0.12f * size + cy;
        beam.moveTo(cx - 0.18f * size, beamTop);
        beam.lineTo(cx + 0.18f * size, beamTop);
        beam.lineTo(cx + 0.55f * size, h);
        beam.lineTo(cx - 0.55f * size, h);
        beam.close();
        c.drawPath(beam, paint);

        // metallic hull
        float left = cx - size / 2f;
        float right = cx + size / 2f;
        // A dark-light-dark gradient across the hull's current left..right gives the rounded metal
        // look.
        paint.setShader(new LinearGradient(left, 0f, right, 0f,
                new int[]{Color.parseColor("#5C6B73"), Color.parseColor("#DCE4E8"),
                        Color.parseColor("#5C6B73")}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        float hullH = 0.14f * size;
        c.drawOval(left, cy - hullH, right, cy + hullH, paint);
        paint.setShader(null);

        // dome
        drawSphere(c, cx, cy - 0.16f * size, size * 0.22f, Color.parseColor("#4FC3F7"));

        // lights
        for (int i = 0; i < 3; i++) {
            // Three lights 0.28 size apart, centred on cx, sit just below the hull's middle.
            float lx = i * size * 0.28f + (cx - size * 0.28f);
            float ly = 0.1f * size + cy;
            paint.setStyle(Paint.Style.FILL);
            float glowR = size * 0.09f;
            // The glow core alpha runs from 160 to 250 with pulse and fades to transparent at
            // glowR; a dark dot goes on top of each glow.
            paint.setShader(new RadialGradient(lx, ly, glowR,
                    new int[]{Color.argb(RangesKt.coerceIn((int) (90 * pulse + 160), 0, 255), 255, 245, 160),
                            Color.argb(0, 255, 245, 160)}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
            c.drawCircle(lx, ly, glowR, paint);
            paint.setShader(null);
            paint.setColor(Color.parseColor("#37474F"));
            c.drawCircle(lx, ly, 0.045f * size, paint);
        }
    }

    // Ghost floating across with a wavy hem
    private void drawSpirit(Canvas c, float w, float h, float p) {
        // r = 0.3h; the ghost drifts only from 0.2w to 0.8w and bobs ±0.12h around 0.55h.
        float r = h * 0.3f;
        float cx = (0.6f * p + 0.2f) * w;
        float cy = (float) Math.sin(12f * p) * h * 0.12f + 0.55f * h;

        // glow
        paint.setStyle(Paint.Style.FILL);
        float glowR = r * 1.7f;
        // The faint glow fades to transparent at 1.7r and is drawn before the body, which covers
        // its centre.
        paint.setShader(new RadialGradient(cx, cy, glowR,
                new int[]{Color.argb(70, 210, 240, 255), Color.argb(0, 210, 240, 255)},
                new float[]{0f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, glowR, paint);
        paint.setShader(null);

        // body: round top, rectangle, wavy bottom
        float top = cy - r;
        float bottom = cy + r;
        // One translucent top-to-bottom gradient shades the dome, the rect and the hem alike.
        paint.setShader(new LinearGradient(0f, top, 0f, bottom,
                Color.argb(220, 255, 255, 255), Color.argb(190, 214, 234, 245), Shader.TileMode.CLAMP));
        float left = cx - r;
        float right = cx + r;
        float diameter = r * 2f;
        // With useCenter true, the sweep from 180 to 360 degrees fills the upper half of a circle
        // of radius r centred on (cx, cy), which forms the dome.
        c.drawArc(new RectF(left, top, right, top + diameter), 180f, 180f, true, paint);
        c.drawRect(left, cy, right, bottom, paint);
        float seg = diameter / 3;
        Path hem = new Path();
        hem.moveTo(left, cy);
        hem.lineTo(left, bottom);
        for (int i = 0; i < 3; i++) {
            float segStart = i * seg + left;
            float segMid = seg / 2f + segStart;
            float segEnd = segStart + seg;
            // sin(14p + i) decides, per segment and per frame, whether the scallop's middle rises
            // 0.24r into the body or drops 0.06r below bottom; the +i phase lets neighbouring
            // segments differ.
            float waveY = (float) Math.sin(14f * p + i) > 0f ? bottom - 0.24f * r : 0.06f * r + bottom;
            float inset = 0.15f * seg;
            // Each segment is two quads, from bottom to waveY at its midpoint and back to bottom
            // at its end, with controls inset by 15% of a segment.
            hem.quadTo(segStart + inset, bottom, segMid, waveY);
            hem.quadTo(segEnd - inset, bottom, segEnd, bottom);
        }
        // The line back to (right, cy) and the close take the outline along cy, so the hem path
        // also covers the rect area.
        hem.lineTo(right, cy);
        hem.close();
        c.drawPath(hem, paint);
        paint.setShader(null);

        // eyes
        paint.setColor(Color.parseColor("#2B2B2B"));
        float eyeOffset = r * 0.32f;
        float mouthTop = 0.05f * r;
        // mouthTop (0.05r) puts the eyes that far above cy and starts the mouth that far below it.
        float eyeY = cy - mouthTop;
        float eyeR = r * 0.12f;
        c.drawCircle(cx - eyeOffset, eyeY, eyeR, paint);
        c.drawCircle(cx + eyeOffset, eyeY, eyeR, paint);

        // mouth
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.1f);
        float mouthR = r * 0.22f;
        // The lower half of a 0.44r-wide box gives a small smile.
        c.drawArc(new RectF(cx - mouthR, mouthTop + cy, cx + mouthR, 0.35f * r + cy),
                0f, 180f, false, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    // Firework burst at the anchor point
    private void drawFirework(Canvas c, float w, float h, float p) {
        // The burst centre comes from anchorX and anchorY and does not move with progress.
        float cx = anchorX * w;
        float cy = anchorY * h;
        // grow reaches 1 at p = 0.5; fade stays 1 until then and falls linearly to 0 at p = 1, so
        // p = 0.75 gives fade 0.5.
        float grow = Math.min(p / 0.5f, 1f);
        float fade = p > 0.5f ? 1f - (p - 0.5f) / 0.5f : 1f;
        int[] colors = {Color.parseColor("#FF7043"), Color.parseColor("#FFCA28"),
                Color.parseColor("#66BB6A"), Color.parseColor("#42A5F5"),
                Color.parseColor("#AB47BC")};
        // spread eases the ray length out, so grow 0.5 (p = 0.25) already gives 0.875 of full
        // length.
        float spread = easeOutCubic(grow);

        // initial flash
        if (p < 0.3f) {
            // The flash lasts the first 30% of progress, while flashT falls from 1 to 0.
            paint.setStyle(Paint.Style.FILL);
            float flashR = 0.18f * h;
            float flashT = 1f - p / 0.3f;
            // The circle keeps radius flashR, but the gradient radius is flashR × flashT and CLAMP
            // paints beyond it in the transparent end colour, so the visible glow shrinks; the
            // 0.01 floor keeps the radius positive, as RadialGradient requires.
            paint.setShader(new RadialGradient(cx, cy,
                    flashR * (flashT < 0.01f ? 0.01f : flashT),
                    new int[]{Color.argb(RangesKt.coerceIn((int) (220 * flashT), 0, 255), 255, 255, 220),
                            Color.argb(0, 255, 255, 220)}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, flashR, paint);
            paint.setShader(null);
        }

        // rays with a dot at each tip
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.035f * h);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < 10; i++) {
            // Ray length grows from 0 to 0.42h with spread.
            float len = 0.42f * h * spread;
            // Ten rays 36 degrees apart; with colors[i % 5], rays i and i + 5, which point
            // opposite ways, share a colour.
            double ang = (float) (i * 2 * Math.PI / 10);
            float ex = (float) Math.cos(ang) * len + cx;
            float ey = (float) Math.sin(ang) * len + cy;
            paint.setColor(colors[i % 5]);
            // setColor resets alpha, so the fade is applied after it on each ray.
            paint.setAlpha(RangesKt.coerceIn((int) (255 * fade), 0, 255));
            c.drawLine(cx, cy, ex, ey, paint);
            // The style switches to FILL for the tip dot and back to STROKE for the next ray.
            paint.setStyle(Paint.Style.FILL);
            c.drawCircle(ex, ey, 0.018f * h, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        // Alpha ends opaque and caps flat; the style stays STROKE, and every routine here sets a
        // style before its first draw.
        paint.setAlpha(255);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    // Drops shooting upward, followed by smaller trailing drops
    private void drawBoingDrop(Canvas c, float w, float h, float p) {
        // The main drop's base rises from 0.92h to 0.17h with easeOutCubic, fast at first and
        // slowing near the top.
        float rise = easeOutCubic(p);
        float r = h * 0.32f;
        float centerX = w * 0.5f;
        // It sways ±0.14w around the centre, and its radius pulses from r to 1.16r five times,
        // because (5p % 1)·π runs over 0..π where the sine is never negative.
        drawDrop(c, (float) Math.sin(p * 7f) * w * 0.14f + centerX, (0.92f - rise * 0.75f) * h,
                (RangesKt.coerceIn((float) Math.sin((float) (5f * p % 1f * Math.PI)), 0f, 1f)
                        * 0.16f + 1f) * r, Color.parseColor("#F4437A"));
        // Three trailing drops replay the main path 0.14, 0.28 and 0.42 behind in progress, each
        // at 0.34r scaled by pop.
        for (int i = 1; i < 4; i++) {
            float t = p - i * 0.14f;
            if (t > 0f) {
                float trailRise = easeOutCubic(RangesKt.coerceIn(t, 0f, 1f));
                float x = (float) Math.sin(t * 7f) * w * 0.14f + centerX;
                // pop uses easeOutBack over the first 0.25 of the drop's own time, so the drop
                // grows slightly past full size before settling.
                float pop = easeOutBack(RangesKt.coerceIn(Math.min(t / 0.25f, 1f), 0f, 1f));
                // Alpha, capped at 150, falls as t nears 1, and drawDrop's shaded fill takes it: p
                // = 0.5 and i = 2 give t = 0.22 and alpha 117.
                paint.setAlpha(RangesKt.coerceIn((int) (RangesKt.coerceIn(1f - t, 0f, 1f) * 150), 0, 150));
                drawDrop(c, x, (0.92f - trailRise * 0.75f) * h, 0.34f * r * pop,
                        Color.parseColor("#F4437A"));
                paint.setAlpha(255);
            }
        }
    }

    // Fish swimming across, blowing bubbles
    private void drawFish(Canvas c, float w, float h, float p) {
        // len = 0.32w and height = 0.3h size the fish; in fish-local coordinates the nose is at
        // +0.5 len and the body's rear at -0.5 len, with the tail beyond it.
        float len = w * 0.32f;
        float height = h * 0.3f;
        float back = -len;
        float startOffset = back * 0.6f;
        // The origin runs from -0.6 len to w + 0.6 len, so at p = 0 the nose is at -0.1 len, just
        // left of the view.
        float x = (1.2f * len + w) * p + startOffset;
        // y bobs ±0.1h around 0.55h, and swim = sin(16p) flexes the body and tail about 2.5 times
        // over the run.
        float y = (float) Math.sin(8f * p) * h * 0.1f + h * 0.55f;
        float swim = (float) Math.sin(16f * p);
        c.save();
        c.translate(x, y);

        // body
        Path body = new Path();
        float rear = 0.5f * back;
        body.moveTo(rear, 0f);
        float ctrlX = back * 0.3f;
        float top = -height;
        float halfTop = 0.5f * top;
        // bend, up to ±height, drives every sway term: 0.08 of it moves the rear body controls,
        // and 0.18 and 0.22 of it move the tail.
        float bend = swim * height;
        float sway = 0.08f * bend;
        float midX = len * 0.15f;
        float headX = len * 0.42f;
        // The top edge runs from the rear through two cubics to the rounded nose, and the bottom
        // edge mirrors it back; sway is added above and subtracted below, so the rear narrows when
        // bend is positive and widens when it is negative.
        body.cubicTo(ctrlX, halfTop + sway, midX, top * 0.48f, headX, top * 0.1f);
        float noseX = 0.5f * len;
        body.cubicTo(noseX, 0.02f * top, noseX, height * 0.02f, headX, height * 0.1f);
        float halfBottom = height * 0.5f;
        body.cubicTo(midX, height * 0.48f, ctrlX, halfBottom - sway, rear, 0f);
        body.close();
        // The vertical gradient spans the middle half of the body height, and CLAMP paints the
        // rest in its end colours.
        fillPathGradient(c, body, halfTop, halfBottom, Color.parseColor("#4FA8E0"));

        // tail
        paint.setStyle(Paint.Style.FILL);
        // A horizontal gradient from the body's rear to 0.75 len back darkens toward the tail tip.
        paint.setShader(new LinearGradient(rear, 0f, back * 0.75f, 0f, Color.parseColor("#4FA8E0"),
                Color.parseColor("#1E6FA8"), Shader.TileMode.CLAMP));
        Path tail = new Path();
        float tailStart = back * 0.48f;
        tail.moveTo(tailStart, 0f);
        float tailCtrlX = 0.62f * back;
        float finY = 0.42f * top;
        float tailSway = 0.18f * bend;
        float tailTipX = back * 0.78f;
        float tipSway = 0.22f * bend;
        // The tail runs from -0.48 len to an upper tip, then through a control at -0.6 len on the
        // centreline to a lower tip and back; its tips spread apart when bend is positive and
        // close up when it is negative.
        tail.quadTo(tailCtrlX, finY - tailSway, tailTipX, 0.32f * top - tipSway);
        tail.quadTo(startOffset, 0f, tailTipX, 0.32f * height + tipSway);
        tail.quadTo(tailCtrlX, 0.42f * height + tailSway, tailStart, 0f);
        tail.close();
        c.drawPath(tail, paint);
        paint.setShader(null);

        // eye
        paint.setColor(Color.parseColor("#12232E"));
        c.drawCircle(0.28f * len, 0.06f * top, 0.06f * height, paint);

        // dorsal fin
        paint.setColor(Color.argb(180, 79, 168, 224));
        Path fin = new Path();
        // The fin is one quad closed straight back to its start, so it fills only the thin sliver
        // between the curve and its chord.
        fin.moveTo(0f, finY);
        fin.quadTo(0.06f * len, 0.75f * top - bend * 0.1f, 0.16f * len, top * 0.4f);
        fin.close();
        c.drawPath(fin, paint);
        // Restore returns to view coordinates, so the bubbles use x and y directly.
        c.restore();

        // bubbles
        paint.setColor(Color.argb(110, 200, 235, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(h * 0.012f);
        // Bubble i rises 0.35h above the fish's back while p runs from i/3 to (i+1)/3, wobbling
        // sideways, growing and fading as it goes.
        for (int i = 0; i < 3; i++) {
            float k = p * 3f - i;
            if (k < 0f) k += 3f;
            if (k >= 0f && k <= 1f) {
                // Bubbles start over the front of the fish at x + 0.35 len and wobble ±0.06 len.
                float bx = (float) Math.sin(10f * k + i) * len * 0.06f + (0.35f * len + x);
                paint.setAlpha(RangesKt.coerceIn((int) ((1f - k) * 110), 0, 255));
                c.drawCircle(bx, y - 0.3f * height - k * h * 0.35f, (k * 0.05f + 0.04f) * height, paint);
            }
        }
        // Alpha and style are reset for later draws with the shared paint.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the view attached before scheduling, which setAnticsEnabled also relies on.
        attached = true;

        // Each attach picks a fresh delay from 10 s to just under 26 s and reposts
        // restartRunnable, whatever anticsEnabled holds.
        long now = System.currentTimeMillis();
        nextAnticMillis = now + Random.Default.nextLong(minDelayMillis, maxDelayMillis);
        removeCallbacks(restartRunnable);
        post(restartRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Both flags are cleared before the callback is removed, so a detached view neither draws
        // nor holds a pending restartRunnable.
        attached = false;
        animating = false;
        removeCallbacks(restartRunnable);
        super.onDetachedFromWindow();
    }

    /** ---------- Drawing ---------- */

    @Override
    public final void onDraw(Canvas c) {
        // Nothing is drawn while animating is false, so the view stays empty between antics.
        if (!animating) return;
        float w = getWidth();
        float h = getHeight();
        // A zero size, as before layout, leaves nothing to draw.
        if (w <= 0 || h <= 0) return;

        long now = System.currentTimeMillis();
        long elapsed = now - startTimeMillis;
        // A negative elapsed time, which occurs if startTimeMillis is ahead of the wall clock,
        // such as after the clock is set back, is treated as 0.
        if (elapsed < 0) elapsed = 0;

        // Past durationMillis the progress stays at 1, so the last frame repeats until animating
        // is cleared.
        float progress = RangesKt.coerceIn((float)elapsed / durationMillis, 0f, 1f);

        c.save();

        // scale up around the bottom center
        c.scale(scaleFactor, scaleFactor, w / 2f, h);
        // Routines get the unscaled w and h, but the canvas maps (x, y) to (w/2 + 1.7(x - w/2), h
        // - 1.7(h - y)), so y = 0.5h lands at 0.15h; BURGER draws the car, CARACAL the smiley,
        // OOP_TOOT the butterfly and CANNON the rocket.
        switch (anticsType) {
            case PEEK_HEAD -> drawPeekingHead( c,  w,  h,  progress);
            case VOLLEYBALL -> drawVolleyball( c,  w,  h,  progress);
            case BURGER -> drawCar( c,  w,  h,  progress);
            case UFO -> drawUfo( c,  w,  h,  progress);
            case SPIRIT -> drawSpirit( c,  w,  h,  progress);
            case CARACAL -> drawBouncingSmiley( c,  w,  h,  progress);
            case FIREWORK -> drawFirework( c,  w,  h,  progress);
            case LEMMING -> drawLemming( c,  w,  h,  progress);
            case BOING_DROP -> drawBoingDrop( c,  w,  h,  progress);
            case FISH -> drawFish( c,  w,  h,  progress);
            case OOP_TOOT -> drawButterfly( c,  w,  h,  progress);
            case CANNON -> drawRocket( c,  w,  h,  progress);
            default -> { }
        }

        c.restore();
    }

    // Head hops up at the fill position, looks around and shows a "?"
    public final void drawPeekingHead(Canvas c, float w, float h, float p) {
        // Head pos
        // The head rises during the first half of progress and sinks back during the second.
        float hu = (p < 0.5f) ? easeOutBack(p / 0.5f) : 1f - easeOutCubic((p - 0.5f) / 0.5f);
        // In the first half, easeOutBack overshoots past 1 (p = 0.4 gives easeOutBack(0.8) ≈
        // 1.046). The clamp flattens that overshoot, so the head never rises above hopH.
        hu = RangesKt.coerceIn(hu, 0f, 1f);

        // === Geometry ===
        float r = h * 0.30f;
        // The head's x follows fillFraction but stays a radius plus 4 px from each edge, so
        // fillFraction 0 gives cx = r + 4.
        float cx = RangesKt.coerceIn(fillFraction * w, r + 4f, w - r - 4f);

        // === Tuning ===
        float hopH     = r * 1.70f;
        // wobbleA is the tilt amplitude in degrees, and wobblePh gives 26 radians over the run,
        // about 4 wobbles.
        float wobbleA  = 18f;
        float wobblePh = 26f;

        // At hu = 0 the centre sits at h + r, so the head's top rests on the bottom edge and the
        // head is hidden while the shadow alpha 70·hu is 0; at hu = 1 the centre rises to h -
        // 0.7r.
        float liftY = h - hopH * hu + r;
        float rot   = (float)Math.sin(p * wobblePh) * wobbleA;

        // Shadow
        drawShadow(c, cx, h, r * 0.85f, (int)(70 * hu));

        // === Character ===
        c.save();
        c.translate(cx, liftY);
        // rotate takes degrees, so the head tilts up to ±18 degrees about its centre.
        c.rotate(rot);
        drawSphere(c, 0, 0, r, Color.parseColor("#FFC98A"));

        // Cheeks
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(70, 255,120,120));
        c.drawCircle(-r * 0.5f, r * 0.15f, r * 0.16f, paint);
        c.drawCircle( r * 0.5f, r * 0.15f, r * 0.16f, paint);

        // Eyes
        float gx = (rot / wobbleA) * r * 0.35f;
        // gx shifts both pupils up to ±0.35r along with the tilt, so the eyes glance the way the
        // head leans.
        paint.setColor(Color.parseColor("#2B2B2B"));
        c.drawCircle(-r * 0.32f + gx, -r * 0.05f, r * 0.11f, paint);
        c.drawCircle( r * 0.32f + gx, -r * 0.05f, r * 0.11f, paint);

        // Glint
        paint.setColor(Color.argb(200, 255,255,255));
        // Each glint sits 0.03r left of and above its pupil centre.
        c.drawCircle(-r * 0.32f + gx - r * 0.03f, -r * 0.08f, r * 0.03f, paint);
        c.drawCircle( r * 0.32f + gx - r * 0.03f, -r * 0.08f, r * 0.03f, paint);

        // Eyebrows
        paint.setColor(Color.parseColor("#2B2B2B"));
        paint.setStrokeWidth(r * 0.08f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        Path leftBrow = new Path();
        leftBrow.moveTo(-r*0.48f, -r*0.30f);
        leftBrow.quadTo(-r*0.30f, -r*0.42f, -r*0.12f, -r*0.36f);
        Path rightBrow = new Path();
        rightBrow.moveTo(r*0.12f, -r*0.36f);
        rightBrow.quadTo(r*0.30f, -r*0.42f, r*0.48f, -r*0.26f);

        c.drawPath(leftBrow, paint);
        c.drawPath(rightBrow,paint);
        // Cap and style are reset before the mouth, which is filled in the brow colour still on
        // the paint.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.FILL);

        // Mouth
        c.drawCircle(0, r * 0.35f, r * 0.08f, paint);

        // After restore, the "?" is placed from cx and liftY in view coordinates, so it does not
        // tilt with the head.
        c.restore();

        // === "?" ===
        if (p >= 0.20f && p <= 0.90f) {
            // t maps p from 0.2..0.9 onto 0..1, and qAlpha = sin(πt) fades the mark in and out,
            // peaking at p = 0.55; p = 0.375 gives t = 0.25 and alpha ≈ 180.
            float t = (p - 0.20f) / 0.70f;
            float qAlpha = RangesKt.coerceIn((float)Math.sin((float)(t * Math.PI)), 0f, 1f);
            // qRise bobs the mark by ±0.08r.
            float qRise  = (float)Math.sin(p * 18f) * r * 0.08f;

            paint.setColor(Color.argb((int)(qAlpha * 255), 45,45,45));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(r * 0.95f);
            paint.setFakeBoldText(true);

            // The mark sits 0.9r above the head centre and 1.3r to its right; the shadow copy is
            // offset 3 px down and slightly right.
            float qy = liftY - r * 0.9f + qRise;

            // drop shadow, then the yellow "?"
            c.drawText("?", cx + r * 1.32f + 3, qy + 3, paint);
            paint.setColor(Color.argb((int)(qAlpha * 255), 255,220,90));
            c.drawText("?", cx + r * 1.3f, qy, paint);

            // Bold is cleared, and the text alignment stays CENTER, which only drawText uses.
            paint.setFakeBoldText(false);
        }
    }

    // Little red car driving across with speed lines and exhaust puffs
    public final void drawCar(Canvas c, float w, float h, float p) {
        // === Geometry ===
        float carW = w * 0.30f, carH = h * 0.42f;
        // The body spans cx..cx+carW, so at p = 0 it lies fully left of the view and at p = 1
        // fully right of it.
        float cx   = (2f * carW + w) * p + -carW;
        // cy is the top of the body, so the wheel centres land at cy + carH = 0.94h.
        float cy   = h - carH - h * 0.06f;

        // === Speed lines trailing behind ===
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(h * 0.03f);
        paint.setColor(Color.parseColor("#99FFFFFF"));
        for (int i=0;i<3;i++){
            // Three lines at 25%, 53% and 81% of the car height run from 0.9 to 0.2 carW behind
            // the car's left end, each shifted 10 px further back.
            float yy = cy + carH * (0.25f + 0.28f * i);
            float xL = cx - carW*0.9f - 10*i; // staggered per line
            float xR = cx - carW*0.2f - 10*i;
            c.drawLine(xL, yy, xR, yy, paint);
        }

        // === Exhaust puffs ===
        paint.setStyle(Paint.Style.FILL);
        for (int i=0;i<4;i++){
            // Puff i shows while p runs from i/6 to (i+1)/6, so puffs appear only in the first two
            // thirds of the run; each drifts back 0.9 carW and up 0.25 carH, grows from 0.14 to
            // 0.32 carH and fades from alpha 90.
            float s = (p*6f - i); if (s<0) s+=6f;
            if (s>=0 && s<=1f){
                float a = (1f - s);
                paint.setColor(Color.argb((int)(90*a), 180, 180, 180));
                float rx = cx - carW*0.15f - s*carW*0.9f;
                float ry = cy + carH*0.85f - s*carH*0.25f;
                float rr = carH*(0.14f + 0.18f*s);
                c.drawCircle(rx, ry, rr, paint);
            }
        }

        // The shadow is centred under the car at the wheels' bottom, cy + carH + wheelR.
        float wheelR = carH*0.16f;
        // Subtle shadow under the car
        drawShadow(c, cx + carW*0.5f, cy + carH + wheelR, carW * 0.55f, 65);

        // === Body ===
        Path body = new Path();
        // The outline climbs the rounded left end to the roof at 0.20 carH, runs flat from 0.30 to
        // 0.70 carW, drops down the right end and closes along cy + carH, where the wheel centres
        // sit.
        body.moveTo(cx, cy + carH);
        body.quadTo(cx - carW*0.02f, cy + carH*0.55f, cx + carW*0.08f, cy + carH*0.45f);
        body.quadTo(cx + carW*0.18f, cy + carH*0.22f, cx + carW*0.30f, cy + carH*0.20f);
        body.lineTo(cx + carW*0.70f, cy + carH*0.20f);
        body.quadTo(cx + carW*0.82f, cy + carH*0.22f, cx + carW*0.92f, cy + carH*0.45f);
        body.quadTo(cx + carW*1.02f, cy + carH*0.55f, cx + carW,         cy + carH);
        body.close();
        fillPathGradient(c, body, cy + carH*0.18f, cy + carH, Color.parseColor("#E5433A"));

        // Window (glass)
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, cy + carH*0.22f, 0, cy + carH*0.46f,
                Color.parseColor("#D8F0FA"), Color.parseColor("#8FC9E0"), Shader.TileMode.CLAMP));
        // The glass gradient runs vertically over the window's height, light at the top.
        c.drawRoundRect(cx + carW*0.34f, cy + carH*0.24f, cx + carW*0.66f, cy + carH*0.44f,
                carH*0.05f, carH*0.05f, paint);
        paint.setShader(null);

        // Wheels with hubs
        float wheelY = cy + carH;
        // Wheels sit at 22% and 80% of the car width, each a dark tyre with a grey hub 0.45 of its
        // radius, drawn last so they cover the body's lower edge.
        for (float wheelX : new float[]{ cx + carW*0.22f, cx + carW*0.80f }) {
            paint.setColor(Color.parseColor("#1B1B1B"));
            c.drawCircle(wheelX, wheelY, wheelR, paint);
            paint.setColor(Color.parseColor("#9E9E9E"));
            c.drawCircle(wheelX, wheelY, wheelR*0.45f, paint);
        }
    }
}
