package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class ShopsAsListContentFragment_ViewBinding implements Unbinder {

  public ShopsAsListContentFragment_ViewBinding(final ShopsAsListContentFragment att, View source) {
    // Binds the list view with id list to mList.
    att.mList = (ListView) Utils.a(Utils.b(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'", ListView.class);
  }
}
