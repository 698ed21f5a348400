/*
 * Fills the six view fields of a StoreDetailView.OfferViewHolder from an inflated offer row by id;
 * the holder's constructor runs it through ButterKnife.bind before reading mMoreInformation.
 */
package cz.quatano.ticketka.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class StoreDetailView$OfferViewHolder_ViewBinding implements Unbinder {
  public StoreDetailView$OfferViewHolder_ViewBinding(StoreDetailView.OfferViewHolder target,
      View source) {
    target.mTitle = Utils.castView(Utils.findRequiredView(source, R.id.offerTitle, "field 'mTitle'"), R.id.offerTitle, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.castView(Utils.findRequiredView(source, R.id.offerDescription, "field 'mDescription'"), R.id.offerDescription, "field 'mDescription'", TextView.class);
    target.mValidity = Utils.castView(Utils.findRequiredView(source, R.id.offerValidity, "field 'mValidity'"), R.id.offerValidity, "field 'mValidity'", TextView.class);
    // mValidityLabel and mMoreInformation stay plain Views, so only the other four go through
    // castView.
    target.mValidityLabel = Utils.findRequiredView(source, R.id.offerValidityLabel, "field 'mValidityLabel'");
    target.mOfferIcon = Utils.castView(Utils.findRequiredView(source, R.id.offerIcon, "field 'mOfferIcon'"), R.id.offerIcon, "field 'mOfferIcon'", ImageView.class);
    target.mMoreInformation = Utils.findRequiredView(source, R.id.offerMoreInformation, "field 'mMoreInformation'");
  }

  /**
   * Clears nothing; the bound fields keep their views.
   */
  @Override
  public final void unbind() {
  }
}
