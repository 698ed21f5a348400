package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtilLight (the availability check needs the
 * Play services app): Play services is never being installed or updated here.
 */
public class GooglePlayServicesUtilLight {
    GooglePlayServicesUtilLight() {
    }

    /**
     * True for code 18 (SERVICE_UPDATING); for code 1 (SERVICE_MISSING) only while Play services is
     * being installed, which never happens here.
     */
    public static boolean isPlayServicesPossiblyUpdating(Context context, int errorCode) {
        return errorCode == 18;
    }
}
