package cz.quatano.ticketka.ui;

import com.google.android.gms.maps.GoogleMap;

/**
 * Helper class for modifying Google Map.
 */
@SuppressWarnings("WeakerAccess")
public class CustomGoogleMap {

    /**
     * Only vertical padding is ever set: offsetX becomes the top inset and offsetY the bottom
     * inset, while left and right stay 0.
     */
    public final GoogleMap map;

    /** Offset in pixels */
    public int offsetX, offsetY;

    public CustomGoogleMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * Call again after changing offsetX or offsetY, because the fields alone do not move the map
     * controls.
     */
    public final void applyPadding() {
        map.setPadding(0, offsetX, 0, offsetY);
    }

}
