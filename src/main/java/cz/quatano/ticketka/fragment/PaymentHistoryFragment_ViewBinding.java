/*
 * Connects PaymentHistoryFragment's view fields and its retry click to the views of an inflated
 * layout by id. Each lookup uses findRequiredView, which throws when an id is absent, and
 * castView, which checks the view's type, so a layout lacking any of these views fails when
 * binding instead of leaving a null field.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import cz.quatano.ticketka.R;

public class PaymentHistoryFragment_ViewBinding implements Unbinder {
   public PaymentHistoryFragment_ViewBinding(final PaymentHistoryFragment fragment, View view) {
      fragment.mPaymentsList = Utils.castView(Utils.findRequiredView(view, R.id.payments_list, "field 'mPaymentsList'"), R.id.payments_list, "field 'mPaymentsList'", ListView.class);
      fragment.mErrorText = Utils.castView(Utils.findRequiredView(view, R.id.error_description, "field 'mErrorText'"), R.id.error_description, "field 'mErrorText'", TextView.class);
      fragment.mErrorLayout = Utils.castView(Utils.findRequiredView(view, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'", RelativeLayout.class);
      fragment.mSwipeRefreshLayout = Utils.castView(Utils.findRequiredView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      fragment.mListEmptyView = Utils.castView(Utils.findRequiredView(view, R.id.list_empty_view, "field 'mListEmptyView'"), R.id.list_empty_view, "field 'mListEmptyView'", TextView.class);
      fragment.mTabLayout = Utils.castView(Utils.findRequiredView(view, R.id.tabLayout, "field 'mTabLayout'"), R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
      // The retry view needs no field; only its click is forwarded, through a debouncing listener
      // that drops clicks arriving right after one another.
      Utils.findRequiredView(view, R.id.retry, "method 'retry'").setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            fragment.retry();
         }
      });
   }

    /**
     * Unbinding does nothing, so the fragment's fields keep their view references afterwards.
     */
    @Override
    public final void unbind() {
    }
}
