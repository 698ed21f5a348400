package cz.quatano.ticketka.util;

import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import cz.quatano.ticketka.fragment.MapFragment;

/**
 * Forwards onMapReady only once both the map and the first global layout have arrived, in either
 * order.
 */
public class OnMapAndViewReadyListener implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    public boolean layoutReady = false;
    public boolean mapReady = false;

    public MapView mapView;
    /**
     * Must be a MapFragment, because it is cast to one on use.
     */
    public OnGlobalLayoutAndMapReadyListener listener;
    public GoogleMap map = null;

    public interface OnGlobalLayoutAndMapReadyListener {
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        mapReady = true;

        if (layoutReady) {
            ((MapFragment) listener).onMapReady(googleMap);
        }
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistered after the first layout, so this path can fire at most once.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layoutReady = true;

        if (mapReady) {
            ((MapFragment) listener).onMapReady(map);
        }
    }

}
