package cz.quatano.ticketka.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class ShopsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ShopsListAdapter$ViewHolder_ViewBinding(ShopsListAdapter.ViewHolder target, View view) {
    target.mTxtTitle = Utils.castView(Utils.findRequiredView(view, R.id.txt_title, "field 'mTxtTitle'"), R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    target.mTxtAddress = Utils.castView(Utils.findRequiredView(view, R.id.txt_address, "field 'mTxtAddress'"), R.id.txt_address, "field 'mTxtAddress'", TextView.class);
    target.mTxtDistance = Utils.castView(Utils.findRequiredView(view, R.id.txt_distance, "field 'mTxtDistance'"), R.id.txt_distance, "field 'mTxtDistance'", TextView.class);
    target.mLayoutRow = Utils.castView(Utils.findRequiredView(view, R.id.layout_row, "field 'mLayoutRow'"), R.id.layout_row, "field 'mLayoutRow'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
