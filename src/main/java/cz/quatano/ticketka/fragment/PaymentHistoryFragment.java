/*
 * Shows one card's payment history and upcoming expirations in a two-tab list, fed by a single
 * loader built from the card number, PAN and wallet passed in the arguments. onViewCreated builds
 * the tabs and starts the loader. onLoadFinished picks the history entry for the wallet, sorts
 * both arrays newest first and installs the adapter for the selected tab, while the tab listener
 * swaps adapters over the same stored arrays. A successful load also totals cashback newer than a
 * per-card stored timestamp and shows a dialog for it. The retry view, pull-to-refresh and
 * ErrorDialog bus messages all reload through loadData.
 */
package cz.quatano.ticketka.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import callbacks.ShowErrorRunnable;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.adapter.PaymentExpirationAdapter;
import cz.quatano.ticketka.adapter.PaymentHistoryAdapter;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.fragment.dialog.ErrorDialog;
import cz.quatano.ticketka.loader.GETPaymentHistoryLoader;
import cz.quatano.ticketka.mapper.ErrorResponseToMessageMapper;
import cz.quatano.ticketka.model.api.ExpirationTO;
import cz.quatano.ticketka.model.api.PaymentHistoryTO;
import cz.quatano.ticketka.model.api.PaymentTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.Items;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class PaymentHistoryFragment extends BaseHomeAsUpFragment implements
       LoaderManager.LoaderCallbacks<ApiResponse<Items<PaymentHistoryTO>>>,
       SwipeRefreshLayout.OnRefreshListener {

   /**
    * Position of the history tab, which onViewCreated adds first; any other position is treated as
    * the expirations tab.
    */
   public static final int PAYMENTS_TAB = 0;

   @BindView(R.id.payments_list)
   ListView mPaymentsList;

   @BindView(R.id.error_description)
   TextView mErrorText;

   @BindView(R.id.error_layout)
   RelativeLayout mErrorLayout;

   @BindView(R.id.swipe_refresh_layout)
   SwipeRefreshLayout mSwipeRefreshLayout;

   @BindView(R.id.list_empty_view)
   TextView mListEmptyView;

   @BindView(R.id.tabLayout)
   TabLayout mTabLayout;

   /**
    * Saved across recreation; after the first success, later errors go to ShowErrorRunnable
    * instead of replacing the list with the full error layout.
    */
   public boolean dataLoadedAtLeastOnce = false;

   public String cardNumber;
   public String cardPan;
   public WalletType wallet;

   /**
    * Written by the tab listener and read by onLoadFinished, so a reload fills whichever tab the
    * user is on.
    */
   public int selectedTab = 0;

   /**
    * Null until the first successful load, and the tab listener hands them to the adapters as they
    * are; after a load they are never null, only possibly empty.
    */
   public PaymentTO[] payments;
   public ExpirationTO[] expirations;

   /**
    * Arguments are swapped (t1 against t), so later dates sort first.
    */
   public final Comparator<PaymentTO> paymentsComparator = (t, t1) -> t1.date.compareTo(t.date);

   /**
    * Same newest-first order, keyed on the expiration date.
    */
   public final Comparator<ExpirationTO> expirationsComparator = (t, t1) -> t1.date
           .compareTo(t.date);

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
         dataLoadedAtLeastOnce = savedInstanceState.getBoolean("KEY_DATA_LOADED_AT_LEAST_ONCE");
      }

      // The arguments must be present, and the wallet string must exactly match a WalletType
      // constant, or valueOf throws.
      cardNumber = getArguments().getString("KEY_CARD_NUMBER");
      cardPan = getArguments().getString("KEY_CARD_PAN");
      wallet = WalletType.valueOf(getArguments().getString("KEY_WALLET_TYPE"));
   }

   @Override
   public void onPause() {
      super.onPause();
      if (ErrorDialog.bus == null) {
         ErrorDialog.bus = new Bus();
      }
      // Registration is limited to the resumed state, so bus retry messages reach this fragment
      // only while it is on screen.
      ErrorDialog.bus.unregister(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      if (ErrorDialog.bus == null) {
         ErrorDialog.bus = new Bus();
      }
      ErrorDialog.bus.register(this);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      outState.putBoolean("KEY_DATA_LOADED_AT_LEAST_ONCE", dataLoadedAtLeastOnce);
   }

   @Override
   public int getTitleResId() {
      return R.string.title_payment_history;
   }

   @Override
   public int getContentLayoutId() {
      return R.layout.fragment_payment_history;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      mPaymentsList.setEmptyView(mListEmptyView);
      mSwipeRefreshLayout.setOnRefreshListener(this);

      TabLayout.Tab historyTab = mTabLayout.newTab();
      historyTab.setText(getString(R.string.pay_history_tab));
      mTabLayout.addTab(historyTab);
      TabLayout.Tab expirationTab = mTabLayout.newTab();
      expirationTab.setText(getString(R.string.pay_expiration_tab));
      mTabLayout.addTab(expirationTab);

      TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabUnselected(TabLayout.Tab tab) {}

         @Override
         public void onTabReselected(TabLayout.Tab tab) {}

         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            selectedTab = position;
            if (position == PAYMENTS_TAB) {
               mPaymentsList.setAdapter(new PaymentHistoryAdapter(getActivity(), payments));
            } else {
               mPaymentsList.setAdapter(new PaymentExpirationAdapter(getActivity(), expirations));
            }
         }
      };
      mTabLayout.addOnTabSelectedListener(tabListener);

      // The progress indicator stays on until onLoadFinished hides it.
      setProgressVisible(true);

      // initLoader reuses an existing loader with this id, for example after a configuration
      // change, and delivers its last result instead of fetching again.
      LoaderManager.getInstance(this).initLoader(R.id.loader_is_payment_history, null, this);
   }

   public void loadData() {
      // Does nothing while getActivity() returns null. Uses the same loader id as onViewCreated, so
      // results still arrive in onLoadFinished.
      if(getActivity() != null) LoaderManager.getInstance(this).restartLoader(R.id.loader_is_payment_history, null, this);
   }

   // region    ========== LoaderManager.LoaderCallbacks ==========

   @Override
   public Loader<ApiResponse<Items<PaymentHistoryTO>>> onCreateLoader(int id, Bundle bundle) {
      // A fresh loader is built on each restart, so it picks up the current card fields set in
      // onCreate.
      return new GETPaymentHistoryLoader(getActivity(), cardNumber, cardPan, wallet);
   }

   @Override
   public void onLoadFinished(
           Loader<ApiResponse<Items<PaymentHistoryTO>>> loader,
           ApiResponse<Items<PaymentHistoryTO>> paymentHistoryTos) {
      // Both the initial progress indicator and the pull-to-refresh spinner are cleared, whatever
      // the outcome.
      setProgressVisible(false);
      mSwipeRefreshLayout.setRefreshing(false);

      String errorMessage = null;

      int cashback = 0;

      // Only a 200 status with a non-null body counts as success; everything else falls through to
      // the error branch.
      if (paymentHistoryTos.statusCode == HttpURLConnection.HTTP_OK && paymentHistoryTos.response != null) {

         PaymentHistoryTO historyTO = null;

         Items<PaymentHistoryTO> historyItems = paymentHistoryTos.response;

         // An empty items array leaves historyTO null, which the next steps turn into empty
         // arrays.
         if (historyItems.items.length != 0) {
            if (wallet == null) {
               historyTO = historyItems.items[0];
            } else {
               // first entry belonging to the selected wallet
               for (PaymentHistoryTO item : Arrays.asList(historyItems.items)) {
                  if (wallet.equals(item.wallet)) {
                     historyTO = item;
                     break;
                  }
               }
            }
         }

         // Empty arrays keep the sorts and adapters below working when the entry or its lists are
         // missing.
         if (historyTO != null && historyTO.payments != null) {
            payments = historyTO.payments;
         } else {
            payments = new PaymentTO[0];
         }

         if (historyTO != null && historyTO.expirations != null) {
            expirations = historyTO.expirations;
         } else {
            expirations = new ExpirationTO[0];
         }

         // The sorts reorder the arrays taken from the response in place.
         Arrays.sort(payments, paymentsComparator);
         Arrays.sort(expirations, expirationsComparator);

         if (selectedTab == PAYMENTS_TAB) {
            mPaymentsList.setAdapter(new PaymentHistoryAdapter(getActivity(), payments));
         } else {
               mPaymentsList.setAdapter(new PaymentExpirationAdapter(getActivity(), expirations));
         }

         mErrorLayout.setVisibility(View.GONE);
         mPaymentsList.setVisibility(View.VISIBLE);

         dataLoadedAtLeastOnce = true;

         if (payments != null && payments.length != 0) {
            // newest cashback date already reported for this card and wallet
            String preferenceString = "CBQ" + cardNumber + wallet.name();

            // The key joins a prefix, the card number and the wallet name, so each card and wallet
            // pair tracks its own timestamp; 0 means nothing stored yet.
            long previousLongDate = App.getPreferences().getLong(preferenceString, 0);

            Date compareDate;
            // With nothing stored the cutoff is now, so only payments dated later than this load
            // count toward cashback on the first run.
            if (previousLongDate == 0) {
               compareDate = new Date();
            } else {
               compareDate = new Date(previousLongDate);
            }
            // Starts at the current time and moves later only for a cashback payment dated after
            // it, so the stored value is usually the time of this load.
            Date newDate = new Date();

            // Example: stored time T, cashback of 50 at T+1h, cashback of 30 at T−1h and a
            // non-cashback 100 at T+2h give cashback 50; only the first passes both checks.
            for (PaymentTO pay : payments) {
               if (pay.date.after(compareDate)) {
                  if (pay.isCashback) {
                     if (newDate.before(pay.date)) newDate = pay.date;
                     cashback += pay.amount;
                  }
               }
            }
            App.getPreferences().edit().putLong(preferenceString, newDate.getTime()).apply();
         }

         // The dialog appears only when the new cashback sum is positive.
         if (cashback > 0) {
            Bundle extras = new Bundle();
            extras.putInt("ARG_CASHBACK", cashback);
            CashBackDialog dialog = new CashBackDialog();
            dialog.setArguments(extras);
            dialog.show(getChildFragmentManager(), CashBackDialog.class.getName());
         }
         // Returning here skips the error display below.
         return;
      } else {
         // Status -1 is shown as a connection error; other failures are mapped from the error
         // body.
         if (paymentHistoryTos.statusCode == -1) {
            errorMessage = getString(R.string.error_text_connection);
         } else {
            errorMessage = new ErrorResponseToMessageMapper(requireContext()).mapToMessage(paymentHistoryTos.error);
         }
      }

      // Once data has been shown, the error is posted for ShowErrorRunnable and the list stays
      // visible; before that, the full error layout replaces the list.
      if (dataLoadedAtLeastOnce) {
         Handler handler = new Handler();
         handler.post(new ShowErrorRunnable(4, this, errorMessage));
      } else {
         // Hides the empty-list view so it does not show alongside the error layout.
         mListEmptyView.setVisibility(View.GONE);
         mErrorText.setText(errorMessage);
         mErrorLayout.setVisibility(View.VISIBLE);
         mPaymentsList.setVisibility(View.GONE);
      }
   }

   /**
    * Nothing is released here; the adapters keep the arrays from the last load.
    */
   @Override
   public void onLoaderReset(Loader<ApiResponse<Items<PaymentHistoryTO>>> loader) {

   }

   // endregion ========== LoaderManager.LoaderCallbacks ==========

   // region    ========== View interactions ==========
   @OnClick
   public void retry() {
      // The generated binding wires this to the R.id.retry view.
      loadData();
   }
   // endregion ========== View interactions ==========

   // region    ========== SwipeRefreshLayout.OnRefreshListener ==========

   @Override
   public void onRefresh() {
      // The spinner started by the pull is stopped in onLoadFinished.
      loadData();
   }

   // endregion ========== SwipeRefreshLayout.OnRefreshListener ==========

   // region    ========== Subscribe ==========

   @Subscribe
   public void onErrorDialogRetry(ErrorDialog.RetryMessage msg) {
      // Only messages tagged "PAYMENT_HISTORY" reload this screen; other retry messages on the
      // shared bus are ignored.
      if ("PAYMENT_HISTORY".equals(msg.message)) {
         loadData();
      }
   }

   // endregion ========== Subscribe ==========
}
