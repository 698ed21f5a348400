package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback (the maps library needs the Play services
 * app).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
