/*
 * Handles taps on a dashboard map whose markers are grouped into clusters. Tapping a single item
 * either recenters the camera on the target position or selects that item's store through the
 * fragment's store view model. Tapping a cluster zooms in one level until zoom 18, and from then
 * on lists the cluster's stores in a dialog whose choice goes to StoreSelectListener. Both paths
 * look up stores in the fragment's markerIconCache, and both handlers return true, consuming the
 * event.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TargetPositionMapItem;
import cz.quatano.ticketka.model.api.StoreTO;

import java.util.ArrayList;
import java.util.Collection;

public final class ClusterClickHandler implements ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterItemClickListener {
    public final DashboardFragment fragment;
    public final GoogleMap map;

    public ClusterClickHandler(DashboardFragment dashboardFragment, GoogleMap googleMap) {
        this.fragment = dashboardFragment;
        this.map = googleMap;
    }

    @Override
    public final boolean onClusterItemClick(ClusterItem clusterItem) {
        // Every cluster item is expected to be a MapItem; any other type throws
        // ClassCastException.
        MapItem item = (MapItem) clusterItem;
        DashboardFragment dashboardFragment = this.fragment;

        // Throws NullPointerException here if the fragment is null.
        dashboardFragment.getClass();

        if (item instanceof TargetPositionMapItem) {
            // move to current location of user
            TargetPositionMapItem targetItem = (TargetPositionMapItem) item;
            LatLng pos = targetItem.markerOptions.getPosition();
            CameraUpdate update = CameraUpdateFactory.newLatLng(pos);
            this.map.animateCamera(update);
            return true;
        }

        // An item missing from markerIconCache, or mapped to null, changes nothing, but the tap is
        // still consumed.
        StoreTO store = (StoreTO) dashboardFragment.markerIconCache.get(item);
        if (store != null) {
            dashboardFragment.storeViewModel.setStore(store);
        }
        return true;
    }

    @Override
    public final boolean onClusterClick(Cluster cluster) {
        DashboardFragment dashboardFragment = this.fragment;

        dashboardFragment.getClass();

        // below zoom level 18 zoom the map into the cluster center
        GoogleMap mMap = this.map;
        // Zoom is truncated to int. So 17.9 becomes 17, passes the test, and animates to 18; any
        // zoom of 18.0 or more shows the store list instead.
        int currentZoom = (int) mMap.getCameraPosition().zoom;
        if (currentZoom < 18.0F) {
            LatLng pos = new LatLng(cluster.getPosition().latitude, cluster.getPosition().longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, currentZoom + 1);
            mMap.animateCamera(cameraUpdate);
            return true;
        }

        // otherwise show popup listing shops at this item
        ArrayList<StoreTO> shops = new ArrayList<>();
        // Items not found in the cache are left out, so the list can be shorter than the cluster,
        // and an empty list still opens the dialog.
        for (MapItem item : (Collection<MapItem>) cluster.getItems()) {
            StoreTO store = (StoreTO) dashboardFragment.markerIconCache.get(item);
            if (store != null) {
                shops.add(store);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(dashboardFragment.getContext());

        // Names are filled in the same order as shops, so a dialog row index also indexes shops in
        // the listener.
        String[] storeNames = new String[shops.size()];
        for (int i = 0; i < shops.size(); i++) {
            StoreTO storeTO = shops.get(i);
            storeNames[i] = storeTO.name;
        }

        // Kind 0 makes the listener set the chosen store on this dashboard fragment's store view
        // model.
        StoreSelectListener listener = new StoreSelectListener(dashboardFragment, shops, 0);
        builder.setItems(storeNames, listener);
        builder.create().show();
        return true;
    }
}
