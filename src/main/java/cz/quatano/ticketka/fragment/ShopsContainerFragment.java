/*
 * Finds shops near a searched address or the device location and shows them in a child fragment as
 * a list or a map, or shows an empty view when none are found. A search starts from onResume or
 * from the search screen's result. loadShops picks a stored address, the last device location or a
 * fixed fallback, and searchShops hands the search model to a loader. The loader's callbacks sort
 * the results and choose the content fragment. The loading, shopsLoadingStarted, progressShown and
 * paramsChanged flags link these steps across recreation. The activity-scoped view model holds the
 * search model and the last results.
 */
package cz.quatano.ticketka.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.fragment.base.BaseShopsContentFragment;
import cz.quatano.ticketka.fragment.shop.model.ShopsContainerViewModel;
import cz.quatano.ticketka.loader.GETMobileSearchResultLoader;
import cz.quatano.ticketka.logic.LocationSettingsDialogLogic;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.api.StoresSearchResultTO;
import cz.quatano.ticketka.util.LocationUtil;
import cz.quatano.ticketka.util.ShopUtil;
import cz.quatano.ticketka.util.Utils;
import app.ui.LocationResultListener;
import app.ui.ShopsContainerCancelListener;

/**
 * Hosts either a list or a map of shops in shops_fragment_container and drives the search. State
 * flags are saved in onSaveInstanceState and restored in onCreate under matching keys.
 */
