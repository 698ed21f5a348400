package cz.quatano.ticketka.util;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;

public abstract class LocationUtil {

    /**
     * Creates a new client on each call; the listener gets the callback's location unchanged.
     */
    public static void getLastLocation(FragmentActivity activity, final LocationListener listener) {
        FusedLocationProviderClient fusedLocationClient =
                new FusedLocationProviderClient(activity);
        fusedLocationClient.b().d(location -> listener.onLocationReceived(location));
    }

    public interface LocationListener {

        void onLocationReceived(Location location);

    }
}
