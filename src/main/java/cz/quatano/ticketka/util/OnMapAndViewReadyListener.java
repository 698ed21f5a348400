/*
 * Waits for both the map object and the first layout of its MapView, in either order, then calls
 * onMapReady on the ready listener with the map. Each callback sets its own flag and forwards only
 * if the other flag is already set. readyListener must be a MapFragment, and mapView must be set
 * before layout happens.
 */
package cz.quatano.ticketka.util;

import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import cz.quatano.ticketka.fragment.MapFragment;

public class OnMapAndViewReadyListener implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    public boolean isViewReady = false;
    public boolean mapReady = false;

    public MapView mapView;
    public OnGlobalLayoutAndMapReadyListener readyListener;
    public GoogleMap map = null;

    public interface OnGlobalLayoutAndMapReadyListener {
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        mapReady = true;

        if (isViewReady) {
            ((MapFragment) readyListener).onMapReady(googleMap);
        }
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself stops later layout passes from calling back, so only the first layout
        // sets the view flag.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        isViewReady = true;

        if (mapReady) {
            ((MapFragment) readyListener).onMapReady(map);
        }
    }

}
