/*
 * Connects the fragment's view fields to the views of its layout by id and routes clicks on the
 * report button to report(). The constructor performs every lookup, and Butterknife's
 * findRequiredView throws when an id is missing, naming the field in the message. unbind reverses
 * this: it clears each field, removes the click listener, and throws if the bindings were already
 * cleared.
 */
package cz.quatano.ticketka.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.viewpagerindicator.CirclePageIndicator;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.ui.LoadingView;

public class ShopDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what a second unbind detects.
   */
  private ShopDetailFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View reportView;

  public ShopDetailFragment_ViewBinding(final ShopDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mShopDetailView = Utils.findRequiredView(source, R.id.shop_detail, "field 'mShopDetailView'");
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_view_shop_detail, "field 'mMapContainer'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'mTxtAddress'", TextView.class);
    target.mTxtContactsEmails = Utils.findRequiredViewAsType(source, R.id.txt_contacts_emails, "field 'mTxtContactsEmails'", TextView.class);
    target.mTxtContactsUrls = Utils.findRequiredViewAsType(source, R.id.txt_contacts_urls, "field 'mTxtContactsUrls'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mProductPager = Utils.findRequiredViewAsType(source, R.id.product_pager, "field 'mProductPager'", ViewPager.class);
    target.mViewpagerindicator = Utils.findRequiredViewAsType(source, R.id.viewpagerindicator, "field 'mViewpagerindicator'", CirclePageIndicator.class);
    target.mFabContainer = Utils.findRequiredView(source, R.id.fab_container, "field 'mFabContainer'");
    target.mFabCall = Utils.findRequiredViewAsType(source, R.id.fab_call, "field 'mFabCall'", Button.class);
    target.mFabNav = Utils.findRequiredViewAsType(source, R.id.fab_nav, "field 'mFabNav'", Button.class);
    target.mTitleEmails = Utils.findRequiredViewAsType(source, R.id.title_emails, "field 'mTitleEmails'", TextView.class);
    target.mTitleUrls = Utils.findRequiredViewAsType(source, R.id.title_urls, "field 'mTitleUrls'", TextView.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    // One lookup serves both the mReport field and the report() click; castView checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.report, "field 'mReport' and method 'report'");
    target.mReport = Utils.castView(view, R.id.report, "field 'mReport'", Button.class);
    reportView = view;
    // Butterknife's DebouncingOnClickListener drops repeated clicks that arrive before the first
    // one has been handled, so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.report();
      }
    });
    target.mReportProgress = Utils.findRequiredViewAsType(source, R.id.report_progress, "field 'mReportProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ShopDetailFragment target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShopDetailView = null;
    target.mMapView = null;
    target.mMapContainer = null;
    target.mScrollView = null;
    target.mTxtTitle = null;
    target.mTxtAddress = null;
    target.mTxtContactsEmails = null;
    target.mTxtContactsUrls = null;
    target.mLoadingView = null;
    target.mProductPager = null;
    target.mViewpagerindicator = null;
    target.mFabContainer = null;
    target.mFabCall = null;
    target.mFabNav = null;
    target.mTitleEmails = null;
    target.mTitleUrls = null;
    target.mTitleBar = null;
    target.mReport = null;
    target.mReportProgress = null;

    // Removing the listener drops its reference to the fragment.
    reportView.setOnClickListener(null);
    reportView = null;
  }
}
