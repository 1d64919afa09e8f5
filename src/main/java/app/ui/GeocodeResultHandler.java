/*
 * Turns a lookup result into a DxPathUpdater carrying the captured request sequence, own
 * coordinates and other callsign, and posts it to the activity's uiHandler. The updater, not this
 * callback, decides whether the result is still the current one.
 */
package app.ui;

import app.weather.CandidateRecord;
import com.bradatix.txrx.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GeocodeResultHandler extends Lambda implements Function1, LookupCallback {
    public final MainActivity activity;
    public final long sequence;
    public final Double ownLat;
    public final Double ownLon;
    public final String otherCallsign;

    public GeocodeResultHandler(MainActivity activity, long sequence, Double ownLat, Double ownLon, String otherCallsign) {
        super(1);
        this.activity = activity;
        this.sequence = sequence;
        this.ownLat = ownLat;
        this.ownLon = ownLon;
        this.otherCallsign = otherCallsign;
    }

    @Override
    public final Object invoke(Object result) {
        // A null result is passed on unchanged, and the updater shows the no-data state for it.
        CandidateRecord candidateRecord = (CandidateRecord) result;
        MainActivity mainActivity = this.activity;
        // the DX path view is updated on the UI thread
        mainActivity.uiHandler.post(new DxPathUpdater(sequence, mainActivity, candidateRecord, ownLat, ownLon, otherCallsign));
        return Unit.INSTANCE;
    }
}
