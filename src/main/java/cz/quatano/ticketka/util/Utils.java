/*
 * Static helpers that share no state, each wrapping one platform facility: LocationManager, an
 * AlertDialog, the framework's dimension resources or TextUtils. None of them needs another to be
 * called first; callers pass the Context or Activity they act on.
 */
package cz.quatano.ticketka.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cz.quatano.ticketka.R;

public abstract class Utils {

    /**
     * Whether the device has a location provider switched on (GPS or network).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService may return null, and then location counts as off; one enabled provider
        // out of the two is enough.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Tells that the map needs the Google Maps app and offers its store page, opened by fragment.
     */
    public static void displayGoogleMapsDialog(Activity activity, final Fragment fragment) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.google_maps_missing_message)
                .setPositiveButton(R.string.google_maps_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is started through the fragment, so the fragment must
                        // still be attached to its host when the button is pressed;
                        // Fragment.startActivity throws if it is not.
                        fragment.startActivity(Intentor.createViewIntent(
                                "https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier looks the dimension up by name in the framework's "android" package and
        // returns 0 when none exists, and the check below turns that 0 into height 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Joins the parts with ", ", e.g. {"a", "b"} gives "a, b".
     */
    public static String join(String[] parts) {
        // An empty array gives an empty string, and a single part comes back with no separator.
        return TextUtils.join(", ", parts);
    }
}
