/*
 * Binds each view field of a card row's ViewHolder by looking up its id in the inflated row view
 * and casting the result to the field's type. Utils.findRequiredView throws an exception naming
 * the field when an id is missing from the layout, and castView does the same on a type mismatch.
 * The row layout must therefore contain every one of these ids.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class MyCardsFragment$CardsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * ButterKnife.bind reaches this constructor from ViewHolder's constructor, with the row view as
   * source. Fields are assigned in place on target, so the holder is usable as soon as this
   * returns.
   */
  public MyCardsFragment$CardsAdapter$ViewHolder_ViewBinding(MyCardsFragment.CardsAdapter.ViewHolder target,
      View source) {
    target.mCardLogo = Utils.castView(Utils.findRequiredView(source, R.id.card_logo, "field 'mCardLogo'"), R.id.card_logo, "field 'mCardLogo'", ImageView.class);
    target.mCardName = Utils.castView(Utils.findRequiredView(source, R.id.card_name, "field 'mCardName'"), R.id.card_name, "field 'mCardName'", TextView.class);
    target.mCardNumber = Utils.castView(Utils.findRequiredView(source, R.id.card_number, "field 'mCardNumber'"), R.id.card_number, "field 'mCardNumber'", TextView.class);
    target.panNumber = Utils.castView(Utils.findRequiredView(source, R.id.card_pan_number, "field 'panNumber'"), R.id.card_pan_number, "field 'panNumber'", TextView.class);
    target.balanceContainer = Utils.castView(Utils.findRequiredView(source, R.id.balance_container, "field 'balanceContainer'"), R.id.balance_container, "field 'balanceContainer'", ViewGroup.class);
    target.mCardBalance = Utils.castView(Utils.findRequiredView(source, R.id.card_balance, "field 'mCardBalance'"), R.id.card_balance, "field 'mCardBalance'", TextView.class);
    target.walletsContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_wallets, "field 'walletsContainer'"), R.id.container_wallets, "field 'walletsContainer'", ViewGroup.class);
    target.mainWalletValueTextView = Utils.castView(Utils.findRequiredView(source, R.id.textView_first_wallet_value, "field 'mainWalletValueTextView'"), R.id.textView_first_wallet_value, "field 'mainWalletValueTextView'", TextView.class);
    target.freeTimeWalletNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.textView_second_wallet_name, "field 'freeTimeWalletNameTextView'"), R.id.textView_second_wallet_name, "field 'freeTimeWalletNameTextView'", TextView.class);
    target.freeTimeWalletValueTextView = Utils.castView(Utils.findRequiredView(source, R.id.textView_second_wallet_value, "field 'freeTimeWalletValueTextView'"), R.id.textView_second_wallet_value, "field 'freeTimeWalletValueTextView'", TextView.class);
    // Both mSwipingLayout and mInfo are plain View fields, so no cast is done for them.
    // swiping_layout is also the id handed to the list's setSwipingLayout.
    target.mSwipingLayout = Utils.findRequiredView(source, R.id.swiping_layout, "field 'mSwipingLayout'");
    target.mInfo = Utils.findRequiredView(source, R.id.info, "field 'mInfo'");
  }

  @Override
  public void unbind() {
  }
}
