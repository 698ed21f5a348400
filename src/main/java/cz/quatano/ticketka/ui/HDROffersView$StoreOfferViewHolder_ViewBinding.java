/*
 * Fills the six view fields of an HDR offer row holder from its inflated row by resource id;
 * ButterKnife finds this class by name when StoreOfferViewHolder's constructor calls
 * ButterKnife.bind.
 */
package cz.quatano.ticketka.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class HDROffersView$StoreOfferViewHolder_ViewBinding implements Unbinder {
  public HDROffersView$StoreOfferViewHolder_ViewBinding(HDROffersView.StoreOfferViewHolder target,
      View source) {
    // findRequiredView throws if the id is absent, and castView throws if the view is not an
    // ImageView, each naming the quoted field.
    target.mIconImageView = Utils.castView(
        Utils.findRequiredView(source, R.id.offerIcon, "field 'mIconImageView'"), R.id.offerIcon, "field 'mIconImageView'", ImageView.class);
    target.mTitle = Utils.castView(Utils.findRequiredView(source, R.id.offerTitle, "field 'mTitle'"), R.id.offerTitle, "field 'mTitle'", TextView.class);
    target.mStoreName = Utils.castView(Utils.findRequiredView(source, R.id.offerStoreName, "field 'mStoreName'"), R.id.offerStoreName, "field 'mStoreName'", TextView.class);
    target.mStoreAddress = Utils.castView(Utils.findRequiredView(source, R.id.offerStoreAddress, "field 'mStoreAddress'"), R.id.offerStoreAddress, "field 'mStoreAddress'", TextView.class);
    target.mStoreDistance = Utils.castView(Utils.findRequiredView(source, R.id.offerStoreDistance, "field 'mStoreDistance'"), R.id.offerStoreDistance, "field 'mStoreDistance'", TextView.class);
    // mMoreOffers is declared as a plain View, so no cast is needed.
    target.mMoreOffers = Utils.findRequiredView(source, R.id.offerMoreOffers, "field 'mMoreOffers'");
  }

  /**
   * Nothing is released: the bound fields keep their views.
   */
  @Override
  public final void unbind() {
  }
}
