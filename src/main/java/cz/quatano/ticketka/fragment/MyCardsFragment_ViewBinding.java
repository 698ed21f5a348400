/*
 * Assigns MyCardsFragment's list, refresh layout and hint text from the fragment's layout, and
 * throws an exception naming the field when an id is missing or has another type. It also gives
 * the add_cards view a debouncing click listener that calls showAddCards, so rapid repeat taps do
 * not open the add screen twice.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

import de.timroes.android.listview.EnhancedListView;

public class MyCardsFragment_ViewBinding implements Unbinder {
  public MyCardsFragment_ViewBinding(final MyCardsFragment fragment, View source) {
    fragment.mListView = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'", EnhancedListView.class);
    fragment.mSwipeRefreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mDescribeText = Utils.castView(Utils.findRequiredView(source, R.id.list_empty_view, "field 'mDescribeText'"), R.id.list_empty_view, "field 'mDescribeText'", TextView.class);
    Utils.findRequiredView(source, R.id.add_cards, "method 'showAddCards'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.showAddCards();
      }});
  }

  @Override
  public void unbind() {
  }
}
