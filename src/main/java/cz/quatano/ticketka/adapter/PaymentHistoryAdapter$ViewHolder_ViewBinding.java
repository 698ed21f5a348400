/*
 * Binds six fields of a payment history row holder: the row container, the amount, state, date and
 * shop texts, and the icon. Each field is found by its required id and cast to its declared type.
 * Unbind is empty, so the holder keeps its view references.
 */
package cz.quatano.ticketka.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class PaymentHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaymentHistoryAdapter$ViewHolder_ViewBinding(PaymentHistoryAdapter.ViewHolder target,
      View view) {
    // A missing id, or a view of another class, makes binding fail with the quoted field name in
    // the message.
    target.mLayoutRow = Utils.castView(Utils.findRequiredView(view, R.id.layout_row, "field 'mLayoutRow'"), R.id.layout_row, "field 'mLayoutRow'", ViewGroup.class);
    target.mAmount = Utils.castView(Utils.findRequiredView(view, R.id.amount, "field 'mAmount'"), R.id.amount, "field 'mAmount'", TextView.class);
    target.mState = Utils.castView(Utils.findRequiredView(view, R.id.state, "field 'mState'"), R.id.state, "field 'mState'", TextView.class);
    target.mDate = Utils.castView(Utils.findRequiredView(view, R.id.date, "field 'mDate'"), R.id.date, "field 'mDate'", TextView.class);
    target.mShop = Utils.castView(Utils.findRequiredView(view, R.id.shop, "field 'mShop'"), R.id.shop, "field 'mShop'", TextView.class);
    target.mIcon = Utils.castView(Utils.findRequiredView(view, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public final void unbind() {
  }
}
