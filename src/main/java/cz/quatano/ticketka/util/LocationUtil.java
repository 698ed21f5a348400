/*
 * Fetches the device's last known location through the fused location provider and passes it to a
 * listener once the task succeeds.
 */
package cz.quatano.ticketka.util;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public abstract class LocationUtil {

    public static void getLastLocation(FragmentActivity activity, final LocationListener listener) {
        FusedLocationProviderClient fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(activity);
        // The listener runs only on success, and the location it gets may be null when the
        // provider has none cached; on failure it is never called.
        fusedLocationClient.getLastLocation().addOnSuccessListener(location -> listener.onLocationReceived(location));
    }

    public interface LocationListener {

        void onLocationReceived(Location location);

    }
}
