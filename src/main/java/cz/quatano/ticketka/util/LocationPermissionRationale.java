/*
 * Tells whether Android asks for a rationale before the location permission is requested; it is
 * true when either fine or coarse location qualifies, so one flagged permission is enough.
 */
package cz.quatano.ticketka.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission check of WizardActivity: whether the location-permission rationale is to be shown.
 */
public final class LocationPermissionRationale {
    public static boolean shouldShow(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION");
    }
}
