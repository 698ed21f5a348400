package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' MapsInitializer (the maps library needs the Play services
 * app): the stand-in map needs no set-up.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // Always SUCCESS; the real call can fail.
        return ConnectionResult.SUCCESS;
    }
}