public class ShopsContainerFragment extends BaseHomeAsUpFragment implements
        ShopsAsListContentFragment.OnStoreListItemSelectedListener {

    /**
     * Shared Otto bus, created by getBus; this fragment is registered on it only between onResume
     * and onPause.
     */
    public static Bus bus;

    /**
     * Whether the spinner should be up; it is saved across recreation and applied again in
     * onViewCreated.
     */
    public boolean progressShown = false;
    /**
     * True from the start of a location lookup or shop query until onLoadFinished; while it is
     * set, onResume returns early and menu items are ignored.
     */
    public boolean loading = false;
    /**
     * Set once the shop loader has started, so onViewCreated can tell a pending query (reattach to
     * the loader) from a pending location lookup (run loadShops again).
     */
    public boolean shopsLoadingStarted = false;
    /**
     * Set when the search screen opens and cleared on cancel or when a load finishes; while it is
     * set, onResume leaves the spinner up even if old stores exist.
     */
    public boolean paramsChanged = false;

    @Override
    public final int getTitleResId() {
        return R.string.title_shops;
    }

    /**
     * The bus is created on the first call, and later calls return that same instance.
     */
    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }

        return bus;
    }

    /**
     * If the location settings dialog is shown, the search is left to the listener passed to it.
     * Only when the dialog is not shown does this show a toast and search with the unknown-address
     * label and fixed coordinates.
     */
    public final void fallbackToDefaultLocation() {
        if (!LocationSettingsDialogLogic.showLocationSettingsDialog(getActivity(), new LocationResultListener(this))) {
            Toast.makeText(getActivity(), R.string.location_could_not_be_obtained, Toast.LENGTH_SHORT).show();
            final String address = getString(R.string.unknown_address);
            Location location = new Location("");
            // default location in Prague
            location.setLatitude(50.079847);
            location.setLongitude(14.423083);

            searchShops(address, location);
        }
    }

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.shops_fragment_container)
    FrameLayout shopsFragmentContainer;

    /**
     * Scoped to the activity, so the search model and last sorted stores survive recreation of
     * this fragment.
     */
    public ShopsContainerViewModel viewModel;
    /**
     * Center reported by the last successful response, saved and restored with the other state.
     */
    public Location lastUsedLocation;

    /**
     * True while the list is the content; the menu toggles it, and it is forced true when Google
     * Maps is missing.
     */
    public boolean showingAsList;
    /**
     * Read by onCreateOptionsMenu to choose between the base menu and the list/map toggle menu.
     */
    public boolean emptyViewShown;

    /**
     * Holds the last map camera position under LAST_CAMERA_POSITION. It is filled when switching
     * from map to list and passed to the next map fragment as SAVED_STATE.
     */
    public Bundle mapSavedState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ShopsContainerViewModel.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The model from the arguments replaces the view model's model on every creation;
            // onActivityResult writes the newest model back into the arguments so the two stay in
            // step.
            viewModel.shopsOnMapModel = arguments.getParcelable("ARG_SHOPS_ON_LOCATION");
        }

        if (savedInstanceState != null) {
            lastUsedLocation = savedInstanceState.getParcelable("LAST_USED_LOCATION");
            paramsChanged = savedInstanceState.getBoolean("SHOPS_PARAMS_CHANGED");
            progressShown = savedInstanceState.getBoolean("PROGRESS_SHOWN");
            loading = savedInstanceState.getBoolean("IS_LOADING");
            shopsLoadingStarted = savedInstanceState.getBoolean("SHOPS_LOADING_STARTED");
            showingAsList = savedInstanceState.getBoolean("SHOWN_AS_LIST");
            emptyViewShown = savedInstanceState.getBoolean("ARG_IS_EMPTY_VIEW_SHOWN");
            mapSavedState = savedInstanceState.getBundle("MAP_SAVED_STATE");
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without results there is nothing to toggle, so the base menu is used. Otherwise the menu
        // is cleared and the list or map variant is inflated according to showingAsList.
        if (emptyViewShown || viewModel.stores == null) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            menu.clear();
            if (showingAsList) {
                inflater.inflate(R.menu.menu_show_shops_list, menu);
            } else {
                inflater.inflate(R.menu.menu_show_shops_map, menu);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (loading) {
            // disable action bar during loading
            return false;
        } else {
            switch (item.getItemId()) {
                case R.id.view_as_list:
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();

                    // The flag is flipped even when there are no stores, in which case the content
                    // stays the same.
                    showingAsList = !showingAsList;

                    if (isAdded()) {
                        // transfer map info to list fragment
                        Fragment contentFragment = getChildFragmentManager().findFragmentByTag("CONTENT_FRAGMENT");
                        if (contentFragment instanceof ShopsOnMapContentFragment) {
                            // The map fragment's own containerViewModel may hold newer stores and
                            // a newer model, and copying them keeps the list in step with what the
                            // map showed.
                            ShopsContainerViewModel mapViewModel = ((ShopsOnMapContentFragment) contentFragment).containerViewModel;
                            viewModel.stores = mapViewModel.stores;
                            viewModel.shopsOnMapModel = mapViewModel.shopsOnMapModel;
                        }
                    }

                    if (viewModel.stores != null) {
                        if (getChildFragmentManager().findFragmentById(R.id.shops_fragment_container)
                                instanceof ShopsOnMapContentFragment) {
                            // remember the camera position of the map
                            ShopsOnMapContentFragment mapFragment = (ShopsOnMapContentFragment) getChildFragmentManager()
                                    .findFragmentById(R.id.shops_fragment_container);
                            GoogleMap map = mapFragment.googleMap;
                            if (map != null) {
                                // Reads the live camera when the map exists; otherwise the
                                // position the move listener last recorded is kept.
                                mapFragment.cameraMoveListener.lastPosition = map.getCameraPosition();
                            }
                            BundleBuilder builder = new BundleBuilder();
                            CameraPosition cameraPosition = mapFragment.cameraMoveListener.lastPosition;
                            Bundle state = builder.bundle;
                            state.putParcelable("LAST_CAMERA_POSITION", cameraPosition);
                            mapSavedState = state;
                        }

                        final StoreTO[] stores = viewModel.stores;
                        ShopUtil.sortStoresByDistance(viewModel.location, stores);

                        ShopsAsListContentFragment fragment = new ShopsAsListContentFragment();
                        Bundle args = new Bundle();
                        args.putParcelableArray("shops", null);
                        args.putBoolean("standalone", false);
                        fragment.setArguments(args);

                        // The replaced map fragment stays on the back stack, so pressing back
                        // returns to it.
                        replaceContentFragment(fragment);
                    }
                    return true;
                case R.id.view_as_map:
                    toggleMapList();
                    return true;
                default:
                    return false;
            }
        }
    }

    public final void toggleMapList() {
        // first check for google maps application
        Context context = getActivity();
        boolean hasPackage = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so
            // hasPackage becomes true only when Google Maps is installed.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            hasPackage = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Google Maps is not installed
        }

        if (!hasPackage) {
            // Without Google Maps the dialog is shown, and the mode and content stay as they are.
            Utils.displayGoogleMapsDialog(getActivity(), this);
        } else if (viewModel.stores != null) {
            ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();

            showingAsList = !showingAsList;

            Bundle savedState = mapSavedState;
            ShopsOnMapContentFragment fragment = new ShopsOnMapContentFragment();
            Bundle args = new Bundle();
            // Lets the new map restore the camera saved when switching to the list; the value is
            // null if there has been no such switch yet.
            args.putBundle("SAVED_STATE", savedState);
            fragment.setArguments(args);
            replaceContentFragment(fragment);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events are not delivered while the
        // fragment is paused.
        getBus().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        getBus().register(this);

        // ShopsContainerFragment checks Google Play Services
        Context context = requireContext();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // 0 means that Google Play Services are available
        if (status == ConnectionResult.SUCCESS) {
            // is currently loading? Don't do anything
            if (loading) {
                return;
            }

            // With results already present and no new search pending, the spinner is hidden.
            // loadShops below still runs, so each resume outside a load searches again.
            if (!paramsChanged && (viewModel.stores != null)) {
                setProgressVisible(false);
            }

            loadShops();
        } else {
            final FragmentActivity activity = getActivity();
            final ShopsContainerCancelListener cancelListener = new ShopsContainerCancelListener(this);
            // Status 18, and status 1 while Play services may be updating, are both reported as 18.
            int errorCode = GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(activity, status)
                    ? 18
                    : status;
            // The cancel listener receives the dialog's cancel; request code 0 is passed because
            // no result is handled here.
            GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, errorCode, 0, cancelListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate, or restored state is silently lost.
        outState.putParcelable("LAST_USED_LOCATION", lastUsedLocation);
        outState.putBoolean("SHOPS_PARAMS_CHANGED", paramsChanged);
        outState.putBoolean("PROGRESS_SHOWN", progressShown);
        outState.putBoolean("IS_LOADING", loading);
        outState.putBoolean("SHOPS_LOADING_STARTED", shopsLoadingStarted);
        outState.putBoolean("SHOWN_AS_LIST", showingAsList);
        outState.putBoolean("ARG_IS_EMPTY_VIEW_SHOWN", emptyViewShown);
        outState.putBundle("MAP_SAVED_STATE", mapSavedState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the spinner state saved in progressShown before deciding whether a load has to
        // resume.
        setProgressVisible(progressShown);

        // loading without shopsLoadingStarted means only the location lookup was pending, so
        // loadShops repeats it. When the shop query had started, the same loader id and callbacks
        // are used instead of starting a new search; after process death there is no such loader,
        // so it is created again from the restored model.
        if (loading) {
            if (shopsLoadingStarted) {
                setProgressVisible(true);
                loading = true;
                shopsLoadingStarted = true;
                final Bundle args = new Bundle();
                args.putParcelable("SHOPS_LOCATION_MODEL", viewModel.shopsOnMapModel);
                LoaderManager.getInstance(this).initLoader(R.id.loader_id_shops, args, loaderCallbacks);
            } else {
                loadShops();
            }
        }
    }

    public final void onRefresh() {
        loadShops();
    }

    @OnClick
    public void showSearch() {
        // Marks the parameters as changed so the next onResume run keeps the spinner for the new search.
        // The request code must match the case in onActivityResult.
        paramsChanged = true;

        // The argument makes SearchFragment hand its search back here instead of opening shops.
        Bundle arguments = new Bundle();
        arguments.putBoolean("ARG_RETURN_SEARCH_RESULT", true);
        Intent intent = SimpleFragmentActivity.createIntent(
                this.getActivity(),
                SearchFragment.class,
                arguments
        );
        startActivityForResult(intent, 9846);
        // progressShown is saved, so the spinner comes back if this fragment is recreated while
        // the search screen is open.
        setProgressVisible(true);
        progressShown = true;
    }

    /*
     *
     * Implementation of EventBus events
     *
     */
    @Subscribe
    public void onShowSearch(ShowSearchEvent event) {
        // Runs only while the fragment is resumed, because it is registered on the bus only
        // between onResume and onPause.
        showSearch();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so a model set here is the one that onResume's
        // loadShops searches.
        switch (requestCode) {
            case 9846:
                // Result codes other than OK and CANCELED leave the model and flags unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Parcelable parcelable = data.getParcelableExtra("EXTRA_SEARCH_SHOPS_ON_MAP_MODEL");
                        viewModel.shopsOnMapModel = (ShopsOnMapModel) parcelable;
                        // Kept in the arguments too, so the screen restored after process death
                        // searches this model and not the first one.
                        requireArguments().putParcelable("ARG_SHOPS_ON_LOCATION", parcelable);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Clearing the flag lets onResume hide the spinner over the previous results.
                    paramsChanged = false;
                }
                break;
        }
    }

    /* SHOP LOADING LOGIC */

    public final void loadShops() {
        // Requires viewModel.shopsOnMapModel to be set, from the arguments or a search result. A
        // non-empty searched address takes priority over the device, so an address typed in the
        // search screen is searched again on each reload instead of the current location.
        if (!TextUtils.isEmpty(viewModel.shopsOnMapModel.getSearchedAddress())) {
            searchShops(
                    viewModel.shopsOnMapModel.getSearchedAddress(),
                    viewModel.shopsOnMapModel.getSearchedLocation()
            );
        } else {
            // The location setting and both location permissions are all required; if any is
            // missing, the fixed fallback path runs.
            if (Utils.isLocationEnabled(getBaseActivity())) {
                BaseActivity activity = getBaseActivity();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    setProgressVisible(true);
                    // Set before the asynchronous lookup so onResume does not start another while
                    // it is pending.
                    loading = true;
                    // The listener receives the lookup result asynchronously; loading stays true
                    // until onLoadFinished clears it.
                    LocationUtil.getLastLocation(getActivity(), new LocationResultListener(this));
                    return;
                }
            }
            fallbackToDefaultLocation();
        }
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu switch between the base menu and the toggle
     * menu. The empty view and the content container are always shown one at a time.
     */
    public final void setEmptyViewVisible(boolean emptyViewShown) {
        this.emptyViewShown = emptyViewShown;
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();

        emptyView.setVisibility(emptyViewShown ? View.VISIBLE : View.GONE);
        shopsFragmentContainer.setVisibility(emptyViewShown ? View.GONE : View.VISIBLE);
    }

    /**
     * The CONTENT_FRAGMENT tag lets onOptionsItemSelected find the current content, and the back
     * stack entry lets back return to the previous content.
     */
    public final void replaceContentFragment(BaseShopsContentFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // replaces the current content fragment
        transaction.replace(R.id.shops_fragment_container, fragment, "CONTENT_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public final void searchShops(String searchedAddress, Location searchedLocation) {
        // The default applies only when both values are null; an address with a null location is
        // searched by address alone.
        if (searchedLocation == null && searchedAddress == null) {
            // default location in Prague
            searchedLocation = new Location("");
            searchedLocation.setLatitude(50.079847);
            searchedLocation.setLongitude(14.423083);
        }

        // Stored in the model so that later reloads and the loader's arguments use the same
        // parameters.
        viewModel.shopsOnMapModel.setupSearchedAddressAndLocation(
                searchedAddress,
                searchedLocation
        );

        setProgressVisible(true);
        loading = true;
        shopsLoadingStarted = true;
        final LoaderManager manager = LoaderManager.getInstance(this);
        final BundleBuilder builder = new BundleBuilder();
        final ShopsOnMapModel shopsOnMapModel = viewModel.shopsOnMapModel;
        final Bundle args = builder.bundle;
        args.putParcelable("SHOPS_LOCATION_MODEL", shopsOnMapModel);
        // restartLoader drops any running loader with this id, so only the latest search delivers
        // results.
        manager.restartLoader(
                R.id.loader_id_shops,
                args,
                loaderCallbacks
        );
    }

    /**
     * Builds the search loader from the model in its arguments and turns each response into the
     * content fragment, the empty view or an error screen, then resets the loading flags.
     */
    public final LoaderManager.LoaderCallbacks<ApiResponse<StoresSearchResultTO>> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<ApiResponse<StoresSearchResultTO>>() {
        @Override
        public final Loader onCreateLoader(final int id, final Bundle args) {
            final ShopsOnMapModel shopsOnMapModel = args.getParcelable("SHOPS_LOCATION_MODEL");
            // A location, when present, is sent instead of the address; the unused slot is passed
            // as null.
            if (shopsOnMapModel.getSearchedLocation() != null) {
                return new GETMobileSearchResultLoader(
                        getActivity(),
                        shopsOnMapModel.getSearchKeyWords(),
                        shopsOnMapModel.getSearchedLocation(),
                        null,
                        null,
                        viewModel.shopsOnMapModel.getCardsNumbers(),
                        viewModel.shopsOnMapModel.getCardsNames()
                );
            } else {
                return new GETMobileSearchResultLoader(
                        getActivity(),
                        shopsOnMapModel.getSearchKeyWords(),
                        null,
                        shopsOnMapModel.getSearchedAddress(),
                        null,
                        viewModel.shopsOnMapModel.getCardsNumbers(),
                        viewModel.shopsOnMapModel.getCardsNames()
                );
            }
        }

        @Override
        public final void onLoadFinished(
                final Loader<ApiResponse<StoresSearchResultTO>> loader,
                final ApiResponse<StoresSearchResultTO> data
        ) {
            BaseActivity activity = getBaseActivity();
            if (data == null) {
                // A null response is not shown to the user; it throws instead.
                throw new IllegalArgumentException("Cannot check for errors on null response.");
            }
            int statusCode = data.statusCode;
            boolean hasError;
            // For example, -1 opens the connection error screen, 200 or any other value up to 399
            // counts as success, and 404 or 500 opens the server error screen.
            if (statusCode == -1) {
                activity.startErrorActivity(R.string.error_text_connection);
                hasError = true;
            } else if (statusCode <= 399) {
                hasError = false;
            } else {
                activity.startErrorActivity(R.string.error_text_server);
                hasError = true;
            }

            if (!hasError) {
                viewModel.shopsOnMapModel.getSearchedAddress();

                ApiResponse<StoresSearchResultTO> stores = data;

                // set up location that was actually used during obtaining shops
                lastUsedLocation = stores.center;

                StoresSearchResultTO result = stores.response;
                // A null result, a null array or a zero-length array all lead to the empty view
                // with the stores cleared.
                if (result != null
                        && result.mobileSearchResult != null
                        && result.mobileSearchResult.length != 0) {
                    setEmptyViewVisible(false);
                    // Sorted by distance from the response center, which may differ from the
                    // searched location.
                    viewModel.stores = ShopUtil.sortStoresByDistance(
                            stores.center,
                            stores.response.mobileSearchResult
                    );

                    // at this place, results were loaded Successfully.

                    // we have to decide which fragment to display
                    Context context = requireContext();
                    boolean hasPackage = false;
                    try {
                        context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
                        hasPackage = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Google Maps is not installed
                    }
                    BaseShopsContentFragment fragment;
                    // Without Google Maps the list is used and showingAsList is forced true, so
                    // the menu and later toggles match what is shown.
                    if (!hasPackage || showingAsList) {
                        // we will display only list
                        fragment = new ShopsAsListContentFragment();
                        final Bundle args = new Bundle();
                        args.putParcelableArray("shops", null);
                        args.putBoolean("standalone", false);
                        fragment.setArguments(args);

                        showingAsList = true;
                    } else {
                        // we will display only map
                        fragment = new ShopsOnMapContentFragment();
                        final Bundle bundle = new Bundle();
                        // A null saved state means a map opened for new results starts without a
                        // restored camera.
                        bundle.putBundle("SAVED_STATE", null);

                        fragment.setArguments(bundle);
                    }

                    try {
                        // The first result adds content to the empty container, and later results
                        // replace the current content; both add a back stack entry.
                        if (getChildFragmentManager().findFragmentById(R.id.shops_fragment_container) == null) {
                            FragmentTransaction fragmentTransaction = getChildFragmentManager()
                                    .beginTransaction();
                            // adds the content fragment
                            fragmentTransaction.add(
                                    R.id.shops_fragment_container,
                                    fragment,
                                    "CONTENT_FRAGMENT"
                            );
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            replaceContentFragment(fragment);
                        }
                    } catch (IllegalStateException ex) {
                        // the content fragment is not shown if the transaction cannot be committed
                    }

                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                } else {
                    viewModel.stores = null;
                    setEmptyViewVisible(true);
                }
            }

            // These reset on every outcome, errors included. Otherwise onResume would keep returning
            // early on the loading check.
            setProgressVisible(false);

            loading = false;
            shopsLoadingStarted = false;
            paramsChanged = false;
            // With the finished loader destroyed, a later initLoader with this id starts a fresh
            // query instead of delivering this result again.
            LoaderManager.getInstance(ShopsContainerFragment.this).destroyLoader(R.id.loader_id_shops);
        }

        @Override
        public final void onLoaderReset(final Loader<ApiResponse<StoresSearchResultTO>> loader) {
            // NOP
        }
    };

    @Override
    public final int getContentLayoutId() {
        // The layout must contain empty_view, shops_fragment_container and fab_search, because the
        // view binding requires each of them.
        return R.layout.fragment_shops_container;
    }

    @Override
    public final void setupActionBar(ActionBar actionBar, Toolbar toolbar) {
        super.setupActionBar(actionBar, toolbar);
    }

    public static class ChangeFiltersInfoBarVisibility {
        // NOP
    }

    /**
     * Posted on the bus to open the search screen through onShowSearch.
     */
    public static class ShowSearchEvent {
        // NOP
    }

}
