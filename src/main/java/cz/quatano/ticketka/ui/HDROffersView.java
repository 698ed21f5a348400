/*
 * Shows a list of stores with their HDR card offer in a RecyclerView, blurred behind a register
 * button until setOffersVisible(true) reveals it. setStores hands the list to a ListAdapter, which
 * diffs it with StoreTO.DIFF_CALLBACK and binds each row through StoreOfferViewHolder. A row tap
 * logs an analytics event in the holder, then passes through internalStoreClickListener to
 * whatever listener setOnStoreClickListener stored last. consumeTouches is the state that the
 * list's touch listener works alongside.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.ui.image.GlideApp;
import cz.quatano.ticketka.util.Analytics;
import cz.quatano.ticketka.util.MapUtils;

import app.listeners.HdrOffersTouchListener;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;

public class HDROffersView extends RelativeLayout {

    @BindView(R.id.offers)
    RecyclerView mOffersView;

    @BindView(R.id.title)
    TextView mTitleText;

    @BindView(R.id.give_me_offers_btn)
    Button mGiveMeOffersButton;

    @BindView(R.id.blurLayout)
    BlurView mBlurView;

    /**
     * True while the offers are blurred behind the register button; the list then swallows
     * touches.
     */
    public boolean consumeTouches;

    /**
     * Outside listener; while it is null, a row tap only logs the analytics event.
     */
    public OnStoreClickListener storeClickListener;

    /**
     * Every holder gets this fixed listener, which reads storeClickListener on each tap, so
     * holders created before setOnStoreClickListener still reach a listener set later.
     */
    public final OnStoreClickListener internalStoreClickListener = new OnStoreClickListener() {
        @Override
        public final void onStoreClick(StoreTO store) {
            if (HDROffersView.this.storeClickListener != null) {
                HDROffersView.this.storeClickListener.onStoreClick(store);
            }
        }
    };

    /**
     * submitList runs the diff, so only rows whose items changed are rebound.
     */
    public final ListAdapter<StoreTO, StoreOfferViewHolder> offersAdapter = new ListAdapter<StoreTO, StoreOfferViewHolder>(StoreTO.DIFF_CALLBACK) {
        @Override
        public final StoreOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hdr_place_offer, parent, false);
            return new StoreOfferViewHolder(view, internalStoreClickListener);
        }

        @Override
        public final void onBindViewHolder(StoreOfferViewHolder holder, int position) {
            final StoreTO store = getItem(position);
            // A row shows just this one offer; further offers are only signalled by mMoreOffers.
            final StoreTO.Offer offer = store.getHDRCardOffer();
            // store.offers must be non-null here; with 3 offers the more-offers view shows, with 1
            // it is hidden.
            final boolean hasMoreOffer = store.offers.length > 1;
            // Rows 0, 2, 4 get bg_alternate_row_0 and rows 1, 3 get bg_alternate_row_1; setting it
            // on every bind keeps a recycled view from carrying the wrong stripe.
            final int backgroundId = position % 2 == 0 ? R.drawable.bg_alternate_row_0 : R.drawable.bg_alternate_row_1;

            // Saved on the holder so onClick reports the item currently bound, since holders are
            // reused for other positions.
            holder.store = store;
            holder.offer = offer;
            final View itemView = holder.itemView;

            GlideApp
                    .with(itemView)
                    .asDrawable()
                    .load(offer.getFirstImageUrl())
                    .into(holder.mIconImageView);
            holder.mTitle.setText(offer.name);
            holder.mStoreName.setText(store.name);
            holder.mStoreAddress.setText(store.address);
            // store.distance must be non-null, as it is unboxed to a double for formatting.
            holder.mStoreDistance.setText(MapUtils.formatDistance(store.distance.doubleValue()));
            holder.mMoreOffers.setVisibility(hasMoreOffer ? VISIBLE: GONE);

            itemView.setBackgroundResource(backgroundId);
        }
    };

    public static class StoreOfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.offerIcon)
        ImageView mIconImageView;
        @BindView(R.id.offerTitle)
        TextView mTitle;

        @BindView(R.id.offerStoreName)
        TextView mStoreName;

        @BindView(R.id.offerStoreAddress)
        TextView mStoreAddress;

        @BindView(R.id.offerMoreOffers)
        View mMoreOffers;

        @BindView(R.id.offerStoreDistance)
        TextView mStoreDistance;

        public StoreTO store;
        public StoreTO.Offer offer;
        public final OnStoreClickListener clickListener;

        public StoreOfferViewHolder(View itemView, OnStoreClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target, handled by the holder itself.
            itemView.setOnClickListener(this);

            this.clickListener = clickListener;
        }

        @Override
        public final void onClick(View v) {
            // Relies on onBindViewHolder having set offer and store for this row before any tap.
            final Analytics analytics = App.instance.analytics;
            final Bundle bundle = new Bundle();
            bundle.putInt("action_id", offer.id);
            bundle.putString("action_name", offer.name);
            analytics.firebaseAnalytics.logEvent("action_detail", bundle);
            if (clickListener != null) {
                clickListener.onStoreClick(store);
            }
        }
    }

    public interface OnStoreClickListener {
        void onStoreClick(StoreTO store);
    }

    public HDROffersView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hdr_offers, this);
        // Must follow the inflate above, because the @BindView ids are looked up among the
        // inflated children.
        ButterKnife.bind(this, this);

        // The blur samples the offers list and redraws automatically as it scrolls;
        // setOffersVisible turns it on and off.
        mBlurView.setupWith(mOffersView)
                .setFrameClearDrawable(getBackground())
                .setBlurAlgorithm(new RenderScriptBlur(getContext())) // sets desired blur algorithm
                .setBlurRadius(16f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);
        // The listener is built with this whole view, not just the list.
        mOffersView.setOnTouchListener(new HdrOffersTouchListener(this));

        mOffersView.setAdapter(offersAdapter);
    }

    /**
     * Title, button, blur and consumeTouches switch together: true shows the collect-every-day
     * title and an unblurred list, false shows the register title and button over the blurred
     * list.
     */
    public void setOffersVisible(boolean offersVisible) {
        if (offersVisible) {
            mTitleText.setText(R.string.hura_offers_collect_every_day);
            mGiveMeOffersButton.setVisibility(GONE);
            mBlurView.setBlurEnabled(false);
            //noinspection BooleanConstantAssignedToFieldVariable
            this.consumeTouches = false;
        } else {
            mTitleText.setText(R.string.hura_offers_register_and_save);
            mGiveMeOffersButton.setVisibility(VISIBLE);
            mBlurView.setBlurEnabled(true);
            //noinspection BooleanConstantAssignedToFieldVariable
            this.consumeTouches = true;
        }
    }

    /**
     * What the register button does is left to the caller.
     */
    public void setOnGiveMeOffersClickListener(OnClickListener clickListener) {
        mGiveMeOffersButton.setOnClickListener(clickListener);
    }

    /**
     * Applies to existing rows too, since they call through internalStoreClickListener.
     */
    public void setOnStoreClickListener(OnStoreClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    /**
     * ListAdapter diffs against the previous list; passing the same list instance again counts as
     * no change, and null clears every row.
     */
    public void setStores(List<StoreTO> stores) {
        offersAdapter.submitList(stores);
    }

}
