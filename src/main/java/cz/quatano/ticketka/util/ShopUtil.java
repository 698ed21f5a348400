/*
 * Computes each store's distance from a location, then sorts the array by distance in place and
 * returns that same array.
 */
package cz.quatano.ticketka.util;

import android.location.Location;

import cz.quatano.ticketka.model.api.StoreTO;

public abstract class ShopUtil {

    public static StoreTO[] sortStoresByDistance(Location location, StoreTO[] stores) {
        // With no location, distances are not recomputed, and the sort uses whatever getDistance
        // already returns.
        if (location != null) {
            for (StoreTO store : stores) {
                double lat1Rad = location.getLatitude() / 57.2940041824623;
                double lng1Rad = location.getLongitude() / 57.2940041824623;
                double lat2Rad = store.latitude / 57.2940041824623;
                double lng2Rad = store.longitude / 57.2940041824623;
                double d = 6.366E06 * Math.acos(((Math.cos(lat1Rad) * Math.cos(lng1Rad)) * Math.cos(lat2Rad)) * Math.cos(lng2Rad)
                        + ((Math.cos(lat1Rad) * Math.sin(lng1Rad)) * Math.cos(lat2Rad)) * Math.sin(lng2Rad) + Math.sin(lat1Rad)
                        * Math.sin(lat2Rad));
                // The computed distance is truncated to an int before it is stored.
                store.setDestination((int) d);
            }
        }

        // sort Array
        for (int t = 0; t < stores.length; t++) {
            // Bubble sort: after pass t the t largest distances sit at the end, so each pass stops
            // one element earlier. Only strictly greater values swap, so equal distances keep
            // their order.
            for (int i = 0; i < stores.length - t - 1; i++) {
                if (stores[i].getDistance() > stores[i + 1].getDistance()) {
                    StoreTO tmpStore = stores[i];
                    stores[i] = stores[i + 1];
                    stores[i + 1] = tmpStore;
                }
            }
        }
        // The same array the caller passed in is returned, now reordered.
        return stores;
    }
}
