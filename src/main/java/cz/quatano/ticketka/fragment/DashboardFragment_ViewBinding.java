/*
 * Connects a DashboardFragment to its layout in one constructor pass: it fills fields for the card
 * pager, balance views, map, bottom sheets, offers views, web view and Google Pay banner, and
 * attaches debounced click listeners that call the fragment's handlers. Every lookup uses
 * findRequiredView, so the layout must contain each id, or construction fails at the first missing
 * one with the earlier fields already set. The local view variable is reused for each clickable
 * view, and each listener is attached right after its own lookup.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.ui.HDROffersView;
import cz.quatano.ticketka.ui.StoreDetailView;

/**
 * @see DashboardFragment
 */
public class DashboardFragment_ViewBinding implements Unbinder {

    public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
        target.mCardsViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mCardsViewPager'"), R.id.view_pager, "field 'mCardsViewPager'", ViewPager.class);
        target.mCardsProgress = Utils.castView(Utils.findRequiredView(source, R.id.cards_progress, "field 'mCardsProgress'"), R.id.cards_progress, "field 'mCardsProgress'", ProgressBar.class);
        target.mBalanceContainer = Utils.castView(Utils.findRequiredView(source, R.id.balance_container, "field 'mBalanceContainer'"), R.id.balance_container, "field 'mBalanceContainer'", RelativeLayout.class);
        // One findRequiredView call serves both the mRefresh field, cast to ImageButton, and the
        // listener that calls refresh().
        View view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefresh' and method 'refresh'");
        target.mRefresh = Utils.castView(view, R.id.refresh, "field 'mRefresh'", ImageButton.class);
        // Debouncing drops a second tap that comes before the first is handled, so one double tap
        // starts refresh only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.refresh();
            }

        });
        target.mCardBalance = Utils.castView(Utils.findRequiredView(source, R.id.card_balance, "field 'mCardBalance'"), R.id.card_balance, "field 'mCardBalance'", TextView.class);
        // mHideCard is stored as a plain View with no cast, so a view of any type with this id
        // satisfies the binding.
        view = Utils.findRequiredView(source, R.id.hide_card, "field 'mHideCard' and method 'hideCard'");
        target.mHideCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.hideCard();
            }

        });
        // The info view is cast to ImageButton for the field and, like refresh, gets its listener
        // from the same lookup.
        view = Utils.findRequiredView(source, R.id.info, "field 'mInfo' and method 'showInfo'");
        target.mInfo = Utils.castView(view, R.id.info, "field 'mInfo'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.showInfo();
            }

        });
        target.mLastBalanceUpdate = Utils.castView(Utils.findRequiredView(source, R.id.last_balance_update, "field 'mLastBalanceUpdate'"), R.id.last_balance_update, "field 'mLastBalanceUpdate'", TextView.class);
        target.mEmptyText = Utils.castView(Utils.findRequiredView(source, R.id.empty_balance_view, "field 'mEmptyText'"), R.id.empty_balance_view, "field 'mEmptyText'", TextView.class);
        // Binding only finds the MapView; a MapView renders only after it receives lifecycle calls
        // such as onCreate, which this binding does not make.
        target.mMapView = Utils.castView(Utils.findRequiredView(source, R.id.map, "field 'mMapView'"), R.id.map, "field 'mMapView'", MapView.class);
        target.cardNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.textView_cardName, "field 'cardNameTextView'"), R.id.textView_cardName, "field 'cardNameTextView'", TextView.class);
        // The search view is kept as a plain View, so its layout type can change without touching
        // this binding.
        view = Utils.findRequiredView(source, R.id.search_button, "field 'mSearchButton' and method 'showSearch'");
        target.mSearchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.showSearch();
            }

        });
        // The banner layout itself is the click target, so a tap anywhere on it calls
        // onGooglePayButtonClicked; its image and two text views are bound separately below.
        view = Utils.findRequiredView(source, R.id.gpayBanner, "field 'gpayLayout' and method 'onGooglePayButtonClicked'");
        target.gpayLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onGooglePayButtonClicked();
            }

        });
        target.mGpayImageView = Utils.castView(Utils.findRequiredView(source, R.id.gPayImageView, "field 'mGpayImageView'"), R.id.gPayImageView, "field 'mGpayImageView'", ImageView.class);
        target.mGpayTextView1 = Utils.castView(Utils.findRequiredView(source, R.id.gPayTextView1, "field 'mGpayTextView1'"), R.id.gPayTextView1, "field 'mGpayTextView1'", TextView.class);
        target.mGpayTextView2 = Utils.castView(Utils.findRequiredView(source, R.id.gPayTextView2, "field 'mGpayTextView2'"), R.id.gPayTextView2, "field 'mGpayTextView2'", TextView.class);
        // mCardsSheet is cast only to ViewGroup, while mStoreSheet must be a StoreDetailView, so
        // the storeSheet id must point at that custom view class.
        target.mCardsSheet = Utils.castView(Utils.findRequiredView(source, R.id.cardsSheet, "field 'mCardsSheet'"), R.id.cardsSheet, "field 'mCardsSheet'", ViewGroup.class);
        target.mStoreSheet = Utils.castView(Utils.findRequiredView(source, R.id.storeSheet, "field 'mStoreSheet'"), R.id.storeSheet, "field 'mStoreSheet'", StoreDetailView.class);
        target.mHDROffersView = Utils.castView(Utils.findRequiredView(source, R.id.HDROffers, "field 'mHDROffersView'"), R.id.HDROffers, "field 'mHDROffersView'", HDROffersView.class);
        target.mActionWebView = Utils.castView(Utils.findRequiredView(source, R.id.actionWebView, "field 'mActionWebView'"), R.id.actionWebView, "field 'mActionWebView'", WebView.class);
        // The cast checks the actual view class, so this id must be a ViewFlipper or a subclass of
        // it.
        target.mHDROffersViewFlipper = Utils.castView(Utils.findRequiredView(source, R.id.HDROffersViewSwitcher, "field 'mHDROffersViewFlipper'"), R.id.HDROffersViewSwitcher, "field 'mHDROffersViewFlipper'", ViewFlipper.class);
        // Unlike the other handlers, onRefreshButtonClicked receives the clicked view v, which is
        // the same view stored in mReloadButton.
        view = Utils.findRequiredView(source, R.id.reloadPinsButton, "field 'mReloadButton' and method 'onRefreshButtonClicked'");
        target.mReloadButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onRefreshButtonClicked(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.my_location_button, "field 'mMyLocationButton' and method 'showMyLocation'");
        target.mMyLocationButton = Utils.castView(view, R.id.my_location_button, "field 'mMyLocationButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.showMyLocation();
            }

        });
        // The transaction history view is found only to attach its listener and kept in no field,
        // so the fragment cannot reach it through this binding.
        view = Utils.findRequiredView(source, R.id.transaction_history, "method 'showTransactionHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.showTransactionHistory();
            }

        });
    }

    /**
     * unbind is empty, so all fields and listeners set above stay in place after it is called.
     */
    @Override
    public final void unbind() {
    }
}
