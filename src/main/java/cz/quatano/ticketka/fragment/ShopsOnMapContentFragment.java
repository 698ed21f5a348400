/*
 * Shows stores as clustered markers on a Google map, with a bottom sheet for the selected store
 * and a button that reloads stores around the camera. The store array, the selected store and the
 * search model live in an activity-scoped ShopsContainerViewModel, which onViewCreated fetches and
 * which onMapReady, the loader callbacks and the sheet methods read. A reload takes the camera
 * target as the search location and restarts the shops loader. On success the results are sorted
 * by distance into the view model and the markers are redrawn. MyCameraMoveListener.lastPosition
 * holds the camera position used to restore the view and to decide when the reload button appears.
 */
package cz.quatano.ticketka.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.ClusterManager;

import app.ui.ShopsMapClickListener;
import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.data.viewmodel.AccountViewModel;
import cz.quatano.ticketka.fragment.base.BaseShopsContentFragment;
import cz.quatano.ticketka.fragment.shop.model.ShopsContainerViewModel;
import cz.quatano.ticketka.loader.GETMobileSearchResultLoader;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.map.TicketkaClusterRenderer;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.api.StoresSearchResultTO;
import cz.quatano.ticketka.ui.StoreDetailView;
import cz.quatano.ticketka.util.MapUtils;
import cz.quatano.ticketka.util.ShopUtil;

import java.util.HashMap;

public class ShopsOnMapContentFragment extends BaseShopsContentFragment implements OnMapReadyCallback {

