/*
 * Handles the user and data events of the shops map fragment. A map tap hides the store sheet, and
 * a marker tap selects its store and shows the sheet. A cluster tap zooms in one level, or lists
 * the cluster's stores once zoom 18 is reached. A location fix moves the camera, and an observed
 * account change redraws the markers. All shared state lives in the held fragment: its googleMap,
 * its markers table from map items to stores, its container view model and its store sheet.
 */
package cz.quatano.ticketka.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import app.ui.StoreSelectListener;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TargetPositionMapItem;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.vo.AccountVO;
import cz.quatano.ticketka.ui.StoreDetailView;
import cz.quatano.ticketka.util.Intentor;
import cz.quatano.ticketka.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handler of events of {@link ShopsOnMapContentFragment}
 */
public final class ShopsOnMapEventHandler implements ShopsOnMapContentFragment
        .MyCameraMoveListener
        .ReloadRequiredListener,
        GoogleMap.OnMapClickListener,
        StoreDetailView.OnActionListener,
        Observer,
        ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterItemClickListener,
        LocationUtil.LocationListener
{
    /**
     * The fragment whose map, marker table, view model and store sheet every handler reads and
     * changes; the handler keeps no state of its own.
     */
    public final ShopsOnMapContentFragment fragment;

    public ShopsOnMapEventHandler(final ShopsOnMapContentFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * A tap on the map only hides the store sheet; markers are not rebuilt here.
     */
    @Override
    public final void onMapClick(final LatLng latLng)
    {
        fragment.hideStoreSheet();
    }

    /**
     * Action was issued on {@link StoreDetailView}
     */
    @Override
    public final void onAction(final StoreDetailView view, final StoreDetailView.Action action)
    {
        final ShopsOnMapContentFragment fragment = this.fragment;
        final StoreTO place = view.getPlace();

        // Dispatch uses the action's ordinal, so each case number depends on the declaration order
        // of StoreDetailView.Action, and reordering that enum changes which branch runs.
        switch (action.ordinal())
        {
            // Ordinal 0 casts the host activity to BaseToolbarActivity and opens its report dialog
            // for this store.
            case 0:
                ((BaseToolbarActivity) fragment.getActivity()).showReportDialog(place);
                break;
            case 1:
                // Opens the dialer prefilled with the store's first phone number, so phoneNumbers
                // must hold at least one entry.
                fragment.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.phoneNumbers[0], null)));
                break;
            case 2:
                // Starts navigation to the store through Intentor, passing null as the second
                // argument.
                Intentor.startNavigation(fragment.getActivity(), null, place);
                break;
            case 3:
                fragment.hideStoreSheet();
                break;
        }
    }

    /**
     * Cluster item clicked
     *
     * @param item map item clicked
     */
    @Override
    public final boolean onClusterItemClick(final ClusterItem item)
    {
        final MapItem mapItem = (MapItem) item;
        final ShopsOnMapContentFragment fragment = this.fragment;

        // Initializes the Maps SDK before CameraUpdateFactory is used further down.
        MapsInitializer.initialize(fragment.getActivity());

        // The target position marker has no store
        if (!(mapItem instanceof TargetPositionMapItem))
        {
            // Looks up the store by map item; an item with no entry gives null, and the tap then
            // changes nothing on screen.
            final StoreTO place = (StoreTO) fragment.markers.get(mapItem);

            if (place != null)
            {
                // The chosen store is put into the container view model before the sheet is shown,
                // then the camera pans to the marker without changing zoom.
                fragment.containerViewModel.selectedStore = place;
                fragment.showStoreSheet();
                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLng(mapItem.markerOptions.getPosition()));
            }
        }
        // Returns true, reporting the tap as handled even when no store was found.
        return true;
    }

    /**
     * Cluster clicked/tapped.
     * Zooms in, or lists the stores of the cluster once zoom 18 is reached
     *
     * @param cluster cluster tapped
     */
    @Override
    public final boolean onClusterClick(final Cluster cluster)
    {
        final ShopsOnMapContentFragment fragment = this.fragment;

        // The zoom is truncated to an int. For example, 17.6 becomes 17, so this tap animates to
        // 18, and the next tap, at zoom 18, opens the list.
        final int zoom = (int) fragment.googleMap.getCameraPosition().zoom;

        if (zoom < 18)
        {
            // Moves one whole level closer, centred on the cluster's position.
            fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(
                            cluster.getPosition().latitude,
                            cluster.getPosition().longitude),
                            zoom + 1
                            ));
        }
        // zoom 18 reached and still clicked. Clicked cluster can contain more stores
        // show dialog with all stores in this cluster
        else
        {
            // Only items that map to a store are collected, and the name array is sized from this
            // list, so dialog indices line up with clusterStores.
            final ArrayList<StoreTO> clusterStores = new ArrayList<>();

            for (MapItem aMapItem : (Collection<MapItem>) cluster.getItems())
            {
                StoreTO store = (StoreTO) fragment.markers.get(aMapItem);

                if (store != null)
                {
                    clusterStores.add(store);
                }
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

            String[] storeNames = new String[clusterStores.size()];

            for (int i = 0; i < clusterStores.size(); i++)
            {
                storeNames[i] = clusterStores.get(i).name;
            }

            // StoreSelectListener receives the same list, so a picked index resolves to the store
            // whose name was shown.
            builder.setItems(storeNames, new StoreSelectListener(fragment, clusterStores, 1));
            builder.create().show();
        }
        return true;
    }

    /**
     * Location data were found.
     * If so fit camera to the location at zoom level 12.8
     *
     * @param location geolocation data
     */
    @Override
    public final void onLocationReceived(final Location location)
    {
        final ShopsOnMapContentFragment fragment = this.fragment;

        if (location == null)
        {
            // A null location only shows a short toast, and the camera stays where it is.
            Toast.makeText(fragment.getActivity(), R.string.location_could_not_be_obtained, Toast.LENGTH_SHORT).show();
        }
        else
        {
            final GoogleMap googleMap = fragment.googleMap;
            final CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(new LatLng(location.getLatitude(), location.getLongitude()));
            // A fix is always shown at the fixed zoom of 12.8, whatever the current zoom.
            builder.zoom(12.8f);
            final CameraPosition position = builder.build();

            // The position is built before this check, but the camera moves only once the map
            // exists; otherwise the fix is dropped.
            if (googleMap != null)
            {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
    }

    @Override
    public final void onChanged(final Object o)
    {
        // The observed value is cast to AccountVO, so this observer suits only sources emitting
        // AccountVO.
        final AccountVO vo = (AccountVO) o;
        final ShopsOnMapContentFragment fragment = this.fragment;

        // markers are refreshed only once the map exists
        if (fragment.googleMap != null)
        {
            // Redraws the store markers, then refreshes the sheet's banner; a change arriving
            // before the map exists is ignored rather than queued.
            fragment.addStoreMarkers();
            fragment.mStoreSheet.updateHdrBanner();
        }
    }

}
