/*
 * A click listener for a store detail screen that opens a URL through a view intent and logs a
 * Firebase Analytics event. The constructor chosen fixes kind, and target and item hold the
 * matching view and data object, which onClick casts back.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.ui.StoreDetailView;
import cz.quatano.ticketka.util.Analytics;
import cz.quatano.ticketka.util.Intentor;

public final class StoreOfferClickListener implements View.OnClickListener {
  /**
   * Set only by the constructors, 0 for the store link and 1 for an offer row; onClick treats any
   * value other than 0 as an offer.
   */
  public final int kind;
  public final Object target;
  public final String url;
  public final Object item;

  public StoreOfferClickListener(StoreDetailView target, StoreTO item, String url) {
    this.kind = 0;
    this.target = target;
    this.item = item;
    this.url = url;
  }

  public StoreOfferClickListener(StoreDetailView.OfferViewHolder target, String url,
                                 StoreTO.Offer item) {
    this.kind = 1;
    this.target = target;
    this.url = url;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    switch (this.kind) {
      case 0: {
        StoreDetailView storeView = (StoreDetailView) this.target;
        StoreTO store = (StoreTO) this.item;
        Analytics analytics = App.instance.analytics;
        Bundle bundle = new Bundle();
        bundle.putInt("store_id", store.id);
        bundle.putString("store_name", store.name);
        // The logged store_url comes from the store's own first URL, a separate source from the
        // url field that is opened.
        bundle.putString("store_url", store.getFirstUrl());
        analytics.firebaseAnalytics.logEvent("store_detail_openurl", bundle);
        storeView.getContext().startActivity(Intentor.createViewIntent(this.url));
        break;
      }
      default: {
        // Held as a plain ViewHolder since only itemView is needed, for its context.
        RecyclerView.ViewHolder holder = (StoreDetailView.OfferViewHolder) this.target;
        StoreTO.Offer offer = (StoreTO.Offer) this.item;
        // Unlike the store case, the activity starts before the event is logged, so a failing
        // start skips logging.
        holder.itemView.getContext().startActivity(Intentor.createViewIntent(this.url));
        Analytics analytics = App.instance.analytics;
        Bundle bundle = new Bundle();
        bundle.putInt("action_id", offer.id);
        bundle.putString("action_name", offer.name);
        bundle.putString("action_url", offer.getFirstDetailUrl());
        analytics.firebaseAnalytics.logEvent("action_detail_openurl", bundle);
        break;
      }
    }
  }
}

// kind is 0, or 1
