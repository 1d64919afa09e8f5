/*
 * Shows a country flag, or a cropped custom photo, as one bitmap drawn through a 16×8 mesh whose
 * vertices are pushed up and down by a sine wave. The setters and onSizeChanged rebuild that
 * bitmap through updateFlagBitmap. It either crops and scales the photo, or reuses or renders a
 * flag held in FlagRenderer's cache under a country-and-size key. onSizeChanged must lay out the
 * rest grid in baseX/baseY before onDraw bends it into meshPoints. A self-reposting runnable
 * advances wavePhase while the view is attached and waving is enabled, and attach/detach start and
 * stop it.
 */
package com.bradatix.txrx.ui;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

import kotlin.collections.SetsKt;

import app.ui.metrics.FlagEntry;
import app.ui.metrics.FlagRenderer;

import kotlin.collections.MapsKt;

public final class WavingFlagView extends View {
    public final int meshColumns = 16;
    public final int meshRows = 8;

    /**
     * Interleaved x,y pairs for (16+1)*(8+1) = 153 vertices (306 floats), row by row, in the
     * layout drawBitmapMesh reads.
     */
    public final float[] meshPoints = new float[(meshColumns + 1) * (meshRows + 1) * 2];
    /**
     * Rest positions written only by onSizeChanged; onDraw offsets from these each frame, so
     * displacement never accumulates in meshPoints.
     */
    public final float[] baseX = new float[(meshColumns + 1) * (meshRows + 1)];
    public final float[] baseY = new float[(meshColumns + 1) * (meshRows + 1)];

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public Bitmap flagBitmap;
    public Bitmap customPhoto;
    public String country;
    public boolean photoMode = false;
    public float photoVerticalBias = 0.15f;

    public float wavePhase = 0f;
    public boolean animating = false;
    public boolean waveAnimationEnabled = true;

