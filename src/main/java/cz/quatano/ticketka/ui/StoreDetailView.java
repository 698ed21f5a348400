/*
 * Shows one store's details in a panel: name, address, an optional web link, a call button, a Hura
 * banner and a list of offers. setStore is the entry point: it logs an analytics event, keeps the
 * store, fills the text views, then updateHdrBanner and refreshOffers choose the banner and the
 * offers shown from the paid-card, consent and HDR-program state in App.huraDoRestaurace. Button
 * taps go out as Action values to a single OnActionListener, and onMeasure caps the height when
 * maxHeight is positive.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.ui.image.GlideApp;
import cz.quatano.ticketka.util.Analytics;

import comparators.OfferComparator;
import app.listeners.StoreOfferClickListener;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StoreDetailView extends RelativeLayout {

    @BindView(R.id.txt_title)
    TextView mTitleTextView;

    @BindView(R.id.txt_address)
    TextView mAddressTextView;

    @BindView(R.id.txt_url)
    TextView mUrlTextView;

    @BindView(R.id.offers)
    RecyclerView mOffersView;

    @BindView(R.id.fab_call)
    View mCallBtn;

    @BindView(R.id.huraBanner)
    View mHuraBanner;

    /**
     * Null until setStore; refreshOffers reads it without a check, while updateHdrBanner checks
     * first.
     */
    public StoreTO store;
    /**
     * Height cap in pixels applied in onMeasure; 0 or less means no cap.
     */
    public int maxHeight;

    /**
     * Zero, which onMeasure treats as no cap.
     */
    public static final int DEFAULT_MAX_HEIGHT = 0;
    public OnActionListener actionListener;

    public OffersAdapter offersAdapter;

    public static class OfferViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.offerTitle)
        TextView mTitle;
        @BindView(R.id.offerDescription)
        TextView mDescription;
        @BindView(R.id.offerValidity)
        TextView mValidity;
        @BindView(R.id.offerValidityLabel)
        View mValidityLabel;
        @BindView(R.id.offerIcon)
        ImageView mOfferIcon;
        @BindView(R.id.offerMoreInformation)
        View mMoreInformation;

        /** Format for the Hura offer validity */
        public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

        public OfferViewHolder(View itemView) {
            super(itemView);
            // Must run before the next line, which reads mMoreInformation set by the binding.
            ButterKnife.bind(this, itemView);

            final View parent = (View) mMoreInformation.getParent();
            // Posted so the task runs later on the parent's message queue rather than inside the
            // constructor.
            parent.post(new ViewTaskRunnable(this, itemView, parent, 0));
        }

    }

    public static class OffersAdapter extends RecyclerView.Adapter<OfferViewHolder> {

        /**
         * Raw list of StoreTO.Offer, null meaning no rows; refreshOffers sets it directly and then
         * calls notifyDataSetChanged.
         */
        public List offers;

        @Override
        public final int getItemCount() {
            return offers == null ? 0 : offers.size();
        }

        @Override
        public final void onBindViewHolder(OfferViewHolder holder, int position) {
            StoreTO.Offer offer = (StoreTO.Offer) offers.get(position);

            holder.mTitle.setText(offer.name);
            holder.mDescription.setText(offer.description);

            GlideApp
                    .with(holder.itemView)
                    .asDrawable()
                    .load(offer.getFirstImageUrl())
                    .centerCrop()
                    .into(holder.mOfferIcon);

            // hide validity for cashback offers
            if (offer.isCashback()) {
                holder.mValidity.setVisibility(GONE);
                holder.mValidityLabel.setVisibility(GONE);
            } else {
                holder.mValidity.setVisibility(VISIBLE);
                holder.mValidityLabel.setVisibility(VISIBLE);

                // Both dates use the device locale's medium date style inside the from-to string.
                holder.mValidity.setText(holder.itemView.getContext().getString(R.string.hura_offer_validity_from_to,
                        OfferViewHolder.DATE_FORMAT.format(offer.startDate),
                        OfferViewHolder.DATE_FORMAT.format(offer.endDate)));
            }

            final String detailUrl = offer.getFirstDetailUrl();
            // TextUtils.isEmpty treats null and a zero-length string alike, hiding the
            // more-information view.
            if (TextUtils.isEmpty(detailUrl)) {
                holder.mMoreInformation.setVisibility(GONE);
            } else {
                holder.mMoreInformation.setVisibility(VISIBLE);
                // Each bind sets a new listener, replacing the one from the holder's previous
                // offer.
                holder.mMoreInformation.setOnClickListener(new StoreOfferClickListener(holder, detailUrl, offer));
            }
        }

        @Override
        public final OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hdr_offer, parent, false);
            return new OfferViewHolder(v);
        }
    }

    public enum Action {
        Report,
        Call,
        Navigate,
        Close
    }

    public interface OnActionListener {
        void onAction(StoreDetailView view, Action action);
    }

    public StoreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets children draw outside this view's bounds and into its padding.
        setClipToPadding(false);
        setClipChildren(false);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_store_detail, this);
        ButterKnife.bind(this, this);

        offersAdapter = new OffersAdapter();
        mOffersView.setAdapter(offersAdapter);

        // ORs in the underline flag so the URL is underlined while the other paint flags stay as
        // they were.
        mUrlTextView.setPaintFlags(mUrlTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Takes effect at the next measure pass, since no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        actionListener = onActionListener;
    }

    public void setOnHuraBannerClickListener(OnClickListener onClickListener) {
        mHuraBanner.setOnClickListener(onClickListener);
    }

    private void setHDRBannerVisibility(boolean visible) {
        mHuraBanner.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setStoreInfo(final StoreTO store) {
        mTitleTextView.setText(store.name);
        mAddressTextView.setText(store.address);

        // Only a null URL hides the link view.
        final String url = store.getFirstUrl();
        if (url != null) {
            mUrlTextView.setVisibility(VISIBLE);
            mUrlTextView.setText(url);
            mUrlTextView.setOnClickListener(new StoreOfferClickListener(this, store, url));
        } else {
            mUrlTextView.setVisibility(GONE);
        }

        // The call button only shows when the store has a phone number.
        mCallBtn.setVisibility(store.hasPhoneNumber() ? VISIBLE : GONE);
    }

    /** Display info in the store detail view and hide elements based on the store configuration. */
    public final void setStore(final StoreTO store) {
        final Analytics analytics = App.instance.analytics;
        final Bundle bundle = new Bundle();
        bundle.putInt("store_id", store.id);
        bundle.putString("store_name", store.name);
        analytics.firebaseAnalytics.logEvent("store_detail", bundle);
        // Must be stored before updateHdrBanner and refreshOffers, which both read this.store.
        this.store = store;
        setStoreInfo(store);
        updateHdrBanner();
        refreshOffers();
    }

    /**
     * Re-filter hdr or hura offers and show them in the view.
     */
    public final void refreshOffers() {
        final HuraDoRestaurace huraDoRestaurace = App.huraDoRestaurace;
        // store must be set before this call. A store without offers has none to show.
        final StoreTO.Offer[] offers = store.hasOffers() ? store.offers : new StoreTO.Offer[0];
        StoreTO.Offer[] displayedOffers = null;
        // Paid cards with consent show every offer, sorted; paid cards without consent but in the
        // HDR program show only the first cashback offer, e.g. from [plain, cashback B, cashback
        // C] just B; any other case leaves displayedOffers null and the list empty.
        if (huraDoRestaurace.hasPaidCards() && HuraDoRestaurace.hasHdrConsent()) {
            // all offers, sorted
            final List<StoreTO.Offer> sortedOffers = Arrays.asList(offers);
            Collections.sort(sortedOffers, new OfferComparator(6));
            displayedOffers = sortedOffers.toArray(new StoreTO.Offer[0]);
        } else if (huraDoRestaurace.hasPaidCards() && HuraDoRestaurace.getAccount().isInHDRProgram()) {
            // only the first cashback offer
            for (final StoreTO.Offer offer : offers) {
                if (offer.isCashback()) {
                    displayedOffers = new StoreTO.Offer[]{offer};
                    break;
                }
            }
        }

        // A null list makes getItemCount return 0, so no rows show.
        List displayedList = null;
        if (displayedOffers != null) {
            displayedList = Arrays.asList(displayedOffers);
        }
        offersAdapter.offers = displayedList;
        // A full rebind, since this adapter does no diffing.
        offersAdapter.notifyDataSetChanged();
    }

    public final void updateHdrBanner() {
        // Does nothing while no store is set.
        if (store != null) {
            final StoreTO.Offer[] offers = store.offers;
            // show hura banner if user has paid cards, no hdr consent given and there is at least one offer
            final boolean showHuraView = App.huraDoRestaurace.hasPaidCards() && !HuraDoRestaurace.hasHdrConsent() && (offers != null && offers.length > 0);
            setHDRBannerVisibility(showHuraView);
            refreshOffers();
        }
    }

    /**
     * Each of these handlers forwards one Action and does nothing while no listener is set.
     */
    @OnClick
    public void onReport() {
        if (actionListener != null) {
            actionListener.onAction(this, Action.Report);
        }
    }

    @OnClick
    public void onClose() {
        if (actionListener != null) {
            actionListener.onAction(this, Action.Close);
        }
    }

    @OnClick
    public void onCall() {
        if (actionListener != null) {
            actionListener.onAction(this, Action.Call);
        }
    }

    @OnClick
    public void onNavigate() {
        if (actionListener != null) {
            actionListener.onAction(this, Action.Navigate);
        }
    }

    // Restricts maximum height and creates scrolling if view is needed to grow more.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 600 the parent's spec is replaced by AT_MOST 600, so the view can be
        // shorter but never taller, and the parent's own height limit is not used.
        int newHeightMeasureSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Returns null before setStore.
     */
    public StoreTO getPlace() {
        return store;
    }
}
