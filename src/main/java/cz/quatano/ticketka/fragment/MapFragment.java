/*
 * Wires the dashboard's map and cards for DashboardFragment, which owns all the state read and
 * written here: the map wrapper, cluster manager, camera controller, stores, last location,
 * selected card and dashboard state. Each instance serves one role chosen by kind, and onChanged
 * switches on it. Once the map is ready, clustering and camera handling are built and the kind 4
 * store observer is started. The card list becomes pager pages and a selected page, which the
 * selected-card handler turns into sheet and map states. Store searches start only through
 * loadShops.
 */
package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import app.ui.ClusterClickHandler;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.adapter.DashboardCardsAdapter;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.map.CameraController;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TicketkaClusterRenderer;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.CardVO;
import cz.quatano.ticketka.ui.CustomGoogleMap;
import cz.quatano.ticketka.ui.HDROffersView;
import cz.quatano.ticketka.ui.StoreDetailView;
import cz.quatano.ticketka.util.Intentor;
import cz.quatano.ticketka.util.MapUtils;
import cz.quatano.ticketka.util.OnMapAndViewReadyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handlers of the dashboard's map, cards and store sheet, by kind (not a Fragment):
 * 0 the map is ready (and then the reload listener of the camera and the map click listener),
 * 1 the list of cards, 2 the selected or a refreshed card, 3 the location,
 * 4 a store chosen in the HDR offers or in the store view model, 5 an action of the store sheet.
 */
