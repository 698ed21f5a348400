package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the availability check needs the Play
 * services app): the stand-ins serve every Play services call the app makes, so Play services
 * always counts as available.
 */
public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored; the real method checks the Play services installed on the
        // device.
        return ConnectionResult.SUCCESS;
    }
}
