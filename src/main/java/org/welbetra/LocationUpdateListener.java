package org.welbetra;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps network location updates running, so getLastKnownLocation has a recent fix to read.
 */
class LocationUpdateListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
