package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (the maps library needs the Play services app): the
 * stand-in map draws no controls, so there is nothing to switch.
 */
public final class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored, unlike the real setting.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
