/*
 * Extends the base shops-content binding. Super binds the inherited views first, then the list is
 * found by id, checked to be a ListView and stored in mList.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseShopsContentFragment_ViewBinding;

public class ShopsAsListContentFragment_ViewBinding extends BaseShopsContentFragment_ViewBinding {

  public ShopsAsListContentFragment_ViewBinding(final ShopsAsListContentFragment att, View source) {
    super(att, source);
    att.mList = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'", ListView.class);
  }
}
