package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (fused location needs the Play
 * services app): the last location is the last known location of android's LocationManager, taken
 * from the GPS, else the network, else the passive provider; null when none knows one. Without the
 * location permission LocationManager throws SecurityException, here at the call.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        // Reads the location synchronously, at the call; the real client fetches it asynchronously
        // and completes the task later.
        return new Task<>(location);
    }
}
