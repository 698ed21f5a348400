/*
 * Drives the dashboard screen: a card pager with balance details, a store map with clustered
 * markers, a store detail sheet, and pages for HDR offers and an action web page. Card data flows
 * from CardsViewModel live data into updateCardInfo and the pager. Paging writes the chosen card
 * into cardsViewModel.liveData, which getSelectedCard reads and which filters the store search in
 * loadShops. Store searches run through a LoaderManager loader whose result feeds the markers, the
 * camera and the HDR list, while setDashboardState arranges the sheets, flipper page and map for
 * each state. The view models are assigned in onViewCreated, which Android calls before onResume
 * and onStop use them.
 */
package cz.quatano.ticketka.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.ClusterManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import app.ui.DashboardPlayServicesRetry;
import app.ui.FragmentClickHandler;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.adapter.DashboardCardsAdapter;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.api.CardBalanceErrorUtil;
import cz.quatano.ticketka.api.TicketkaServiceHelper;
import cz.quatano.ticketka.apiv2.TicketkaApiService2;
import cz.quatano.ticketka.data.viewmodel.AccountViewModel;
import cz.quatano.ticketka.data.viewmodel.CardsViewModel;
import cz.quatano.ticketka.data.viewmodel.LocationViewModel;
import cz.quatano.ticketka.data.viewmodel.StoreViewModel;
import cz.quatano.ticketka.fragment.base.BaseDrawerFragment;
import cz.quatano.ticketka.fragment.dialog.permission.PermissionDialogFragment;
import cz.quatano.ticketka.loader.GETMobileSearchResultLoader;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.map.CameraController;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TicketkaClusterRenderer;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.api.StoresSearchResultTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.PromoAction;
import cz.quatano.ticketka.model.apiv2.PromoActionItem;
import cz.quatano.ticketka.model.vo.CardVO;
import cz.quatano.ticketka.model.vo.SearchCombinationVO;
import cz.quatano.ticketka.ui.CustomGoogleMap;
import cz.quatano.ticketka.ui.HDROffersView;
import cz.quatano.ticketka.ui.StoreDetailView;
import cz.quatano.ticketka.ui.TopSheetBehavior;
import cz.quatano.ticketka.util.ConcreteLoaderCallbacks;
import cz.quatano.ticketka.util.GPayUtils;
import cz.quatano.ticketka.util.Intentor;
import cz.quatano.ticketka.util.MapUtils;
import cz.quatano.ticketka.util.OnMapAndViewReadyListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseDrawerFragment, which supplies viewDestroyed and the areChildFragmentsReady hook
 * overridden below; fields annotated with BindView are filled by ButterKnife from the layout
 * returned by getContentLayoutId.
 */
public class DashboardFragment extends BaseDrawerFragment {

    //region CONST

    private static final String KEY_SHOPS = "KEY_SHOPS";

    private static final String KEY_ARGS_HANDLED = "KEY_ARGS_HANDLED";
    //endregion

    //region FIELDS

    // The UI states of the dashboard
    public enum DashboardStates {
        /**
         * Default, Panning and Detail show flipper child 2 with the map visible; HDROffers flips
         * to child 0 and leaves the map as it was; ActionOffers flips to child 1 and hides the
         * map.
         */
        Default, Detail, Panning, HDROffers, ActionOffers;
    }

    public enum CardsState {
        HAS_CARDS, EMPTY_CARD, PROGRESS, EMPTY
    }


    /**
     * Stored in the app preferences rather than the instance state, so the last viewed card page
     * survives leaving the screen; onStop writes it and onViewCreated reads it back.
     */
    private static final String KEY_CARDS_PAGER_POSITION = "KEY_CARDS_PAGER_POSITION";


    /**
     * Static, so one Bus is shared by every instance of this fragment; it is created on first need
     * and this fragment is registered on it only between onResume and onPause.
     */
    public static Bus bus;

    /**
     * Taken from the CoordinatorLayout params of mCardsSheet in onViewCreated; setDashboardState
     * expands or collapses it and toggles its draggable flag.
     */
    public TopSheetBehavior topSheetBehavior;
    /**
     * Last store search result; a search that returns no response keeps it, onSaveInstanceState
     * saves it as a parcelable array and onCreate rebuilds it.
     */
    public StoreTO[] stores;

    /**
     * Current promo from getCurrentPromoAction; it stays null until the call answers and after a
     * failure, and then the banner click falls back to the Google Pay intent.
     */
    public PromoActionItem promoActionItem;
    /**
     * Last known user location; showMyLocation and onLocationEnabled check it, and loadShops uses
     * it as the search centre while the camera is animating.
     */
    public Location lastLocation;
    /**
     * One-shot store id from a deep link: while set, loadShops searches only that store, and
     * onLoadFinished clears it after the first result.
     */
    public Integer storeId;
    /**
     * Card number from the fragment arguments; a deep link with the action host replaces it with
     * the name of WalletType.HURA_DO_RESTAURACE.
     */
    public String selectedCardNumber;
    //endregion

    //region private class stuff
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Null until set; updateMapMarkers and onLoadFinished check for null before touching it.
     */
    public CustomGoogleMap googleMap;
    public ClusterManager clusterManager;
    /**
     * Holds the last position, the animating flag, the reload-distance check and the initial-zoom
     * flag that loadShops and onLoadFinished rely on.
     */
    public CameraController cameraController;
    /**
     * Last search issued by loadShops; the next call compares its card filter against this one to
     * skip a repeated search.
     */
    public ShopsOnMapModel shopsModel;

    /**
     * When true, the next onResume shows a non-cancelable permission dialog once and resets the
     * flag to false.
     */
    public boolean permissionDenied = false;
    /**
     * Recreated on every onResume and unregistered in onPause, so a receiver is registered only
     * while the fragment is resumed.
     */
    public BroadcastReceiver providerChangedReceiver;

    public int logoPadding;

    /**
     * True once the arguments have been read; it is saved in the instance state so a recreated
     * fragment does not reopen a deep link or reset the selected card.
     */
    public boolean argsHandled;
    //endregion

