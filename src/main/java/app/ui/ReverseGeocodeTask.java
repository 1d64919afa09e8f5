/*
 * Looks up place names for a latitude and longitude with Android's Geocoder and posts them to the
 * activity's uiHandler inside a CallbackRunnable. Only the first returned address is used, and any
 * Exception during the lookup gives an empty list in place of the names.
 */
package app.ui;

import android.location.Address;
import android.location.Geocoder;

import com.bradatix.txrx.MainActivity;

import callbacks.CallbackRunnable;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ReverseGeocodeTask extends Lambda implements Function0 {
    public final MainActivity activity;
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeTask(MainActivity activity, double latitude, double longitude) {
        super(0);
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Object invoke() {
        Object placeNames;
        MainActivity mainActivity = this.activity;
        try {
            // getFromLocation runs synchronously and may return null or an empty list; both give
            // three null candidates and so an empty result below.
            List<Address> fromLocation = new Geocoder(mainActivity.getApplicationContext(), Locale.getDefault()).getFromLocation(this.latitude, this.longitude, 1);
            Address address = fromLocation != null ? (Address) CollectionsKt.firstOrNull(fromLocation) : null;
            // Candidates keep the order sub-admin area, locality, admin area; for example, null,
            // "A" and " " yield just ["A"].
            ArrayList candidates = CollectionsKt.arrayListOf(new String[]{address != null ? address.getSubAdminArea() : null, address != null ? address.getLocality() : null, address != null ? address.getAdminArea() : null});
            ArrayList nonBlank = new ArrayList<>();
            placeNames = nonBlank;
            int size = candidates.size();
            for (int i = 0; i < size; i++) {
                Object candidate = candidates.get(i);
                // only place names with visible text are passed on
                if (candidate != null && !StringsKt.isBlank((String) candidate)) {
                    nonBlank.add(candidate);
                }
            }
        } catch (Exception unused) {
            // Any failure during lookup posts an empty list in place of the names.
            placeNames = CollectionsKt.emptyList();
        }
        // The post sits outside the try, so a list, possibly empty, is handed to CallbackRunnable
        // on both the success and the failure path.
        mainActivity.uiHandler.post(new CallbackRunnable(mainActivity, 1, placeNames));
        return Unit.INSTANCE;
    }
}
