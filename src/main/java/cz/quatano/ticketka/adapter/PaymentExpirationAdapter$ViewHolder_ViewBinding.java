/*
 * Binds the three view fields of a payment expiration row holder by finding each required id in
 * the row view and casting it to the field's declared type. Unbind does nothing, so the holder
 * keeps its references.
 */
package cz.quatano.ticketka.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class PaymentExpirationAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaymentExpirationAdapter$ViewHolder_ViewBinding(PaymentExpirationAdapter.ViewHolder target,
      View view) {
    // findRequiredView fails when the id is absent from the inflated row, and its message names
    // the quoted field.
    target.mLayoutRow = Utils.castView(Utils.findRequiredView(view, R.id.layout_row, "field 'mLayoutRow'"), R.id.layout_row, "field 'mLayoutRow'", ViewGroup.class);
    target.mAmount = Utils.castView(Utils.findRequiredView(view, R.id.amount, "field 'mAmount'"), R.id.amount, "field 'mAmount'", TextView.class);
    target.mDate = Utils.castView(Utils.findRequiredView(view, R.id.date, "field 'mDate'"), R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  public final void unbind() {
  }
}
