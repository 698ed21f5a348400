package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the availability check needs the Play
 * services app).
 */
public final class ConnectionResult {
    /**
     * Only SUCCESS exists here; the real class defines many more result codes.
     */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