    /**
     * The fragment forwards onCreate, onResume, onPause and onLowMemory to this MapView, which
     * needs those calls to run the map.
     */
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.layout_search_on_map)
    RelativeLayout mLayoutSearchOnMap;
    @BindView(R.id.fab_mylocation)
    Button mFabMyLocation;
    @BindView(R.id.fab_search)
    Button mFabSearch;
    @BindView(R.id.searchStoreDetail)
    StoreDetailView mStoreSheet;
    @BindView(R.id.reloadPinsButton)
    View mReloadButton;

    /**
     * Activity-scoped, so its stores and selection are shared with any fragment that takes it from
     * the same activity; it is set in onViewCreated.
     */
    public ShopsContainerViewModel containerViewModel;

    public BottomSheetBehavior bottomSheetBehavior;

    public final HashMap markers = new HashMap();

    /**
     * Null until onMapReady. onPause checks for that, while addStoreMarkers and
     * onRefreshButtonClicked use it directly and need the map to be ready.
     */
    public GoogleMap googleMap;

    public final LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks<ApiResponse<StoresSearchResultTO>>() {
        public ShopsOnMapModel shopsModel;

        @Override
        public final void onLoadFinished(Loader<ApiResponse<StoresSearchResultTO>> loader, ApiResponse<StoresSearchResultTO> stores) {

            // Results are applied only while the fragment is added. The call at the end runs either way.
            if (isAdded())
            {
                // With no response at all the user is told, and the reload button is shown so the
                // search can be retried.
                if(stores == null)
                {
                    Toast.makeText(getContext(), R.string.map_no_data_loaded, Toast.LENGTH_LONG).show();
                    setReloadButtonVisible(true);
                }
                else if(stores.response == null || stores.response.mobileSearchResult == null || stores.response.mobileSearchResult.length == 0){
                    Toast.makeText(getContext(), R.string.map_no_data_loaded, Toast.LENGTH_LONG).show();
                    setReloadButtonVisible(true);
                }
                else
                {
                    // Results are ordered by distance from the searched location before they
                    // replace the stored array, and addStoreMarkers then draws the new array.
                    containerViewModel.stores = ShopUtil.sortStoresByDistance(containerViewModel.shopsOnMapModel.getSearchedLocation(), stores.response.mobileSearchResult);
                    addStoreMarkers();
                }
            }
            // Destroying the finished loader drops it and its cached result; the next refresh
            // builds a new one with restartLoader.
            LoaderManager.getInstance(ShopsOnMapContentFragment.this).destroyLoader(R.id.loader_id_shops);
        }

        @Override
        public final Loader onCreateLoader(int id, Bundle args) {
            // The arguments must carry the model under SHOPS_LOCATION_MODEL, as
            // onRefreshButtonClicked puts it. Keywords, current location, card numbers and card
            // names come from it, and two arguments are passed as null.
            shopsModel = args.getParcelable("SHOPS_LOCATION_MODEL");
            return new GETMobileSearchResultLoader(getActivity(), shopsModel.getSearchKeyWords(),
                    shopsModel.getCurrentLocation(), null, null, shopsModel.getCardsNumbers(), shopsModel.getCardsNames());
        }

        @Override
        public final void onLoaderReset(Loader loader) {

        }
    };

    public boolean benefitsSearch;

    /**
     * Receives the store sheet's actions. Separate ShopsOnMapEventHandler instances are made for
     * the map click, the account observer and the cluster clicks.
     */
    public final ShopsOnMapEventHandler storeSheetListener = new ShopsOnMapEventHandler(this);
    /**
     * The handler given here is cast back in onCameraMove to reach this fragment's reload button.
     */
    public final MyCameraMoveListener cameraMoveListener = new MyCameraMoveListener(new ShopsOnMapEventHandler(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        MyCameraMoveListener cameraMoveListener = this.cameraMoveListener;

        //RESTORE LAST POSITION
        if(args != null)
        {
            Bundle savedState = args.getBundle("SAVED_STATE");

            if(savedState != null)
            {
                if(cameraMoveListener.lastPosition == null)
                {
                    cameraMoveListener.lastPosition = savedState.getParcelable("LAST_CAMERA_POSITION");
                }
            }
        }

        if(savedInstanceState != null)
        {
            cameraMoveListener.lastPosition = savedInstanceState.getParcelable("LAST_CAMERA_POSITION");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        mMapView.onPause();

        // Disable MyLocation while paused
        if (googleMap != null) {
            if(getActivity() != null)
            {
                MapUtils.enableMyLocation(false, googleMap, getActivity());
            }
        }

        // onResume posts the same ChangeFiltersInfoBarVisibility event on the container's bus.
        ShopsContainerFragment.getBus().post(new ShopsContainerFragment.ChangeFiltersInfoBarVisibility());

        //SAVE LAST POSITION
        if(googleMap != null)
        {
            cameraMoveListener.lastPosition = googleMap.getCameraPosition();
        }
    }


    @Override
    public final void onResume() {
        mMapView.onResume();
        super.onResume();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);

        ShopsContainerFragment.getBus().post(new ShopsContainerFragment.ChangeFiltersInfoBarVisibility());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("LAST_CAMERA_POSITION", cameraMoveListener.lastPosition);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // ShopsMapClickListener mode 0 handles the my-location button, and mode 1 handles the
        // banner on the store sheet.
        mFabMyLocation.setOnClickListener(new ShopsMapClickListener(this, 0));
        bottomSheetBehavior = BottomSheetBehavior.from(mStoreSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mStoreSheet.setOnHuraBannerClickListener(new ShopsMapClickListener(this, 1));


        mStoreSheet.setOnActionListener(storeSheetListener);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        containerViewModel = provider.get(ShopsContainerViewModel.class);
        benefitsSearch = containerViewModel.shopsOnMapModel.isBenefitsSearch();
        AccountViewModel accountVM = provider.get(AccountViewModel.class);
        AccountViewModel.loadAccount().observe(getViewLifecycleOwner(), new ShopsOnMapEventHandler(this));
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_shops;
    }

    @Override
    public final boolean areChildFragmentsReady() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideStoreSheet();
            return true;
        }
        return super.areChildFragmentsReady();
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_shops_on_map;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        addStoreMarkers();

        MapUtils.enableMyLocation(true, googleMap, getActivity());

        UiSettings settings = googleMap.getUiSettings();
        // the fragment's own my-location button replaces the map's
        settings.setMyLocationButtonEnabled(false);
        googleMap.setOnMapClickListener(new ShopsOnMapEventHandler(this));

        // Initialize the Maps API
        MapsInitializer.initialize(getActivity());

        //SHOW STORE DETAIL SHEET FOR SELECTED STORE
        if(containerViewModel.selectedStore != null){
            showStoreSheet();
        }

        //SET LISTENER
        MyCameraMoveListener cameraMoveListener = this.cameraMoveListener;
        // onCameraMove reads map, so map is set before the listener is registered.
        cameraMoveListener.map = googleMap;
        googleMap.setOnCameraMoveListener(cameraMoveListener);

        //COMPUTE LATLng FOR CAMERA UPDATES
        ShopsContainerViewModel containerViewModel = this.containerViewModel;
        Location centerLocation = null;

        // A selected store replaces any restored position with the store at zoom 18. Otherwise the
        // searched location is used, and failing that the first store, so stores must then hold at
        // least one entry. centerLocation stays null only on the selected-store path, where
        // lastPosition is always set.
        StoreTO selected = containerViewModel.selectedStore;
        if (selected != null)
        {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(new LatLng(this.containerViewModel.selectedStore.latitude, this.containerViewModel.selectedStore.longitude));

            builder.zoom(18);
            cameraMoveListener.lastPosition = builder.build();
        }
        else if (containerViewModel.shopsOnMapModel.getSearchedLocation() != null)
        {
            centerLocation = this.containerViewModel.shopsOnMapModel.getSearchedLocation();
        }
        else
        {
            centerLocation = new Location("");
            centerLocation.setLatitude(this.containerViewModel.stores[0].latitude);
            centerLocation.setLongitude(this.containerViewModel.stores[0].longitude);
        }

        //SET CAMERA POSITION
        CameraPosition lastPosition = cameraMoveListener.lastPosition;
        if (googleMap != null)
        {
            Location preloadLocation = centerLocation;
            if (lastPosition != null)
            {
                Location location = new Location("");
                LatLng target = lastPosition.target;
                location.setLatitude(target.latitude);
                location.setLongitude(target.longitude);

                preloadLocation = location;
            }

            double latitude = preloadLocation.getLatitude();

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(new LatLng(latitude, preloadLocation.getLongitude()));

            builder.zoom(9);
            CameraPosition preloadPosition = builder.build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(preloadPosition));

            if (lastPosition != null)
            {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(lastPosition));
            }
            else
            {
                CameraPosition.Builder builder1 = new CameraPosition.Builder();
                builder1.target(new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude()));

                builder1.zoom(12.8f);
                CameraPosition cameraPosition = builder1.build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }


    @OnClick
    public void onRefreshButtonClicked(View v) {

        containerViewModel.shopsOnMapModel.setCurrentLocation(googleMap.getCameraPosition().target);
        Location currLocation = new Location("");
        currLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
        currLocation.setLongitude(googleMap.getCameraPosition().target.longitude);
        containerViewModel.location = currLocation;


        setReloadButtonVisible(false);

        LoaderManager manager = LoaderManager.getInstance(this);
        BundleBuilder b = new BundleBuilder();
        b.bundle.putParcelable("SHOPS_LOCATION_MODEL", containerViewModel.shopsOnMapModel);
        LoaderManager.LoaderCallbacks callbacks = this.loaderCallbacks;
        manager.restartLoader(R.id.loader_id_shops, b.bundle, callbacks);
    }

    public final void hideStoreSheet() {
        // The selection is cleared even when the sheet is already hidden, so onMapReady will not
        // reopen it.
        this.containerViewModel.selectedStore = null;
        BottomSheetBehavior behavior = this.bottomSheetBehavior;

        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
        {
            return;
        }

        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


    /**
     * Builds a new ClusterManager on each call and makes it the map's camera-idle and marker-click
     * listener, replacing the previous one. The map must be ready and the fragment attached.
     * Called from onMapReady and after each successful load.
     */
    public final void addStoreMarkers() {

        ClusterManager clusterManager = new ClusterManager<>(getActivity().getBaseContext(), googleMap);
        clusterManager.setRenderer(new TicketkaClusterRenderer(getActivity().getBaseContext(), googleMap, clusterManager));
        clusterManager.setOnClusterClickListener(new ShopsOnMapEventHandler(this));
        clusterManager.setOnClusterItemClickListener(new ShopsOnMapEventHandler(this));
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);

        GoogleMap googleMap = this.googleMap;
        StoreTO[] stores = containerViewModel.stores;

        MapUtils.addStoreMarkers(googleMap, clusterManager, stores, markers, benefitsSearch, HuraDoRestaurace.getHdrConsent());
    }

    public final void setReloadButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (visible) {
            mReloadButton.setVisibility(View.VISIBLE);
        } else {
            mReloadButton.setVisibility(View.GONE);
        }
    }

    public final void showStoreSheet() {
        // Needs a laid-out view: before layout the height is 0, and the peek height would then be
        // 0.
        mStoreSheet.setStore(containerViewModel.selectedStore);
        // The sheet's peek height is 35% of the view's height, e.g. 2000 px gives 700 px.
        bottomSheetBehavior.setPeekHeight((int)(getView().getHeight() * 0.350d));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Shows the reload button once the camera target is more than 5000 m from lastPosition, then
     * makes the current position the new reference. A move with no reference only records it and
     * hides the button. For example, a 3 km pan does nothing and a 6 km pan shows the button. map
     * must be set before the first move.
     */
    public static class MyCameraMoveListener implements GoogleMap.OnCameraMoveListener {

        public CameraPosition lastPosition;
        /**
         * Declared as the empty ReloadRequiredListener but cast to ShopsOnMapEventHandler wherever
         * it is used, so it must be one.
         */
        public final ReloadRequiredListener reloadListener;
        public GoogleMap map;

        public MyCameraMoveListener(ShopsOnMapEventHandler reloadListener) {
            this.reloadListener = reloadListener;
        }

        @Override
        public final void onCameraMove() {
            CameraPosition currentPos = map.getCameraPosition();
            if (lastPosition != null) {
                float[] distance = new float[1];
                LatLng currentTarget = currentPos.target;
                LatLng lastTarget = lastPosition.target;
                Location.distanceBetween(lastTarget.latitude, lastTarget.longitude, currentTarget.latitude, currentTarget.longitude, distance);
                if (distance[0] > 5000.0f) {
                    lastPosition = currentPos;
                    ShopsOnMapEventHandler handler = (ShopsOnMapEventHandler) reloadListener;
                    handler.fragment.setReloadButtonVisible(true);
                }
            } else {
                lastPosition = currentPos;
                ShopsOnMapEventHandler handler = (ShopsOnMapEventHandler) reloadListener;
                handler.fragment.setReloadButtonVisible(false);
            }
        }
        public interface ReloadRequiredListener {
        }
    }
}