    /**
     * 66 ms per frame is about 15 frames per second; at 0.11 rad per frame a full 2π wave cycle
     * takes about 57 frames, roughly 3.8 s.
     */
    public final long frameDelay = 66L;
    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is what ends the loop once either flag is cleared.
            if (!animating || !waveAnimationEnabled) return;
            wavePhase += 0.11f;
            invalidate();
            postDelayed(this, frameDelay);
        }
    };

    public WavingFlagView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCountry(String value) {
        // Null becomes empty, and trimming plus Locale.ROOT lowercasing makes " Japan " and
        // "japan" the same key; the early return still rebuilds when no bitmap exists yet.
        String next = StringsKt.trim(value == null ? "" : value).toString().toLowerCase(Locale.ROOT);
        if (next.equals(country) && flagBitmap != null) return;
        country = next;
        updateFlagBitmap();
    }

    public final void setCustomPhoto(Bitmap bitmap) {
        // The photo is kept even outside photo mode, so a later setPhotoMode(true) picks it up.
        customPhoto = bitmap;
        if (photoMode) {
            updateFlagBitmap();
        }
    }

    public final void setPhotoMode(boolean enabled) {
        if (photoMode == enabled) return;
        photoMode = enabled;
        updateFlagBitmap();
    }

    public final void setPhotoVerticalBias(float value) {
        // Clamped to [0,1]: 0 keeps the top of the photo, 1 the bottom, and the 0.15 default sits
        // just below the top.
        float next = RangesKt.coerceIn(value, 0f, 1f);
        if (photoVerticalBias == next) return;
        photoVerticalBias = next;
        // Only the photo crop reads the bias, so flags are not rebuilt for it.
        if (photoMode && customPhoto != null) {
            updateFlagBitmap();
        }
    }

    public final void setWaveAnimationEnabled(boolean enabled) {
        if (waveAnimationEnabled == enabled) return;
        waveAnimationEnabled = enabled;
        // Disabling stops the loop and makes onDraw draw the flat bitmap; enabling only starts the
        // loop when attached, otherwise onAttachedToWindow starts it.
        if (!waveAnimationEnabled) {
            animating = false;
            removeCallbacks(frameRunnable);
        } else if (isAttachedToWindow()) {
            animating = true;
            // Removing before posting keeps two copies of the runnable from running and doubling
            // the wave speed.
            removeCallbacks(frameRunnable);
            post(frameRunnable);
        }
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int index = 0;
        // Evenly spaced grid; e.g. w=160, h=80 gives a 10 px step in both directions, from (0,0)
        // to (160,80).
        for (int y = 0; y <= meshRows; y++) {
            float py = (float) (h * y) / meshRows;

            for (int x = 0; x <= meshColumns; x++) {
                float px = (float) (w * x) / meshColumns;

                baseX[index] = px;
                baseY[index] = py;

                meshPoints[index * 2] = px;
                meshPoints[index * 2 + 1] = py;
                index++;
            }
        }

        // At zero size the grid is still laid out, but the bitmap waits for a real size.
        if (w > 0 && h > 0) {
            updateFlagBitmap();
        }
    }

    public final void updateFlagBitmap() {
        // Clamping to 1 keeps bitmap creation and the aspect-ratio division valid before layout.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());

        Bitmap bitmap;
        boolean usePhoto = photoMode && customPhoto != null;
        if (usePhoto) {
            // Crop the photo to the view's aspect ratio, shifted vertically by the bias
            float srcW = customPhoto.getWidth();
            float srcH = customPhoto.getHeight();
            float viewRatio = width / (float) height;
            float srcRatio = srcW / srcH;

            int cropW;
            int cropH;
            // Example: a 4000×3000 photo (ratio 1.33) in a 200×100 view (ratio 2) takes the else
            // branch. That gives cropW=4000 and cropH=2000, then x=0, maxTop=1000, and
            // y=1000*0.15=150, before scaling to 200×100.
            if (srcRatio > viewRatio) {
                cropH = customPhoto.getHeight();
                cropW = RangesKt.coerceIn((int) (cropH * viewRatio), 1, customPhoto.getWidth());
            } else {
                cropW = customPhoto.getWidth();
                cropH = RangesKt.coerceIn((int) (cropW / viewRatio), 1, customPhoto.getHeight());
            }

            // The crop is always centred horizontally; the bias moves it only vertically, clamped
            // so the crop stays inside the photo.
            int x = (customPhoto.getWidth() - cropW) / 2;
            int maxTop = Math.max(0, customPhoto.getHeight() - cropH);
            int shiftedTop = (int) ((customPhoto.getHeight() - cropH) * photoVerticalBias);
            int y = RangesKt.coerceIn(shiftedTop, 0, maxTop);

            Bitmap crop = Bitmap.createBitmap(customPhoto, x, y, cropW, cropH);
            bitmap = Bitmap.createScaledBitmap(crop, Math.max(1, width), Math.max(1, height), true);
        } else {
            FlagRenderer renderer = FlagRenderer.INSTANCE;
            String countryKey = country == null ? "" : country;
            int[] indonesiaColors = FlagRenderer.indonesiaColors;
            // The key holds the size, so a resized view renders a new bitmap instead of stretching
            // one of the wrong dimensions; it uses the raw country string, while drawing uses the
            // normalized one.
            String cacheKey = countryKey + ":" + width + ":" + height;
            Bitmap cached = (Bitmap) FlagRenderer.flagBitmapCache.get(cacheKey);

            if (cached == null) {
                cached = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cached);
                String normalized = FlagRenderer.normalize(countryKey);

                // A blank name draws a "?" placeholder.
                if (StringsKt.isBlank(normalized)) {
                    FlagRenderer.drawPlaceholder(canvas, width, height, "?");
                } else {
                    boolean isIndonesia = SetsKt.setOf(new String[]{"indonesia", "republic of indonesia"}).contains(normalized);
                    // The province check runs on the raw key, and only when the name is not itself
                    // a registry key, so a registry entry takes precedence over a province match.
                    if (isIndonesia || (!FlagRenderer.flagRegistry.containsKey(normalized) && isIndonesianProvince(countryKey))) {
                        FlagRenderer.drawHorizontalStripes(canvas, width, height, indonesiaColors);
                    } else if (SetsKt.setOf(new String[]{"united states", "united states of america", "usa", "us"}).contains(normalized)) {
                        FlagRenderer.drawUnitedStates(canvas, width, height);
                    } else if (SetsKt.setOf("japan").contains(normalized)) {
                        FlagRenderer.drawJapan(canvas, width, height);
                    } else if (SetsKt.setOf(new String[]{"united kingdom", "uk", "great britain", "england"}).contains(normalized)) {
                        FlagRenderer.drawUnitedKingdom(canvas, width, height);
                    } else if (SetsKt.setOf("brazil").contains(normalized)) {
                        FlagRenderer.drawBrazil(canvas, width, height);
                    } else if (FlagRenderer.flagRegistry.containsKey(normalized)) {
                        renderer.drawFlag(canvas, width, height, (FlagEntry) MapsKt.getValue(FlagRenderer.flagRegistry, normalized));
                    } else if (FlagRenderer.matchesAsWord(normalized, "united states") || FlagRenderer.matchesAsWord(normalized, "america")) {
                        FlagRenderer.drawUnitedStates(canvas, width, height);
                    } else if (FlagRenderer.matchesAsWord(normalized, "united kingdom") || FlagRenderer.matchesAsWord(normalized, "great britain")) {
                        FlagRenderer.drawUnitedKingdom(canvas, width, height);
                    } else if (FlagRenderer.matchesAsWord(normalized, "indonesia")) {
                        FlagRenderer.drawHorizontalStripes(canvas, width, height, indonesiaColors);
                    } else if (FlagRenderer.matchesAsWord(normalized, "brazil") || FlagRenderer.matchesAsWord(normalized, "brasil")) {
                        FlagRenderer.drawBrazil(canvas, width, height);
                    } else if (FlagRenderer.matchesAsWord(normalized, "japan")) {
                        FlagRenderer.drawJapan(canvas, width, height);
                    } else {
                        drawByNameSimilarity(renderer, canvas, width, height, normalized);
                    }
                }

                // Every outcome, placeholders included, is cached under the key.
                FlagRenderer.flagBitmapCache.put(cacheKey, cached);
            }
            bitmap = cached;
        }

        flagBitmap = bitmap;
        invalidate();
    }

    private static boolean isIndonesianProvince(String countryKey) {
        // An exact set hit wins first; otherwise any set entry appearing anywhere in the name
        // (case-sensitive on the lowercased text) counts as a match.
        String trimmed = StringsKt.trim(countryKey).toString().toLowerCase(Locale.ROOT);
        if (StringsKt.isBlank(trimmed)) return false;
        Set provinces = FlagRenderer.indonesianProvinces;
        if (provinces.contains(trimmed)) return true;
        for (Object province : provinces) {
            if (StringsKt.contains(trimmed, (String) province, false)) return true;
        }
        return false;
    }

    // Uses the longest registry name found in the country name, else an emblem with its first letter
    private static void drawByNameSimilarity(FlagRenderer renderer, Canvas canvas, int width, int height, String normalized) {
        // Collects every registry key that word-matches the name; the strict comparison below
        // keeps the first key found among equally long ones, so ties depend on the registry's
        // iteration order.
        Set keys = FlagRenderer.flagRegistry.keySet();
        ArrayList<String> matches = new ArrayList<>();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            if (FlagRenderer.matchesAsWord(normalized, (String) key)) {
                matches.add((String) key);
            }
        }

        Iterator<String> matchIterator = matches.iterator();
        String best;
        if (!matchIterator.hasNext()) {
            best = null;
        } else {
            best = matchIterator.next();
            int bestLength = best.length();
            while (matchIterator.hasNext()) {
                String candidate = matchIterator.next();
                int length = candidate.length();
                if (bestLength < length) {
                    best = candidate;
                    bestLength = length;
                }
            }
        }

        if (best != null) {
            renderer.drawFlag(canvas, width, height, (FlagEntry) MapsKt.getValue(FlagRenderer.flagRegistry, best));
        } else {
            // The placeholder shows the uppercased first character of the normalized name.
            String initial = StringsKt.take(normalized, 1).toUpperCase(Locale.ROOT);
            FlagRenderer.drawPlaceholder(canvas, width, height, initial);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts waving only when enabled; removeCallbacks first prevents a second loop if the
        // view is attached again.
        if (waveAnimationEnabled) {
            animating = true;
            removeCallbacks(frameRunnable);
            post(frameRunnable);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the flag and removing callbacks together stop the loop while detached.
        animating = false;
        removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Bitmap bitmap = flagBitmap;
        if (bitmap == null) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) return;

        if (!waveAnimationEnabled) {
            // Drawn unscaled at the origin, because the bitmap was built at the view's own size.
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
            return;
        }

        int pointIndex = 0;
        for (int y = 0; y <= meshRows; y++) {
            for (int x = 0; x <= meshColumns; x++) {
                float baseXi = baseX[pointIndex];
                float baseYi = baseY[pointIndex];

                // Phase is 1.3*y/h + 6*x/w + wavePhase, so about one sine cycle (6 of 6.28 rad)
                // spans the width, with a slight tilt down the height.
                float wave = (float) Math.sin(baseYi / viewHeight * 1.3 + (baseXi / viewWidth * 6.0 + wavePhase));

                // Wave amplitude grows from the left edge to the right edge
                float influence = 0.1f * viewHeight * ((float) x / meshColumns);
                // Only y is displaced. E.g. with h=100 the right column swings ±10 px while the
                // left column has zero influence and stays fixed.
                meshPoints[pointIndex * 2] = baseXi;
                meshPoints[pointIndex * 2 + 1] = wave * influence + baseYi;
                pointIndex++;
            }
        }

        // The column and row counts must agree with meshPoints' 153 vertices, as sized above.
        canvas.drawBitmapMesh(bitmap, meshColumns, meshRows, meshPoints, 0, null, 0, paint);
    }
}
