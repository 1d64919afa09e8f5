/*
 * Passes each location fix to activity.saveOwnLocation; the provider enable, disable and status
 * callbacks are left empty.
 */
package app.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bradatix.txrx.MainActivity;

public final class LocationUpdateListener implements LocationListener {
    public final MainActivity activity;

    public LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Every fix is handed over as delivered, whatever its provider or accuracy.
        this.activity.saveOwnLocation(location);
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle bundle) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }
}