    public StoreViewModel storeViewModel;
    public LocationViewModel locationViewModel;
    public CardsViewModel cardsViewModel;

    public AccountViewModel accountViewModel;

    public TicketkaApiService2 apiService;

    /**
     * Current dashboard state; setDashboardState writes it before any early return, so it can name
     * a state whose layout was not applied.
     */
    public DashboardStates state = DashboardStates.Default;

    @BindView(R.id.cardsSheet)
    ViewGroup mCardsSheet;

    @BindView(R.id.storeSheet)
    StoreDetailView mStoreSheet;

    @BindView(R.id.cards_progress)
    ProgressBar mCardsProgress;
    @BindView(R.id.actionWebView)
    WebView mActionWebView;
    @BindView(R.id.empty_balance_view)
    TextView mEmptyText;
    @BindView(R.id.card_balance)
    TextView mCardBalance;
    @BindView(R.id.view_pager)
    ViewPager mCardsViewPager;
    @BindView(R.id.textView_cardName)
    TextView cardNameTextView;
    @BindView(R.id.last_balance_update)
    TextView mLastBalanceUpdate;
    @BindView(R.id.balance_container)
    RelativeLayout mBalanceContainer;
    @BindView(R.id.reloadPinsButton)
    View mReloadButton;
    @BindView(R.id.search_button)
    View mSearchButton;
    @BindView(R.id.refresh)
    ImageButton mRefresh;
    @BindView(R.id.info)
    ImageButton mInfo;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.hide_card)
    View mHideCard;
    @BindView(R.id.my_location_button)
    ImageButton mMyLocationButton;

    @BindView(R.id.HDROffersViewSwitcher)
    ViewFlipper mHDROffersViewFlipper;
    @BindView(R.id.HDROffers)
    HDROffersView mHDROffersView;
    @BindView(R.id.gPayImageView)
    ImageView mGpayImageView;
    @BindView(R.id.gPayTextView1)
    TextView mGpayTextView1;
    @BindView(R.id.gPayTextView2)
    TextView mGpayTextView2;
    @BindView(R.id.gpayBanner)
    View gpayLayout;

    /**
     * Spin of the refresh button; onPause cancels and clears it, and updateCardInfo cancels it
     * whenever it runs.
     */
    public ViewPropertyAnimator refreshAnimator;
    /**
     * Either 0 or 1: which layer of the balance background TransitionDrawable is showing, so
     * updateCardInfo starts a transition only when the freetime flag changes.
     */
    public int freetimeState = 0;

    public DashboardFragment() {
    }

    /**
     * Disables the button until the spin ends or is cancelled, since both animation listeners
     * re-enable it, so repeated taps cannot start overlapping refreshes.
     */
    @OnClick
    public void refresh() {
        mRefresh.setEnabled(false);
        startRefreshAnimation();
        cardsViewModel.cardsRepository.refreshBalance(getSelectedCard());
    }

    //region LIFECYCLE
    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_dashboard;
    }

    /**
     * Restore shops from savedInstanceState if present
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the args flag and the last store result; each element is cast back to StoreTO
        // one by one because getParcelableArray returns a Parcelable array.
        if (savedInstanceState != null) {
            argsHandled = savedInstanceState.getBoolean(KEY_ARGS_HANDLED, false);
            if (savedInstanceState.containsKey(KEY_SHOPS)) {
                Parcelable[] stores = savedInstanceState.getParcelableArray(KEY_SHOPS);
                if (stores != null) {
                    this.stores = new StoreTO[stores.length];
                    for (int i = 0; i < stores.length; i++) {
                        this.stores[i] = (StoreTO) stores[i];
                    }
                }
            }
        }

        // Arguments are read once per fragment lifetime: after a recreation argsHandled is
        // restored as true and this block is skipped. The flag is set only when arguments exist.
        if (!argsHandled) {
            Bundle args = getArguments();
            if (args != null) {
                selectedCardNumber = args.getString("ARG_SELECTED_CARD_NUMBER");
                String dataUri = args.getString("ARG_DATA_URI");

                if (!TextUtils.isEmpty(dataUri)) {
                    Uri uri = Uri.parse(dataUri);
                    if (!TextUtils.isEmpty(uri.getHost())) {
                        // Hosts are compared in lower case. Example: a URI with host store and
                        // last path segment 42 sets storeId to 42; a missing or non-numeric
                        // segment throws NumberFormatException and leaves storeId null, so no
                        // single-store search happens.
                        switch (uri.getHost().toLowerCase()) {
                            case "store":
                                try {
                                    storeId = Integer.parseInt(uri.getLastPathSegment());
                                } catch (NumberFormatException e) {
                                    storeId = null;
                                }
                                break;
                            case "www":
                                // Only an http or https url parameter is started; any other
                                // scheme, or a missing parameter, is dropped without a message.
                                String url = uri.getQueryParameter("url");
                                if (isWebUrl(url)) {
                                    startActivity(Intentor.createViewIntent(url));
                                }
                                break;
                            case "action":
                                selectedCardNumber = WalletType.HURA_DO_RESTAURACE.name();
                                break;
                        }
                    }

                }
                argsHandled = true;
            }
        }

        logoPadding = getResources().getDimensionPixelSize(R.dimen.map_google_logo_padding);

        apiService = TicketkaServiceHelper.getApiServicev2();

    }

    /**
     * Accepts only the http and https schemes in any letter case: a scheme of HTTPS passes, while
     * ftp or a missing scheme fails. Null or empty input returns false before parsing.
     */
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Only request code 68 is handled. Both location permissions start as granted and the
        // reported results overwrite them, so a permission absent from the results counts as
        // granted; the my-location layer turns on only when both end up granted.
        if (requestCode == 68) {
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
            if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                googleMap.map.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so permission dialog events reach this fragment
        // only while it is resumed.
        PermissionDialogFragment.getBus().register(this);

        if (permissionDenied) {
            permissionDenied = false;
            DialogFragment dialog = PermissionDialogFragment.newInstance(R.string.permissions_enable_in_settings_text, false);
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), null);
        }

        providerChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // If the location provider change while Dashboard is active,
                // request new location
                locationViewModel.requestLocation();
            }
        };
        // Registered with LocalBroadcastManager for ACTION_PROVIDER_CHANGED; each delivered
        // broadcast asks the location view model for a fresh location.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                providerChangedReceiver,
                new IntentFilter(Intent.ACTION_PROVIDER_CHANGED));

        if (bus == null) {
            bus = new Bus();
        }
        bus.register(this);

        // The MapView gets each lifecycle call forwarded by hand; onStart, onResume, onPause and
        // onStop all pass theirs on.
        mMapView.onResume();

        //load cards to viewModel and submit them automatically
        submitCards((List<CardVO>) cardsViewModel.getCards().getValue());
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // stores may be null here; the restore in onCreate checks for a null array before copying.
        outState.putParcelableArray(KEY_SHOPS, stores);
        outState.putBoolean(KEY_ARGS_HANDLED, argsHandled);
    }

    @Override
    public final void onPause() {
        super.onPause();
        PermissionDialogFragment.getBus().unregister(this);

        if (providerChangedReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(providerChangedReceiver);
        }

        // Cancelling fires onAnimationCancel, which re-enables the refresh button and resets its
        // rotation before the animator reference is dropped.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
            refreshAnimator = null;
        }

        if (bus == null) {
            bus = new Bus();
        }
        bus.unregister(this);

        mMapView.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mMapView.onStop();
        // Clearing the store when the dashboard stops means a later return starts without a
        // selected store; the pager page saved below is restored in onViewCreated.
        storeViewModel.setStore(null);
        if (mCardsViewPager != null) {
            App.getPreferences().edit()
                    .putInt(KEY_CARDS_PAGER_POSITION, mCardsViewPager.getCurrentItem())
                    .apply();
        }
    }
    //endregion

    //region ViewCreated

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Set mCardsSheet as TopSheetBehavior
        ViewGroup.LayoutParams params = mCardsSheet.getLayoutParams();
        // mCardsSheet must sit in a CoordinatorLayout and carry a TopSheetBehavior in its layout
        // params; otherwise the view cannot be set up and an IllegalArgumentException is thrown.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = (((CoordinatorLayout.LayoutParams) params).getBehavior());
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        topSheetBehavior = (TopSheetBehavior) behavior;
        // The offers pages over the map start below the cards sheet, which stays expanded on them
        mCardsSheet.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                mHDROffersViewFlipper.setPadding(0, bottom - top, 0, 0));

        //Set mStoreSheet as BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(mStoreSheet);

        // The listener posts each selected page's card into cardsViewModel.liveData, which
        // getSelectedCard reads.
        mCardsViewPager.addOnPageChangeListener(pageChangeListener);

        DashboardCardsAdapter cardsAdapter = new DashboardCardsAdapter(getContext());
        mCardsViewPager.setAdapter(cardsAdapter);
        // The default start page is 2 when App.huraDoRestaurace.cards holds a paid card and 1
        // otherwise; a page saved in onStop overrides the default.
        cardsPagerPosition = HuraDoRestaurace.containsPaidCard(App.huraDoRestaurace.cards) ? 2 : 1;
        cardsPagerPosition = App.getPreferences().getInt(KEY_CARDS_PAGER_POSITION, cardsPagerPosition);
        // No saved map state is passed, so the map starts fresh on every view creation.
        mMapView.onCreate(null);
        OnMapAndViewReadyListener listener = new OnMapAndViewReadyListener();
        listener.mapView = mMapView;
        listener.readyListener = new MapFragment(this, 0);
        // isViewReady is set at once when the MapView already has a nonzero width and height;
        // otherwise the listener is added as a global layout listener to learn of the layout.
        if (mMapView.getWidth() != 0 && mMapView.getHeight() != 0) {
            listener.isViewReady = true;
        } else {
            // wait for the layout before reporting the view as ready
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        mMapView.getMapAsync(listener);

        // Show the change log once after an update to version 1.4
        Context context = requireActivity();
        FragmentManager manager = getChildFragmentManager();
        // The change log appears only when the installed version is 1.4 or starts with 1.4.T or
        // 1.4.P and a different version was stored before, after which 1.4 is stored. With nothing
        // stored yet, 1.4 is stored without showing the dialog, so a fresh install never sees it.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String lastShownVersion = context.getApplicationContext().getSharedPreferences("changeLogDialogPrefs", Context.MODE_PRIVATE)
                    .getString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", null);
            String versionName = packageInfo.versionName;
            boolean isChangeLogVersion = !TextUtils.isEmpty(versionName)
                    && (versionName.equals("1.4") || versionName.startsWith("1.4.T") || versionName.startsWith("1.4.P"));
            if (isChangeLogVersion && lastShownVersion != null && !"1.4".equals(lastShownVersion)) {
                new ChangeLogDialogFragment().show(manager, null);
                context.getApplicationContext().getSharedPreferences("changeLogDialogPrefs", Context.MODE_PRIVATE).edit()
                        .putString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", "1.4").apply();
            }
            if (lastShownVersion == null) {
                context.getApplicationContext().getSharedPreferences("changeLogDialogPrefs", Context.MODE_PRIVATE).edit()
                        .putString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", "1.4").apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // without package info the change log is skipped
        }

        // Scoped to the activity, so these view models are shared with other fragments of the same
        // activity and outlive recreation of this fragment's view.
        ViewModelProvider modelProvider = new ViewModelProvider(requireActivity());
        storeViewModel = modelProvider.get(StoreViewModel.class);
        // Set before any card observer is attached, so the progress indicator is what shows first.
        setCardsState(CardsState.PROGRESS);

        cardsViewModel = modelProvider.get(CardsViewModel.class);

        // Observing provided card liveData
        cardsViewModel.getCards().observe(getViewLifecycleOwner(), new MapFragment(this, 1));
        cardsViewModel.cardsRepository.cardsLiveData.observe(getViewLifecycleOwner(), new MapFragment(this, 2));
        // The selected card (set by the pager) is shown the same way as a refreshed one
        cardsViewModel.liveData.observe(getViewLifecycleOwner(), new MapFragment(this, 2));

        LocationViewModel model = modelProvider.get(LocationViewModel.class);
        locationViewModel = model;

        // The location live data is created on first need, and a location is requested only when
        // none is cached, so returning to the dashboard reuses the last fix.
        if (model.location == null) {
            model.location = new MutableLiveData<>();
        }
        if (model.location.getValue() == null) {
            model.requestLocation();
        }

        model.location.observe(getViewLifecycleOwner(), new MapFragment(this, 3));

        accountViewModel = modelProvider.get(AccountViewModel.class);
        // The programme page follows the account, e.g. after registering and consenting on it
        AccountViewModel.loadAccount().observe(getViewLifecycleOwner(),
                account -> mHDROffersView.setOffersVisible(HuraDoRestaurace.hasHdrConsent()));

        mHDROffersView.setOnStoreClickListener(new MapFragment(this, 4));
        mHDROffersView.setOnGiveMeOffersClickListener(new FragmentClickHandler(this, 0));

        mStoreSheet.setOnActionListener(storeActionListener);
        mStoreSheet.setOnHuraBannerClickListener(new FragmentClickHandler(this, 1));

        // Set the UI for the default dashboard state
        setDashboardState(DashboardStates.Default);

        // A negative page margin makes neighbouring cards overlap: once the pager is laid out, a
        // height of 400 px gives a margin of -200 px. The listener removes itself so this runs
        // once, and the isAlive check avoids adding to a dead observer.
        ViewTreeObserver vto = mCardsViewPager.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mCardsViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int pagerHeight = mCardsViewPager.getHeight();
                    mCardsViewPager.setPageMargin(-pagerHeight / 2);
                }
            });
        }

        // Fetches the current promo; onFailure does nothing, so promoActionItem stays null and the
        // banner is left untouched.
        apiService.getCurrentPromoAction().enqueue(new Callback<PromoActionItem>() {
            @Override
            public void onResponse(Call<PromoActionItem> call, Response<PromoActionItem> response) {
                // The answer can come after the dashboard's view is gone.
                if (viewDestroyed) {
                    return;
                }
                // body() is null for an unsuccessful response, which updateGooglePayButton treats
                // the same as no promo.
                promoActionItem = response.body();
                updateGooglePayButton(DashboardFragment.this);
            }

            @Override
            public void onFailure(Call<PromoActionItem> call, Throwable t) {

            }
        });


        // The action offers page is loaded into mActionWebView up front, so it is already loading
        // when ActionOffers flips to flipper child 1.
        String mDeepLink = "https://offers.example/?iframe=true";
        mActionWebView.loadUrl(mDeepLink);
        mActionWebView.getSettings().setJavaScriptEnabled(true);
        // Both branches keep navigation inside the WebView by loading each requested URL in the
        // same view and returning true; the request-based callback exists from Lollipop on, and
        // older devices get the string variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
        } else {
            mActionWebView.setWebViewClient(new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }


    //endregion

    //region SHOPS
    public final LoaderManager.LoaderCallbacks shopsLoaderCallbacks = new ConcreteLoaderCallbacks<ApiResponse<StoresSearchResultTO>>() {

        // Model of the search currently loading, read from the bundle under SHOPS_LOCATION_MODEL;
        // it shadows the fragment's own shopsModel field, which is a separate variable.
        public ShopsOnMapModel shopsModel;

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            shopsModel = args.getParcelable(BundleItems.SHOPS_LOCATION_MODEL);

            return new GETMobileSearchResultLoader(getActivity(),
                    shopsModel.getSearchKeyWords(),
                    shopsModel.getSearchedLocation(),
                    null,
                    shopsModel.getOfferId(),
                    shopsModel.getCardsNumbers(),
                    shopsModel.getCardsNames());
        }

        @Override
        public final void onLoadFinished(Loader<ApiResponse<StoresSearchResultTO>> loader, ApiResponse<StoresSearchResultTO> apiResponse) {
            // A missing response keeps the previous stores, so a failed search leaves the old
            // result on the map and in the HDR list.
            if (apiResponse != null && apiResponse.response != null) {
                stores = apiResponse.response.mobileSearchResult;
            }

            Location searchedLocation = apiResponse != null ? apiResponse.center : null;

            // Protect against execution when the view is destroyed
            if (!viewDestroyed && googleMap != null) {
                CameraController controller = cameraController;
                StoreTO[] shops = stores;
                // A known centre becomes the controller's last position, and the reload button
                // visibility follows isBeyondReloadDistance for that position.
                if (searchedLocation != null) {
                    controller.lastPosition = new LatLng(searchedLocation.getLatitude(), searchedLocation.getLongitude());
                    boolean beyondReloadDistance = controller.isBeyondReloadDistance(controller.lastPosition);
                    ((MapFragment) controller.listener).fragment.setReloadVisible(beyondReloadDistance);
                }
                if (shops != null && shops.length != 0) {
                    // maxStoreDistance becomes the largest distance in the result, starting from
                    // 0.0; for example, distances 0.4, 1.2 and 0.7 give 1.2.
                    controller.maxStoreDistance = 0.0;
                    for (StoreTO shop : shops) {
                        controller.maxStoreDistance = Math.max(controller.maxStoreDistance, shop.distance.doubleValue());
                    }
                    // Zoom to the nearest stores only once, around a known centre
                    if (!controller.initialZoomDone && searchedLocation != null) {
                        controller.initialZoomDone = true;
                        LatLng center = new LatLng(searchedLocation.getLatitude(), searchedLocation.getLongitude());
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // Include each store mirrored around the center so the center stays in the middle
                        for (int i = 0; i < 10 && i < shops.length; i++) {
                            StoreTO shop = shops[i];
                            // Example: centre 50.00/14.40 and a store at 50.02/14.37 give offsets
                            // 0.02 and 0.03, so the corners 50.02/14.43, 49.98/14.43, 50.02/14.37
                            // and 49.98/14.37 are included. Only the first 10 stores of the array
                            // count.
                            double latitudeOffset = Math.abs(shop.latitude - center.latitude);
                            double longitudeOffset = Math.abs(shop.longitude - center.longitude);
                            double north = center.latitude + latitudeOffset;
                            double east = center.longitude + longitudeOffset;
                            builder.include(new LatLng(north, east));
                            double south = center.latitude - latitudeOffset;
                            builder.include(new LatLng(south, east));
                            double west = center.longitude - longitudeOffset;
                            builder.include(new LatLng(north, west));
                            builder.include(new LatLng(south, west));
                        }
                        LatLngBounds bounds = builder.build();
                        int padding = App.instance.getResources().getDimensionPixelSize(R.dimen.page_padding_vertical);
                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        controller.map.animateCamera(update);
                    }
                }

                // Markers and the HDR list are rebuilt from the field stores, which still holds
                // the previous result when this response had none.
                updateMapMarkers(stores);
                showHdrStores(stores);
            }

            // A deep-linked search that found exactly one store hands it to the store view model;
            // zero or several results select nothing.
            if (storeId != null && stores != null && stores.length == 1) {
                storeViewModel.setStore(stores[0]);

            }

            // This have to be applied only once - during shops load caused by start of the Fragment
            storeId = null;

            // Destroy this loader, otherwise there is a conflict between the loaders
            LoaderManager.getInstance(requireActivity()).destroyLoader(R.id.loader_id_shops);
        }

    };

    /**
     * Load new store data around center of the screen
     *
     * @param location first location (current location or NULL if the map is moved by user)
     */
    public final void loadShops(Location location) {

        // Loading stores according to specific search result - from search result activity
        if (storeId != null) {
            // A searched store is shown with the first regular card selected, when a card is selected
            if (getSelectedCard() != null && (getSelectedCard().type == WalletType.HURA_DO_RESTAURACE
                    || getSelectedCard().type == WalletType.ACTION_OFFERS)) {
                List<CardVO> cards = ((DashboardCardsAdapter) mCardsViewPager.getAdapter()).cards;
                for (CardVO card : cards) {
                    if (card != null && card.type != WalletType.HURA_DO_RESTAURACE && card.type != WalletType.ACTION_OFFERS) {
                        final int indexOf = cards.indexOf(card);
                        // setCurrentItem fires onPageSelected when the page changes, which posts
                        // the card; the post is asynchronous, so getSelectedCard still returns the
                        // old card right after this call.
                        mCardsViewPager.setCurrentItem(indexOf);
                        break;
                    }

                }
            }
            // A single-store search model; the method returns before the filter and distance
            // checks below, so a deep-linked store always restarts the loader.
            shopsModel = new ShopsOnMapModel(storeId.intValue());
            LoaderManager manager = LoaderManager.getInstance(requireActivity());
            Bundle args = new BundleBuilder().bundle;
            args.putParcelable(BundleItems.SHOPS_LOCATION_MODEL, shopsModel);
            manager.restartLoader(R.id.loader_id_shops, args, shopsLoaderCallbacks);
            return;
        }


        String[] newNames;
        String[] newNumbers;

        CardVO card = getSelectedCard();
        // Only the selected card filters the search: an HDR card or no card gives an unfiltered
        // search with null names and numbers, while an action offers card still filters by its own
        // name and number.
        if (card != null && !(card.type == WalletType.HURA_DO_RESTAURACE)) {
            newNames = new String[]{card.nameForMapSearch};
            newNumbers = new String[]{card.number};
        } else {
            newNames = null;
            newNumbers = null;
        }

        // With no location the comparison uses the controller's last position, not the live camera
        // target.
        LatLng center = location == null ? cameraController.lastPosition : new LatLng(location.getLatitude(), location.getLongitude());
        // A new search is skipped only when the same card filter was used last time and the centre
        // is still within the reload distance; Arrays.equals treats two null arrays as equal, so
        // two unfiltered searches match.
        if (shopsModel != null
                && Arrays.equals(newNames, shopsModel.getCardsNames())
                && Arrays.equals(newNumbers, shopsModel.getCardsNumbers())
                && !cameraController.isBeyondReloadDistance(center)) {
            // The answer would be the same as before, just return
            return;
        }

        final GoogleMap map = googleMap.map;

        Location targetLocation = location;
        if (targetLocation == null) {
            if (cameraController.animating) {
                // If the user moved the map during an ongoing animation,
                // it was probably interrupted with location data and thus
                // the centerPoint is not quite up to date anymore. In this case
                // use the last location to calculate first search
                targetLocation = lastLocation;
            } else {
                // Outside an animation the search centres on the current camera target, copied
                // into a new Location.
                targetLocation = new Location("");
                targetLocation.setLatitude(map.getCameraPosition().target.latitude);
                targetLocation.setLongitude(map.getCameraPosition().target.longitude);
            }
        }

        // Stored before the loader restarts so the next call can compare its filter against this
        // search.
        shopsModel = new ShopsOnMapModel(null, targetLocation, null, newNames, newNumbers);

        LoaderManager manager = LoaderManager.getInstance(requireActivity());
        Bundle args = new BundleBuilder().bundle;
        args.putParcelable(BundleItems.SHOPS_LOCATION_MODEL, shopsModel);
        manager.restartLoader(R.id.loader_id_shops, args, shopsLoaderCallbacks);

        // Markers are removed at once and the HDR list is emptied, so nothing from the previous
        // area stays on screen until onLoadFinished refills them.
        clusterManager.clearItems();
        map.clear();

        ArrayList<StoreTO> storeTOS = new ArrayList<>();
        mHDROffersView.setStores(storeTOS);
    }

    //endregion

    //region PUBLIC HELPER methods

    public final CardVO getSelectedCard() {
        // Reads the value posted by the page change listener; it can lag behind the pager right
        // after a page change because postValue is asynchronous, and it is null before any card
        // was posted.
        return (CardVO) cardsViewModel.liveData.getValue();
    }


    /**
     * EMPTY hides all three views: the balance is invisible and the progress and empty text are
     * gone. Only HAS_CARDS shows the balance container, and INVISIBLE keeps its layout space.
     */
    public final void setCardsState(CardsState state) {
        mBalanceContainer.setVisibility(state == CardsState.HAS_CARDS ? View.VISIBLE : View.INVISIBLE);
        mCardsProgress.setVisibility(state == CardsState.PROGRESS ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(state == CardsState.EMPTY_CARD ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the balance and details of the given card
     *
     * @param card selected card
     */
    public final void updateCardInfo(CardVO card) {
        Context context = getContext();
        // The refresh spin stops on every call, even for a null card or a missing context, and
        // onAnimationCancel then re-enables the refresh button.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }
        if (card == null || context == null) {
            return;
        }
        // HDR and action offers cards are not shown here, so the balance views keep the previous
        // card's values.
        if (card.type == WalletType.HURA_DO_RESTAURACE || card.type == WalletType.ACTION_OFFERS) {
            return;
        }

        if (!TextUtils.isEmpty(card.name)) {
            cardNameTextView.setText(Html.fromHtml(getResources().getString(R.string.edenred_card_title, card.name)));
            cardNameTextView.setVisibility(View.VISIBLE);
        } else {
            cardNameTextView.setVisibility(View.GONE);
        }

        // A balance is shown only when the last update had no error and a balance exists;
        // otherwise a not-available text and the info button appear, and showInfo opens the error
        // dialog for that error.
        if (TextUtils.isEmpty(card.lastBalanceUpdateError) && card.lastBalance != null) {
            mCardBalance.setText(String.format(getString(R.string.currency_crowns_halere), card.lastBalance));
            mInfo.setVisibility(View.GONE);
            // An empty card can be hidden only while another regular card remains
            int regularCards = mCardsViewPager.getAdapter().getCount()
                    - (HuraDoRestaurace.containsPaidCard(App.huraDoRestaurace.cards) ? 2 : 1);
            // Example: 4 pages with a paid HDR card leave 2 regular cards, so an empty card gets
            // the hide button; 2 pages without a paid card leave 1, so the button stays gone.
            mHideCard.setVisibility(card.isEmpty() && regularCards > 1 ? View.VISIBLE : View.GONE);
        } else {
            mCardBalance.setText(R.string.card_balance_not_available);
            mInfo.setVisibility(View.VISIBLE);
        }

        // lastBalanceUpdate is read as milliseconds since the epoch and shown as the medium locale
        // date followed by a 24-hour HH:mm time.
        Date date = new Date(card.lastBalanceUpdate);
        String updated = String.format("%s, %s", DateFormat.getDateInstance(DateFormat.MEDIUM).format(date),
                new SimpleDateFormat("HH:mm").format(date));
        mLastBalanceUpdate.setText(String.format(context.getResources().getString(R.string.updated), updated));

        // Transitions take 250 ms: forward when the card turns freetime, reversed when it stops,
        // and none at all when the flag is unchanged.
        int freetime = card.isFreetime() ? 1 : 0;
        if (freetime != freetimeState) {
            TransitionDrawable background = (TransitionDrawable) mBalanceContainer.getBackground();
            if (freetime == 1) {
                background.startTransition(250);
            } else {
                background.reverseTransition(250);
            }
            freetimeState = freetime;
        }
    }

    /**
     * Starts the refresh animation that makes
     * the refresh button spinning slowly as long
     * as it has some more work.
     */
    public final void startRefreshAnimation() {
        // rotation sets an absolute angle, so both listeners reset it to 0; otherwise a second
        // spin would already be at 360 and not move. One turn lasts 2 seconds at constant speed.
        refreshAnimator = ViewPropertyAnimator.animate(mRefresh)
                .rotation(360f)
                .setDuration(2000L)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRefresh.setEnabled(true);
                        mRefresh.setRotation(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mRefresh.setEnabled(true);
                        mRefresh.setRotation(0);
                    }
                });
    }

    /**
     * Handles actions from the store sheet; onViewCreated passes it to mStoreSheet.
     */
    public final MapFragment storeActionListener = new MapFragment(this, 5);

    //endregion

    //region DRAWERFRAGMENT OVERRIDEDMETHODS
    @Override
    public final boolean areChildFragmentsReady() {
        // Detail and Panning fall back to Default and report true; every other state defers to the
        // base class.
        switch (state) {
            case Detail:
            case Panning:
                // Put to default and return as handled
                setDashboardState(DashboardStates.Default);
                return true;
            default:
                return super.areChildFragmentsReady();
        }
    }
    //endregion

    //region otto section

    @Subscribe
    public void onLocationEnabled(LocationEnabledEvent event) {
        // Runs only while no location is known. If Play services report anything but SUCCESS, a
        // DashboardPlayServicesRetry is posted to a Handler on the current thread's looper and no
        // location is requested.
        if (lastLocation == null) {
            FragmentActivity activity = getActivity();
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            boolean play;
            if (result != ConnectionResult.SUCCESS) {
                new Handler().post(new DashboardPlayServicesRetry(this, result));
                play = false;
            } else {
                play = true;
            }

            if (play) {
                locationViewModel.requestLocation();
            }
        }
    }

    /**
     * Empty event type; delivering it through a bus this fragment is registered on calls
     * onLocationEnabled.
     */
    public static class LocationEnabledEvent {
    }


    //endregion


    //region fragment Args & constants

    private static class BundleItems {
        /**
         * Bundle key under which loadShops passes the ShopsOnMapModel to onCreateLoader.
         */
        private static final String SHOPS_LOCATION_MODEL = "SHOPS_LOCATION_MODEL";
    }

    //endregion

    //region ui binding methods

    @OnClick
    public void showInfo() {
        // Shows the error dialog for the selected card's last balance error; nothing happens
        // without a selected card.
        CardVO card = getSelectedCard();
        if (card != null) {
            CardBalanceErrorUtil.showErrorDialogForCardErrorMessage(getActivity(), card.lastBalanceUpdateError);
        }
    }

    @OnClick
    public void showSearch() {
        // A selected card that yields a search combination passes it as ARGS_SEARCH_COMBINATION
        // and puts its card number into the static SearchFragment.savedCityName; otherwise the
        // static isLocationSearch flag is set and the intent gets no arguments.
        SearchCombinationVO searchCombinationVO = null;
        CardVO selectedCard = getSelectedCard();
        if (selectedCard != null) {
            searchCombinationVO = selectedCard.createSearchCombination();
        }

        FragmentActivity mActivity = getActivity();
        Bundle args = null;
        if (searchCombinationVO != null) {
            args = new Bundle();
            args.putParcelable("ARGS_SEARCH_COMBINATION", searchCombinationVO);
            SearchFragment.savedCityName = searchCombinationVO.cardNumber;
        } else {
            SearchFragment.isLocationSearch = true;
        }
        final Intent intent = SimpleFragmentActivity.createIntent(mActivity, SearchFragment.class, args);

        startActivityForResult(intent, 9846);
    }

    @OnClick
    public void showMyLocation() {

        // Does nothing until a location is known.
        if (lastLocation != null) {
            cameraController.animateToLocation(lastLocation);
        }
    }

    @OnClick
    public void showTransactionHistory() {
        CardVO card = getSelectedCard();
        if (card == null) {
            return;
        }
        // Opens the payment history for the selected card with its number, PAN and wallet type
        // name; a card without a type passes null for the type.
        BaseActivity activity = getBaseActivity();
        PaymentHistoryFragment fragment = new PaymentHistoryFragment();
        Bundle args = new BundleBuilder().bundle;
        args.putString("KEY_CARD_NUMBER", card.number);
        args.putString("KEY_CARD_PAN", card.pan);
        args.putString("KEY_WALLET_TYPE", card.type != null ? card.type.name() : null);
        fragment.setArguments(args);
        activity.addFragment(fragment, true);
    }

    @OnClick
    public void hideCard() {
        // The yes button hands the hiding to CardDialogClickListener; the no button only closes
        // the dialog.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.hide_card_dialog_text))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new CardDialogClickListener(1, this))
                .create();
        dialog.show();
    }

    @OnClick
    public void onRefreshButtonClicked(View view) {
        // Hides the reload button and searches again; the null location makes loadShops centre on
        // the camera target, or on the last location during an animation.
        setReloadVisible(false);
        loadShops(null);
    }

    /**
     * Page last selected in the pager; onViewCreated first fills it from the saved preference or
     * the default.
     */
    public int cardsPagerPosition;
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            cardsPagerPosition = position;
            // postValue delivers on the main thread later, so the card observers and
            // getSelectedCard see the new card only after this callback returns.
            cardsViewModel.liveData.postValue((CardVO) ((DashboardCardsAdapter) mCardsViewPager.getAdapter()).cards.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @OnClick
    public void onGooglePayButtonClicked() {
        // The promo link wins when promoActionItem, its promoAction and the actionLink are all
        // present; otherwise the Google Pay intent from GPayUtils is started.
        if (promoActionItem != null && promoActionItem.promoAction != null && promoActionItem.promoAction.actionLink != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoActionItem.promoAction.actionLink)));
        } else {
            startActivity(GPayUtils.getGooglePayIntent(getContext()));
        }
    }

    //endregion

    //region HELPER METHODS (need all fields by field)
    public final void showHdrStores(StoreTO[] stores) {
        // Only users with a paid HDR card get the list; without one the list is left as it was.
        if (!HuraDoRestaurace.containsPaidCard(App.huraDoRestaurace.cards)) {
            return;
        }

        if (stores == null) {
            return;
        }

        List<StoreTO> list = new ArrayList<>(stores.length);
        for (StoreTO store : stores) {
            StoreTO.Offer hdrOffer = null;
            if (store.offers != null) {
                for (StoreTO.Offer offer : store.offers) {
                    // The first offer with a typeId of at most 9 marks a store for the HDR list
                    // and is attached to it; stores without such an offer are left out.
                    if (offer.typeId <= 9) {
                        hdrOffer = offer;
                        break;
                    }
                }
            }
            if (hdrOffer != null) {
                store.setHDRCardOffer(hdrOffer);
                list.add(store);
                // Collection stops after 50 matches in array order, so the cap keeps the first 50
                // of the array before the sort by distance.
                if (list.size() >= 50) {
                    break; // Limited to max 50 stores
                }
            }
        }
        Collections.sort(list, new Comparator<StoreTO>() {
            @Override
            public int compare(StoreTO lhs, StoreTO rhs) {
                // A null distance sorts last. Example: distances 1.5, null and 0.3 come out as
                // 0.3, 1.5, null.
                double l = lhs.distance == null ? Double.MAX_VALUE : lhs.distance;
                double r = rhs.distance == null ? Double.MAX_VALUE : rhs.distance;
                return Double.compare(l, r);
            }
        });
        mHDROffersView.setStores(list);
    }


    /**
     * Requests a balance update of every regular card
     */
    public final void submitCards(List<CardVO> cards) {
        // A null list, such as the live data value before any cards are loaded, requests nothing.
        if (cards == null) {
            return;
        }

        for (CardVO card : cards) {
            // HDR and action offers cards are skipped; each other non-null card gets its own
            // refresh request.
            if (card != null && !(card.type == WalletType.HURA_DO_RESTAURACE || card.type == WalletType.ACTION_OFFERS)) {
                cardsViewModel.cardsRepository.refreshBalance(card);
            }
        }
    }

    /**
     * Sets visibility of mReloadButton
     *
     * @param show show or hide the button
     */
    public final void setReloadVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the button's layout space when hidden.
        mReloadButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets map visibility
     *
     * @param show show or hide map
     */
    public final void setMapVisible(boolean show) {
        // The search, my-location and reload buttons change together with the map, and INVISIBLE
        // keeps their layout in place.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mMapView.setVisibility(visibility);
        mSearchButton.setVisibility(visibility);
        mMyLocationButton.setVisibility(visibility);
        mReloadButton.setVisibility(visibility);
    }

    /**
     * Static and given the fragment explicitly; the promo callback calls it only after checking
     * that the view still exists.
     */
    public static void updateGooglePayButton(DashboardFragment fragment) {
        // A current promo action takes the banner with its image and texts (the English ones unless
        // the device is set to Czech); its click opens the promo link.
        PromoAction promo = fragment.promoActionItem != null ? fragment.promoActionItem.promoAction : null;
        if (promo != null) {
            // The promo image arrives as Base64 text and is decoded into a bitmap; the promo
            // banner is made visible without the NFC check used for the fallback below.
            byte[] image = Base64.decode(promo.imageBase64, Base64.DEFAULT);
            fragment.mGpayImageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            boolean czech = "cs".equals(Locale.getDefault().getLanguage());
            fragment.mGpayTextView1.setText(czech ? promo.title : promo.titleEn);
            fragment.mGpayTextView2.setText(czech ? promo.text : promo.textEn);
            fragment.gpayLayout.setVisibility(View.VISIBLE);
            return;
        }

        Drawable icon = fragment.getResources().getDrawable(R.drawable.googlepay_button_content_light);
        fragment.mGpayImageView.setImageDrawable(icon);
        fragment.mGpayTextView1.setText(R.string.dashboard_pay_with_google_pay_1);
        fragment.mGpayTextView2.setText(R.string.dashboard_pay_with_google_pay_2);

        // The Google Pay button is shown only on devices with NFC
        NfcManager nfcManager = (NfcManager) fragment.getContext().getSystemService(Context.NFC_SERVICE);
        // A device without an NFC adapter gets null from getDefaultAdapter, which hides the banner
        // with GONE.
        boolean isNfcAvail = nfcManager.getDefaultAdapter() != null;

        int gpayLayoutVisibility = isNfcAvail ? View.VISIBLE : View.GONE;
        fragment.gpayLayout.setVisibility(gpayLayoutVisibility);
    }

    public final void updateMapMarkers(StoreTO[] stores) {
        if (googleMap == null) {
            return;
        }
        // The consent is a Boolean object and passed on without unboxing; freetime comes from the
        // selected card and is false without one.
        Boolean consent = HuraDoRestaurace.getHdrConsent();
        boolean isFreeTime = getSelectedCard() != null ? getSelectedCard().isFreetime() : false;

        // The same markerIconCache map is passed on every call, so whatever addStoreMarkers stores
        // there persists across searches.
        MapUtils.addStoreMarkers(googleMap.map, clusterManager, stores, markerIconCache, isFreeTime, consent);
    }

    /**
     * Shared by every updateMapMarkers call for the life of this fragment.
     */
    public final HashMap markerIconCache = new HashMap<>();

    /**
     * Item whose marker resetMarkerIcon restores; null when there is none.
     */
    public MapItem highlightedItem;

    public final void setDashboardState(DashboardStates newState) {
        state = newState;

        // Dragging is re-enabled on each call; only HDROffers and ActionOffers turn it off again.
        topSheetBehavior.draggable = true;

        boolean isHDR = getSelectedCard() != null && WalletType.HURA_DO_RESTAURACE == getSelectedCard().type;
        boolean isAction = getSelectedCard() != null && WalletType.ACTION_OFFERS == getSelectedCard().type;
        switch (state) {
            case Default:
                // The default state is not shown for the HDR and action cards
                if (isHDR || isAction) {
                    return;
                }

                topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                mHDROffersViewFlipper.setDisplayedChild(2);
                // Reload shows only when a controller exists and its last position is beyond the
                // reload distance.
                setReloadVisible(cameraController != null && cameraController.isBeyondReloadDistance(cameraController.lastPosition));
                setMapVisible(true);
                break;
            case Panning:
                if (isAction) {
                    return;
                }

                topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                mHDROffersViewFlipper.setDisplayedChild(2);
                setReloadVisible(cameraController != null && cameraController.isBeyondReloadDistance(cameraController.lastPosition));
                resetMarkerIcon();
                setMapVisible(true);
                break;
            case Detail:
                // Detail sizes the store sheet from the fragment view: it peeks at 35% of the view
                // height and is capped at the full height; a 2000 px view peeks 700 px.
                bottomSheetBehavior.setPeekHeight((int) (getView().getHeight() * 0.35));
                mStoreSheet.setMaxHeight(getView().getHeight());

                topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mHDROffersViewFlipper.setDisplayedChild(2);
                setReloadVisible(cameraController != null && cameraController.isBeyondReloadDistance(cameraController.lastPosition));
                setMapVisible(true);

                break;
            case HDROffers:
                if (isAction) {
                    return;
                }

                // HDROffers does not call setMapVisible, so the map keeps whatever visibility the
                // previous state left.
                mHDROffersView.setEnabled(true);
                topSheetBehavior.draggable = false;
                topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                mHDROffersViewFlipper.setDisplayedChild(0);
                setReloadVisible(false);
                resetMarkerIcon();
                break;
            case ActionOffers:
                // ActionOffers is refused only for an HDR card and hides the map while the web
                // page shows.
                if (isHDR) {
                    return;
                }

                topSheetBehavior.draggable = false;
                topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                mHDROffersViewFlipper.setDisplayedChild(1);
                setMapVisible(false);
                setReloadVisible(false);
                resetMarkerIcon();
                break;
        }
    }

    public final void resetMarkerIcon() {
        if (highlightedItem != null) {
            // The marker is looked up through the cluster renderer; when the renderer has no
            // marker for the item, only the reference is cleared.
            Marker marker = ((TicketkaClusterRenderer) clusterManager.getRenderer()).getMarker(highlightedItem);
            if (marker != null) {
                // The item's anchorX is passed as the drawable resource for the restored icon.
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(highlightedItem.anchorX);
                marker.setIcon(descriptor);
            }

            highlightedItem = null;

            mMapView.invalidate();
        }
    }
    //endregion

}
