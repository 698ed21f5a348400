package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services' Projection (the maps library needs the Play services app): Web
 * Mercator over the map view, the world being 256 dp wide at zoom 0 and twice as wide per zoom
 * level, the camera target in the middle of the view.
 */
public final class Projection {
    private final VisibleRegion visibleRegion;

    /**
     * Ignores tilt and bearing, so the region is always an upright rectangle; the real projection
     * accounts for both.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        double world = 256 * density * Math.pow(2, camera.zoom);
        double centerX = x(camera.target.longitude) * world;
        double centerY = y(camera.target.latitude) * world;
        LatLng southwest = new LatLng(latitude((centerY + height / 2.0) / world), longitude((centerX - width / 2.0) / world));
        LatLng northeast = new LatLng(latitude((centerY - height / 2.0) / world), longitude((centerX + width / 2.0) / world));
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** Longitude to 0..1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to 0..1 from north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
    }
}
