/*
 * Helpers for the store map: rebuild the clustered store markers, pick the pin drawable for a
 * store, turn on the my-location layer, and format a distance in metres as text. addStoreMarkers
 * calls getMarkerIcon twice per store, once for the normal icon and once for the selected icon. It
 * also fills a map from each cluster item back to its store, so callers can find the store behind
 * a marker.
 */
package cz.quatano.ticketka.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.model.api.StoreTO;

import java.util.HashMap;

public abstract class MapUtils {

    public static void addStoreMarkers(GoogleMap googleMap,
                                       ClusterManager<MapItem> clusterManager,
                                       StoreTO[] stores,
                                       HashMap<MapItem, StoreTO> itemStores,
                                       boolean blueMarkers,
                                       Boolean showDiscountedMarkers) {
        // Clearing the map, the lookup table and the cluster items first makes each call replace
        // the previous markers instead of adding to them.
        googleMap.clear();

        if (itemStores != null) itemStores.clear();
        clusterManager.clearItems();
        if (stores != null && stores.length > 0) {
            for (StoreTO store : stores) {
                int markerIcon = MapUtils.getMarkerIcon(blueMarkers, showDiscountedMarkers, store.hasOffers(), false),
                        markerIconSelected = MapUtils.getMarkerIcon(blueMarkers, showDiscountedMarkers, store.hasOffers(), true);

                MarkerOptions options = new MarkerOptions();
                options.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                options.position(new LatLng(store.latitude, store.longitude));
                MapItem mapItem = new MapItem(options, markerIcon, markerIconSelected);
                clusterManager.addItem(mapItem);
                if (itemStores != null) itemStores.put(mapItem, store);
            }
        }
        // Recomputes the clusters so the new items show; it also runs with no stores, which leaves
        // the map empty.
        clusterManager.cluster();


    }

    /**
     * Blue pins win over everything. The percent pins are used only when showDiscountedMarkers is
     * non-null and the store has offers: red when it is true, grey when false. Otherwise the plain
     * yellow pin is used. E.g. blue=false, show=false, offers=true gives the grey percent pin.
     */
    public static int getMarkerIcon(boolean blueMarkers, Boolean showDiscountedMarkers, boolean offers, boolean selected) {
        int markerIcon;
        if (blueMarkers) {
            markerIcon = selected ? R.drawable.ic_map_pin_blue_selected : R.drawable.ic_map_pin_blue;
        } else if (showDiscountedMarkers != null && offers) {
            if (showDiscountedMarkers) markerIcon = selected ? R.drawable.ic_map_pin_yellow_percent_red_selected :
                    R.drawable.ic_map_pin_yellow_percent_red;
            else markerIcon = selected ? R.drawable.ic_map_pin_yellow_percent_grey_selected :
                    R.drawable.ic_map_pin_yellow_percent_grey;
        } else {
            markerIcon = selected ? R.drawable.ic_map_pin_yellow_selected : R.drawable.ic_map_pin_yellow;
        }
        return markerIcon;
    }

    public static void enableMyLocation(boolean enabled, GoogleMap googleMap, Context context) {
        if(googleMap != null && context != null) {
            // Both fine and coarse location must be granted; otherwise the call does nothing and
            // the layer stays as it was.
            boolean permissionsOk = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            permissionsOk = permissionsOk && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if(permissionsOk) {
                googleMap.setMyLocationEnabled(enabled);
            }

        }
    }

    /**
     * Under 1000 gives whole metres, under 10000 gives kilometres with one truncated decimal, and
     * above that whole kilometres. E.g. 999.9 gives 999m, 2567 gives 2.5km, and 12800 gives 12km.
     */
    public static String formatDistance(double distance) {
        StringBuilder builder = new StringBuilder();
        if(distance < 1000) builder.append((int) distance).append("m");
        else if(distance < 1000 * 10) {
            double dist = distance/1000;
            int dec = 1;
            long decPow = (long) Math.pow(10 , dec);
            // For 2567: dist is 2.567, the whole part is 2, and 25.67 truncated to 25 modulo 10
            // leaves the single decimal digit 5.
            builder.append((int)dist).append(".").append(Math.abs((int) (dist * decPow))%decPow).append("km");
        } else {
            builder.append((int) (distance / 1000)).append("km");
        }
        return builder.toString();
    }

}