public final class MapFragment implements OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener,
        CameraController.ReloadRequiredListener,
        GoogleMap.OnMapClickListener,
        Observer,
        HDROffersView.OnStoreClickListener,
        StoreDetailView.OnActionListener {

    public final DashboardFragment fragment;
    /**
     * Chooses the branch of onChanged: 1, 2 and 3 have their own cases, and any other kind is
     * handled as a store, as kind 4.
     */
    public final int kind;

    public MapFragment(DashboardFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * Kind 0: sets up the map, its clustering, the camera controller and the listeners, then
     * loads the stores around the last known location.
     */
    public final void onMapReady(GoogleMap map) {
        DashboardFragment fragment = this.fragment;
        Context context = fragment.requireContext();

        // Set first, because loadShops does nothing while googleMap is null; a location or card
        // that arrived before the map is picked up at the end of this method.
        fragment.googleMap = new CustomGoogleMap(map);
        // keeps the map's own logo above the bottom edge
        fragment.googleMap.offsetY = fragment.logoPadding;
        // Applied after offsetY is set, so the new offset is included in the padding.
        fragment.googleMap.applyPadding();
        MapUtils.enableMyLocation(true, map, context);
        // the dashboard has its own my-location button
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Stores are drawn through the cluster manager and its renderer, and one
        // ClusterClickHandler receives taps on both clusters and single stores.
        ClusterManager<MapItem> clusterManager = new ClusterManager<>(context, map);
        clusterManager.setRenderer(new TicketkaClusterRenderer(context, map, clusterManager));
        ClusterClickHandler clickHandler = new ClusterClickHandler(fragment, map);
        clusterManager.setOnClusterClickListener(clickHandler);
        clusterManager.setOnClusterItemClickListener(clickHandler);
        fragment.clusterManager = clusterManager;

        // This kind 0 instance becomes the controller's reload listener.
        fragment.cameraController = new CameraController(map, this);
        map.setOnCameraMoveListener(fragment.cameraController);
        // Camera moves go to the controller; the cluster manager re-clusters when the camera stops
        // and takes marker taps, passing them to the click handler set above.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnMapClickListener(this);

        // a store chosen on the map, in a cluster list, in the HDR offers or by a deep link
        fragment.storeViewModel.storeLiveData.observe(fragment.getViewLifecycleOwner(), new MapFragment(fragment, 4));

        // With a store id but no location, the search runs with a null location.
        if (fragment.lastLocation != null || fragment.storeId != null) {
            loadShops(fragment.lastLocation);
        }
        if (fragment.lastLocation != null) {
            fragment.cameraController.animateToLocation(fragment.lastLocation);
        }
    }

    /**
     * Kind 0: a tap on the map closes the store sheet, or collapses and restores the cards sheet.
     */
    @Override
    public final void onMapClick(LatLng point) {
        // Closing Detail goes through the view model, so the kind 4 observer restores the state;
        // Default and Panning toggle, and any other state ignores the tap.
        switch (fragment.state) {
            case Detail:
                fragment.storeViewModel.setStore(null);
                break;
            case Default:
                fragment.setDashboardState(DashboardFragment.DashboardStates.Panning);
                break;
            case Panning:
                fragment.setDashboardState(DashboardFragment.DashboardStates.Default);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onChanged(Object value) {
        DashboardFragment fragment = this.fragment;
        switch (kind) {
            case 1: {
                // One page per visible card, after the action offers page and, with a paid card,
                // the HDR page. No cards give no pages, and the pager shows its add-card page.
                List<CardVO> cards = (List<CardVO>) value;
                // A null list leaves the pager and the selected card untouched.
                if (cards == null) {
                    return;
                }
                ArrayList<CardVO> pages = new ArrayList<>();
                // For cards A (paid), B and C (hidden), the pages are action offers, HDR, A and B;
                // the paid check gets the whole list, hidden cards included, and a non-empty list
                // always has at least the action offers page.
                if (!cards.isEmpty()) {
                    pages.add(new CardVO(WalletType.ACTION_OFFERS, -1,
                            fragment.getString(R.string.title_action_offers),
                            WalletType.ACTION_OFFERS.name(), null, null, 0, null, null, false));
                    if (HuraDoRestaurace.containsPaidCard(cards)) {
                        pages.add(new CardVO(WalletType.HURA_DO_RESTAURACE, -2,
                                fragment.getString(R.string.title_hura_do_restaurace),
                                WalletType.HURA_DO_RESTAURACE.name(), null, null, 0, null, null, false));
                    }
                    for (CardVO card : cards) {
                        if (card.isVisible()) {
                            pages.add(card);
                        }
                    }
                }
                // The adapter must be a DashboardCardsAdapter; it gets the new list and redraws
                // all pages.
                DashboardCardsAdapter adapter = (DashboardCardsAdapter) fragment.mCardsViewPager.getAdapter();
                adapter.cards = pages;
                adapter.notifyDataSetChanged();

                if (pages.isEmpty()) {
                    fragment.setCardsState(DashboardFragment.CardsState.EMPTY_CARD);
                    // Clears the selected card, so nothing stays selected on an empty pager.
                    fragment.cardsViewModel.liveData.setValue(null);
                    return;
                }
                // A card number from a notification or a deep link wins once over the kept page
                int position = Math.min(fragment.cardsPagerPosition, pages.size() - 1);
                if (fragment.selectedCardNumber != null) {
                    for (int i = 0; i < pages.size(); i++) {
                        if (fragment.selectedCardNumber.equals(pages.get(i).number)) {
                            position = i;
                            break;
                        }
                    }
                    // Cleared whether or not a page matched, so the number is used only once.
                    fragment.selectedCardNumber = null;
                }
                fragment.cardsPagerPosition = position;
                // Jumps without animation, then publishes that page as the selected card.
                fragment.mCardsViewPager.setCurrentItem(position, false);
                fragment.cardsViewModel.liveData.setValue(pages.get(position));
                break;
            }
            case 2: {
                // Only the selected card is shown; a refresh of another card waits for its page.
                CardVO card = (CardVO) value;
                // The comparison uses CardVO.equals, so what counts as the selected card is
                // decided there.
                if (card == null || !card.equals(fragment.getSelectedCard())) {
                    return;
                }
                boolean isHDR = card.type == WalletType.HURA_DO_RESTAURACE;
                boolean isAction = card.type == WalletType.ACTION_OFFERS;
                fragment.setCardsState(isHDR || isAction ? DashboardFragment.CardsState.EMPTY : DashboardFragment.CardsState.HAS_CARDS);
                // the offers pages below the cards sheet get the room of the balance they don't show
                if (isHDR || isAction) {
                    fragment.mBalanceContainer.setVisibility(View.GONE);
                }
                fragment.updateCardInfo(card);
                // Offers pages set their own states; a regular card returns to Default only out of
                // an offers state, so Detail or Panning is kept.
                if (isHDR) {
                    fragment.setDashboardState(DashboardFragment.DashboardStates.HDROffers);
                } else if (isAction) {
                    fragment.setDashboardState(DashboardFragment.DashboardStates.ActionOffers);
                } else if (fragment.state == DashboardFragment.DashboardStates.HDROffers
                        || fragment.state == DashboardFragment.DashboardStates.ActionOffers) {
                    fragment.setDashboardState(DashboardFragment.DashboardStates.Default);
                }
                // marker colours and the card filter of the search follow the selected card; the
                // action offers page shows no map
                fragment.updateMapMarkers(fragment.stores);
                if (!isAction && (fragment.lastLocation != null || fragment.storeId != null)) {
                    loadShops(fragment.lastLocation);
                }
                break;
            }
            case 3: {
                // A null location (none known, or no permission) loads nothing.
                Location location = (Location) value;
                if (location == null) {
                    return;
                }
                // Kept even before the map exists, so onMapReady and later card changes can use
                // it.
                fragment.lastLocation = location;
                loadShops(location);
                // The controller exists only after onMapReady; until then the location is just
                // stored, and loadShops also waits for the map.
                if (fragment.cameraController != null) {
                    fragment.cameraController.animateToLocation(location);
                }
                break;
            }
            default: {
                // kind 4: the store of the view model is shown in the store sheet and highlighted
                StoreTO store = (StoreTO) value;
                // The previous highlight is reset in both cases, also when the sheet closes.
                fragment.resetMarkerIcon();
                if (store == null) {
                    // Leaving Detail goes to the HDR offers when the HDR page is selected,
                    // otherwise to Default; any other state stays.
                    if (fragment.state == DashboardFragment.DashboardStates.Detail) {
                        CardVO card = fragment.getSelectedCard();
                        fragment.setDashboardState(card != null && card.type == WalletType.HURA_DO_RESTAURACE
                                ? DashboardFragment.DashboardStates.HDROffers : DashboardFragment.DashboardStates.Default);
                    }
                    return;
                }
                fragment.mStoreSheet.setStore(store);
                fragment.setDashboardState(DashboardFragment.DashboardStates.Detail);
                // Entries are matched by identity, so only the very store object held in the cache
                // is highlighted.
                for (Map.Entry<MapItem, StoreTO> entry : ((Map<MapItem, StoreTO>) fragment.markerIconCache).entrySet()) {
                    if (entry.getValue() == store) {
                        MapItem item = entry.getKey();
                        Marker marker = ((TicketkaClusterRenderer) fragment.clusterManager.getRenderer()).getMarker(item);
                        // getMarker may give null; then no icon changes, but highlightedItem is
                        // still set.
                        if (marker != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(item.anchorY));
                        }
                        fragment.highlightedItem = item;
                        break;
                    }
                }
                // The camera centres on the store whether or not a marker was found.
                fragment.googleMap.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(store.latitude, store.longitude)));
                break;
            }
        }
    }

    /**
     * Kind 4: a store tapped in the HDR offers goes to the store view model, whose observer shows
     * it.
     */
    @Override
    public final void onStoreClick(StoreTO store) {
        fragment.storeViewModel.setStore(store);
    }

    /**
     * Kind 5: an action of the store sheet.
     */
    @Override
    public final void onAction(StoreDetailView view, StoreDetailView.Action action) {
        StoreTO place = view.getPlace();
        switch (action) {
            // Requires the hosting activity to be a BaseToolbarActivity.
            case Report:
                ((BaseToolbarActivity) fragment.getActivity()).showReportDialog(place);
                break;
            case Call:
                // The first phone number is dialled; the button is shown only when there is one.
                fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.phoneNumbers[0], null)));
                break;
            case Navigate:
                // The kept location is passed as it is, null if none has arrived yet.
                Intentor.startNavigation(fragment.getActivity(), fragment.lastLocation, place);
                break;
            case Close:
                // Goes through the view model like a map tap, so the kind 4 observer resets the
                // state and the marker.
                fragment.storeViewModel.setStore(null);
                break;
        }
    }

    /**
     * Stores are searched only once the map is ready and a card is selected, whichever comes last.
     */
    private void loadShops(Location location) {
        // onMapReady and the kind 2 handler call this again, so a search skipped here runs once
        // both the map and a selected card are in place.
        if (fragment.googleMap != null && fragment.getSelectedCard() != null) {
            fragment.loadShops(location);
        }
    }
}
