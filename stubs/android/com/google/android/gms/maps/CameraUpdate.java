package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdate (the maps library needs the Play services app): a
 * camera move made by CameraUpdateFactory, which GoogleMap applies to its camera.
 */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a view of width x height pixels. */
    CameraPosition apply(CameraPosition camera, int width, int height, float density) {
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            // the largest zoom at which the bounds fit into the view less the padding
            double spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            // A view that has not been laid out gives a scale of zero or less, and so an infinite
            // or NaN zoom, here; the real map throws IllegalStateException instead.
            double scale = Math.min((width - 2 * padding) / ((spanX < 0 ? spanX + 1 : spanX) * 256 * density),
                    (height - 2 * padding) / (spanY * 256 * density));
            return new CameraPosition(bounds.getCenter(), (float) (Math.log(scale) / Math.log(2)), 0, 0);
        }
        return new CameraPosition(target, Float.isNaN(zoom) ? camera.zoom : zoom, camera.tilt, camera.bearing);
    }
}
