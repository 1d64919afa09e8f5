/*
 * Draws the result of a location lookup into MainActivity's DxPathView. It first drops itself if
 * dxRequestId has since moved past its own sequence. Otherwise a missing location puts the view in
 * its no-data state. A found location gets the distance and initial bearing from the own
 * coordinates, grid locators for both ends, and labels. The own label comes from the callsign
 * saved for getSelectedTg() and the other from the given callsign. It then re-posts the view's
 * refresh runnable only while the view is actively showing, and redraws.
 */
package app.ui;

import app.clock.NetworkHelper;
import app.prefs.AppPrefs;
import app.prefs.SavedIdentity;
import app.ui.metrics.DxState;
import app.weather.CandidateRecord;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.ui.DxPathView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class DxPathUpdater implements Runnable {
    /**
     * Request id captured when the lookup began; run compares it with MainActivity.dxRequestId.
     */
    public final long sequence;
    public final MainActivity activity;
    public final CandidateRecord location;
    /**
     * The own coordinates are unboxed in run without a null check, so they must be non-null
     * whenever location is non-null.
     */
    public final Double ownLat;
    public final Double ownLon;
    public final String otherCallsign;

    public DxPathUpdater(long sequence, MainActivity activity, CandidateRecord location, Double ownLat, Double ownLon, String otherCallsign) {
        this.sequence = sequence;
        this.activity = activity;
        this.location = location;
        this.ownLat = ownLat;
        this.ownLon = ownLon;
        this.otherCallsign = otherCallsign;
    }

    @Override
    public final void run() {
        String otherCallsign = this.otherCallsign;
        Intrinsics.checkNotNullParameter(otherCallsign, "$otherCallsign");
        MainActivity mainActivity = this.activity;
        long latestSequence = mainActivity.dxRequestId;
        // Only the runnable whose sequence still equals dxRequestId may draw. An older
        // geocode reply arriving late is dropped instead of overwriting a newer one.
        if (this.sequence != latestSequence) {
            return;
        }
        CandidateRecord location = this.location;
        // A null location means the lookup found nothing, so no distance or bearing is computed.
        if (location == null) {
            DxPathView dxPathView = mainActivity.dxPathView;
            if (dxPathView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dxPathView");
                throw null;
            }
            dxPathView.showNoData();
            return;
        }
        double otherLon = location.longitude;
        double otherLat = location.latitude;
        Double ownLat = this.ownLat;
        // Unboxing throws NullPointerException if null coordinates were passed.
        double ownLatValue = ownLat;
        Double ownLon = this.ownLon;
        double ownLonValue = ownLon;

        // great-circle distance in km (haversine formula)
        double dLat = Math.toRadians(otherLat - ownLatValue);
        double dLon = Math.toRadians(otherLon - ownLonValue);
        double sinLatSquared = Math.pow(Math.sin(dLat / 2.0), 2.0);
        double cosProduct = Math.cos(Math.toRadians(otherLat)) * Math.cos(Math.toRadians(ownLatValue));
        double haversine = Math.pow(Math.sin(dLon / 2.0), 2.0) * cosProduct + sinLatSquared;
        // Example: own (0,0) and other (0,1) give haversine = sin²(0.008727) ≈ 7.615e-5. The atan2
        // of its roots is ≈ 0.008727 rad, and times 2 times 6371 that is ≈ 111.2 km.
        double distanceKm = Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0 - haversine)) * 2.0 * 6371.0;

        // initial bearing from the own position to the other station, normalized to 0..360 degrees
        double ownLatRad = Math.toRadians(ownLatValue);
        double otherLatRad = Math.toRadians(otherLat);
        double lonDiffRad = Math.toRadians(otherLon - ownLonValue);
        double y = Math.cos(otherLatRad) * Math.sin(lonDiffRad);
        double x = Math.sin(otherLatRad) * Math.cos(ownLatRad) - Math.cos(lonDiffRad) * (Math.cos(otherLatRad) * Math.sin(ownLatRad));
        // Example: own (0,0) and other (0,-1) give y < 0 and x = 0, so atan2 yields -90 degrees
        // and (-90+360)%360 = 270, which is west.
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;

        String ownGrid = NetworkHelper.toGridLocator(ownLat, ownLon);
        String otherGrid = NetworkHelper.toGridLocator(otherLat, otherLon);

        SavedIdentity savedIdentity = AppPrefs.getTgProfile(mainActivity, mainActivity.getSelectedTg().id);
        String savedCallsign = savedIdentity != null ? savedIdentity.callsign : null;
        // Without a saved profile callsign, the fixed placeholder string is used instead.
        if (savedCallsign == null) savedCallsign = "PC00CA";

        String trimmed = StringsKt.trim(savedCallsign).toString();
        Locale locale = Locale.ROOT;
        String ownCallsign = trimmed.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(ownCallsign, "toUpperCase(...)");

        DxPathView dxPathView = mainActivity.dxPathView;
        if (dxPathView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dxPathView");
            throw null;
        }
        // The runnable is removed before it may be posted again, so this path leaves at most one
        // copy of it queued.
        Runnable runnable = dxPathView.refreshRunnable;
        Intrinsics.checkNotNullParameter(ownGrid, "ownGrid");
        Intrinsics.checkNotNullParameter(otherGrid, "otherGrid");

        dxPathView.state = DxState.SHOWING;
        // A blank own callsign is labelled HP, and a blank other callsign is labelled with a dash
        // below.
        String leftLabel = (StringsKt.isBlank(ownCallsign) ? "HP" : ownCallsign).toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(leftLabel, "toUpperCase(...)");
        dxPathView.leftLabel = leftLabel;
        dxPathView.leftSubtitle = ownGrid;
        dxPathView.rightSubtitle = otherGrid;

        String rightLabel = (StringsKt.isBlank(otherCallsign) ? "-" : otherCallsign).toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(rightLabel, "toUpperCase(...)");
        dxPathView.rightLabel = rightLabel;

        dxPathView.distanceKm = distanceKm;
        dxPathView.bearing = bearing;
        dxPathView.removeCallbacks(runnable);
        if (dxPathView.isActivelyShowing()) {
            dxPathView.post(runnable);
        }
        // The redraw happens even when the refresh runnable was not posted.
        dxPathView.invalidate();
    }
}
