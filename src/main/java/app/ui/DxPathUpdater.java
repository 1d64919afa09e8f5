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
import java.util.Set;

/**
 * UI-thread step that fills the DxPathView with distance, bearing, grid locators and callsigns for
 * the own and the other station.
 */
public final class DxPathUpdater implements Runnable {
    public final long sequence;
    public final MainActivity activity;
    public final CandidateRecord location;
    public final Double ownLat;
    public final Double ownLon;
    public final String otherCallsign;

    public DxPathUpdater(long j, MainActivity mainActivity, CandidateRecord candidateRecord, Double d, Double d2, String str) {
        this.sequence = j;
        this.activity = mainActivity;
        this.location = candidateRecord;
        this.ownLat = d;
        this.ownLon = d2;
        this.otherCallsign = str;
    }

    @Override
    public final void run() {
        String otherCallsign = this.otherCallsign;
        Intrinsics.checkNotNullParameter(otherCallsign, "$otherCallsign");
        MainActivity mainActivity = this.activity;
        long j = mainActivity.dxRequestId;
        // Only the runnable whose sequence still equals dxRequestId may draw. An older
        // geocode reply arriving late is dropped instead of overwriting a newer one.
        if (this.sequence != j) {
            return;
        }
        CandidateRecord candidateRecord = this.location;
        // No location found: the view shows its no-data state.
        if (candidateRecord == null) {
            DxPathView dxPathView = mainActivity.dxPathView;
            if (dxPathView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dxPathView");
                throw null;
            }
            dxPathView.showNoData();
            return;
        }
        double d4 = candidateRecord.longitude;
        double d3 = candidateRecord.latitude;
        Double d2 = this.ownLat;
        // Unboxing throws NullPointerException on a null value, so callers must pass both own
        // coordinates whenever the location is non-null.
        double ownLatValue = d2;
        Double d = this.ownLon;
        double ownLonValue = d;

        // great-circle distance in km (haversine formula)
        double dLat = Math.toRadians(d3 - ownLatValue);
        double dLon = Math.toRadians(d4 - ownLonValue);
        double sinLatSquared = Math.pow(Math.sin(dLat / 2.0), 2.0);
        double cosProduct = Math.cos(Math.toRadians(d3)) * Math.cos(Math.toRadians(ownLatValue));
        double haversine = Math.pow(Math.sin(dLon / 2.0), 2.0) * cosProduct + sinLatSquared;
        // 6371 km is the mean Earth radius. Example: two points 1 degree of latitude apart on one
        // meridian give about 111.2 km (6371 × π / 180).
        double distanceKm = Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0 - haversine)) * 2.0 * 6371.0;

        // initial bearing from the own position to the other station, normalized to 0..360 degrees
        double ownLatRad = Math.toRadians(ownLatValue);
        double otherLatRad = Math.toRadians(d3);
        double lonDiffRad = Math.toRadians(d4 - ownLonValue);
        double y = Math.cos(otherLatRad) * Math.sin(lonDiffRad);
        double x = Math.sin(otherLatRad) * Math.cos(ownLatRad) - Math.cos(lonDiffRad) * (Math.cos(otherLatRad) * Math.sin(ownLatRad));
        // atan2 yields -180..180 degrees. Adding 360 and taking the remainder maps, for example,
        // -90 (due west) to 270.
        double toDegrees = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;

        String gridLocator = NetworkHelper.toGridLocator(d2, d);
        String gridLocator2 = NetworkHelper.toGridLocator(d3, d4);

        Set<String> set = AppPrefs.primaryCodes;
        SavedIdentity savedIdentity = AppPrefs.getTgProfile(mainActivity, mainActivity.getSelectedTg().id);
        String str3 = savedIdentity != null ? savedIdentity.callsign : null;
        if (str3 == null) str3 = "PC00CA";

        String trim = StringsKt.trim(str3).toString();
        Locale locale = Locale.ROOT;
        String ownCallsign = trim.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(ownCallsign, "toUpperCase(...)");

        DxPathView dxPathView2 = mainActivity.dxPathView;
        if (dxPathView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dxPathView");
            throw null;
        }
        Runnable runnable = dxPathView2.refreshRunnable;
        Intrinsics.checkNotNullParameter(gridLocator, "ownGrid");
        Intrinsics.checkNotNullParameter(gridLocator2, "otherGrid");

        dxPathView2.state = DxState.SHOWING;
        // "HP" stands in for a blank own callsign, as "-" does for a blank other callsign.
        String upperCase = (StringsKt.isBlank(ownCallsign) ? "HP" : ownCallsign).toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        dxPathView2.leftLabel = upperCase;
        dxPathView2.leftSubtitle = gridLocator;
        dxPathView2.rightSubtitle = gridLocator2;

        String upperCase2 = (StringsKt.isBlank(otherCallsign) ? "-" : otherCallsign).toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
        dxPathView2.rightLabel = upperCase2;

        dxPathView2.distanceKm = distanceKm;
        dxPathView2.bearing = toDegrees;
        System.currentTimeMillis();
        // Removing before posting keeps at most one pending refresh, and a new one is posted only
        // while the view is actively showing.
        dxPathView2.removeCallbacks(runnable);
        if (dxPathView2.isActivelyShowing()) {
            dxPathView2.post(runnable);
        }
        // Redraws with the new values even when no refresh is posted.
        dxPathView2.invalidate();
    }
}
