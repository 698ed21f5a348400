/*
 * Assigns the four @BindView fields of HDROffersView by resource id; ButterKnife.bind(this, this)
 * in that view's constructor runs it right after the layout is inflated.
 */
package cz.quatano.ticketka.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

import eightbitlab.com.blurview.BlurView;

public class HDROffersView_ViewBinding implements Unbinder {
  public HDROffersView_ViewBinding(HDROffersView target, View source) {
    // A missing id or a wrong view type throws during construction, naming the field.
    target.mOffersView = Utils.castView(
        Utils.findRequiredView(source, R.id.offers, "field 'mOffersView'"), R.id.offers, "field 'mOffersView'", RecyclerView.class);
    target.mTitleText = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'mTitleText'"), R.id.title, "field 'mTitleText'", TextView.class);
    target.mGiveMeOffersButton = Utils.castView(Utils.findRequiredView(source, R.id.give_me_offers_btn, "field 'mGiveMeOffersButton'"), R.id.give_me_offers_btn, "field 'mGiveMeOffersButton'", Button.class);
    target.mBlurView = Utils.castView(Utils.findRequiredView(source, R.id.blurLayout, "field 'mBlurView'"), R.id.blurLayout, "field 'mBlurView'", BlurView.class);
  }

  /**
   * Clears nothing, and HDROffersView discards the Unbinder that bind returns.
   */
  @Override
  public final void unbind() {
  }
}
