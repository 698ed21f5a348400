package f0;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission check of WizardActivity: whether the location-permission rationale is to be shown
 * (inferred from its caller).
 */
public final class b {
    public static boolean u(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION");
    }
}
