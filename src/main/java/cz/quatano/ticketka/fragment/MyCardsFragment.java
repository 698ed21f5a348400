/*
 * Shows the stored cards in a swipe-to-delete list with pull-to-refresh. cardsLoaderCallbacks
 * reads the provider's cards table into the shared cards list, which CardsAdapter reads directly,
 * then starts a balance refresh task whose progress updates repaint the list. onRefresh starts the
 * same task on demand. deleteLoaderCallbacks runs a card deletion, reloads the repository and,
 * when no cards remain, replaces the screen with the add-card flow. onResume chooses between
 * restarting the loader (after onReady or after the user left to add cards), a first load, or
 * redisplaying cards restored from saved state.
 */
package cz.quatano.ticketka.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestBuilder;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.asynctask.RefreshAndSaveBalanceAsyncTask;
import cz.quatano.ticketka.db.DbUtils;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.fragment.base.BaseDrawerFragment;
import cz.quatano.ticketka.loader.DeleteCardLoader;
import cz.quatano.ticketka.model.db.CardDB;
import cz.quatano.ticketka.ui.image.GlideApp;
import cz.quatano.ticketka.ui.image.GlideRequests;

import app.ui.CardErrorClickListener;
import app.ui.SwipeDismissHandler;

import de.timroes.android.listview.EnhancedListView;

import java.io.File;
import java.util.ArrayList;

public class MyCardsFragment extends BaseDrawerFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.list)
    EnhancedListView mListView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_empty_view)
    TextView mDescribeText;

    /**
     * Set when the add-card screen is opened and saved across recreation. It is never cleared in
     * this class, so every later onResume restarts the cards loader.
     */
    public boolean userLeft = false;
    /**
     * Set by onReady and consumed by the next onResume, which clears it after restarting the
     * loader.
     */
    public boolean reloadPending = false;
    /**
     * Shared by the loaders, the adapter and the refresh tasks. It is null until the first load or
     * a restore. The adapter indexes into this list, not into ArrayAdapter's own empty array.
     */
    public ArrayList<CardDB> cards;
    public CardsAdapter cardsAdapter;
    /**
     * Runs DeleteCardLoader with the args given by whoever starts it; the Integer result is not
     * read.
     */
    public final LoaderManager.LoaderCallbacks deleteLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Integer>() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new DeleteCardLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader loader, Integer id) {
            // Destroying the loader right away means a later deletion under the same id builds a
            // new loader with new args instead of re-delivering this result.
            LoaderManager.getInstance(getActivity()).destroyLoader(loader.getId());
            App.instance.cardsRepository.loadCards();

            // The getActivity() null check keeps a detached fragment from failing here. With no
            // cards left, the user goes straight to adding a card instead of seeing an empty list.
            if (cards.size() == 0 && getActivity() != null) {
                getActivity().finish();
                getActivity().startActivity(SimpleFragmentActivity.createIntent(getContext(),
                        AddCardFragment.class,
                        AddCardFragment.createArguments(true)));
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };
    /**
     * onResume uses this as loader id 1. It queries every row of the cards URI with no projection,
     * selection or sort.
     */
    public final LoaderManager.LoaderCallbacks cardsLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            return new CursorLoader(requireContext(), TicketkaContentProvider.getContentUri("cards"), null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader loader, Cursor cursor) {
            // Replaces the list wholesale. The adapter reads this field on every call, so
            // notifyDataSetChanged is enough to show the new data.
            cards = DbUtils.readCards(cursor);

            if (cardsAdapter == null) {
                cardsAdapter = new CardsAdapter(getActivity());
            } else {
                cardsAdapter.notifyDataSetChanged();
            }
            // Only attaches the adapter when the list holds none or a different one, because
            // ListView.setAdapter resets the scroll position.
            if (mListView.getAdapter() != cardsAdapter) {
                mListView.setAdapter(cardsAdapter);
            }

            // Shown even with no cards, keeping the layout's own text; only a non-empty cursor
            // switches it to the swipe hint.
            mDescribeText.setVisibility(View.VISIBLE);
            if (cursor.getCount() != 0)
                mDescribeText.setText(R.string.text_swipe_to_delete);

            setProgressVisible(false);

            // A balance refresh follows every load, with the cards passed as the task's varargs.
            // Each progress update repaints the whole list.
            new RefreshAndSaveBalanceAsyncTask(getActivity()) {
                @Override
                public void onPostExecute(Boolean result) {
                    // Null-checked because the task can outlive the view.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    BaseActivity baseActivity = getBaseActivity();
                    // A false result is reported as a connection error, but only while the
                    // fragment still has an activity.
                    if (!result && baseActivity != null) {
                        baseActivity.startErrorActivity(R.string.error_text_connection);
                    }
                }

                @Override
                public void onProgressUpdate(CardDB... values) {
                    cardsAdapter.notifyDataSetChanged();
                }
            }.execute(cards.toArray(new CardDB[cards.size()]));
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cards restored, onResume can show them at once without querying, unless a reload is
        // due.
        if (savedInstanceState != null) {
            cards = savedInstanceState.getParcelableArrayList("ROW_DATA");
            userLeft = savedInstanceState.getBoolean("USER_LEFT_FLAG");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload path. restartLoader discards any earlier loader and cursor, so changes made while
        // away are picked up. reloadPending is single-use.
        if (reloadPending || userLeft) {
            setProgressVisible(true);
            mDescribeText.setVisibility(View.INVISIBLE);
            LoaderManager.getInstance(this).restartLoader(1, null, cardsLoaderCallbacks);
            reloadPending = false;
            return;
        }

        // First display. initLoader reuses an existing loader 1 and its last cursor, if any,
        // instead of querying again.
        if (cards == null) {
            setProgressVisible(true);
            mDescribeText.setVisibility(View.INVISIBLE);
            LoaderManager.getInstance(this).initLoader(1, null, cardsLoaderCallbacks);
        } else {
            // Restored cards are shown without a query. Unlike the loader path, no balance refresh
            // starts here.
            if (cardsAdapter == null) {
                cardsAdapter = new CardsAdapter(getActivity());
                mListView.setAdapter(cardsAdapter);
            } else {
                cardsAdapter.notifyDataSetChanged();
            }

            // Set even when the restored list is empty.
            mDescribeText.setText(R.string.text_swipe_to_delete);

            setProgressVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If no load has finished, cards is null. onCreate then restores null, and onResume loads
        // again.
        outState.putParcelableArrayList("ROW_DATA", cards);
        outState.putBoolean("USER_LEFT_FLAG", userLeft);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView.setDivider(null);
        // Swipe-to-delete configuration of the list
        mListView.setRequireTouchBeforeDismiss(false);
        mListView.setDismissCallback(new SwipeDismissHandler(this));
        mListView.setShouldSwipeCallback(new SwipeDismissHandler(this));
        mListView.enableSwipeToDismiss();
        // Each card row layout contains this id, which ViewHolder also binds as mSwipingLayout.
        mListView.setSwipingLayout(R.id.swiping_layout);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_card_management;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_my_cards;
    }

    @Override
    public void onRefresh() {
        // Same refresh as after a load. Before the first load has finished there is no list yet;
        // that load refreshes the balances and ends the spinner itself.
        if (cards == null) {
            return;
        }
        new RefreshAndSaveBalanceAsyncTask(getActivity()) {
            @Override
            public void onPostExecute(Boolean result) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                BaseActivity baseActivity = getBaseActivity();
                if (!result && baseActivity != null) {
                    baseActivity.startErrorActivity(R.string.error_text_connection);
                }
            }

            @Override
            public void onProgressUpdate(CardDB... values) {
                cardsAdapter.notifyDataSetChanged();
            }
        }.execute(cards.toArray(new CardDB[cards.size()]));
    }

    /**
     * Only marks a reload for the next onResume instead of loading right away.
     */
    @Override
    public void onReady() {
        reloadPending = true;
    }

    @OnClick(R.id.add_cards)
    public void showAddCards() {
        startActivity(SimpleFragmentActivity.createIntent(getActivity(), AddCardFragment.class,
                AddCardFragment.createArguments(false)));

        // Set after starting the add screen, so the list is reloaded when the user returns.
        userLeft = true;
    }

    /**
     * ArrayAdapter's own storage is an empty array and is never used. Every lookup goes to the
     * fragment's cards field, so changes there show after notifyDataSetChanged.
     */
    public class CardsAdapter extends ArrayAdapter<CardDB> {

        public CardsAdapter(FragmentActivity context) {
            super(context, 0, new CardDB[0]);
        }

        @Override
        public CardDB getItem(int position) {
            // The last position is the spacer row and yields null. Example: 3 cards give a count
            // of 4; positions 0 to 2 map to cards and position 3 maps to null.
            if (position == getCount() - 1) {
                return null;
            }

            return cards.get(position);
        }

        // One extra trailing row keeps the last card clear of the floating action button
        @Override
        public int getCount() {
            // An empty list gets no spacer either, so the ListView shows no rows.
            return cards.size() == 0 ? 0 : cards.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            CardDB item = getItem(position);
            // The spacer row reports id 0; card rows report their CardDB id.
            return item == null ? 0 : item.id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == getCount() - 1) {
                // Spacer row: a new RelativeLayout is built on each call and carries no tag.
                // addView gives the child default layout params, which are then set to full width
                // and the FAB-plus-margins height.
                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                View view = new View(getActivity());
                relativeLayout.addView(view);
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.fab_size_with_margins);
                return relativeLayout;
            }

            CardDB item = getItem(position);
            ViewHolder viewHolder;

            // A recycled spacer has no tag, so the null-tag check makes it inflate a fresh card
            // row instead of reusing the spacer.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(getActivity(), R.layout.row_my_cards_card_info, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mCardNumber.setText(item.number);
            // The pan is appended after a fixed masked prefix.
            viewHolder.panNumber.setText(String.format("5173 40** **** %s", item.pan));

            // An empty lastBalanceUpdateError means the last refresh worked. Dual-wallet cards
            // then show both wallet values, and other cards show a single amount in crowns.
            if (TextUtils.isEmpty(item.lastBalanceUpdateError)) {
                if (item.isDualWallet) {
                    viewHolder.balanceContainer.setVisibility(View.GONE);
                    viewHolder.walletsContainer.setVisibility(View.VISIBLE);

                    viewHolder.mainWalletValueTextView.setText(getResources().getString(R.string.wallet_amount, item.mainWalletBalance));
                    viewHolder.freeTimeWalletValueTextView.setText(getResources().getString(R.string.wallet_amount, item.freeTimeWalletBalance));

                }
                else {
                    viewHolder.balanceContainer.setVisibility(View.VISIBLE);
                    viewHolder.walletsContainer.setVisibility(View.GONE);

                    viewHolder.mCardBalance.setText(String.format(getResources().getString(R.string.currency_crowns_halere), item.mainWalletBalance));
                }

                // Every branch sets both containers and mInfo, because a recycled row keeps
                // whatever visibility the previous card left.
                viewHolder.mInfo.setVisibility(View.GONE);
            } else {
                // On a balance error, the single container shows the not-available text, and the
                // info view opens CardErrorClickListener for this card.
                viewHolder.walletsContainer.setVisibility(View.GONE);
                viewHolder.balanceContainer.setVisibility(View.VISIBLE);
                viewHolder.mCardBalance.setText(getString(R.string.card_balance_not_available));
                viewHolder.mInfo.setVisibility(View.VISIBLE);
                viewHolder.mInfo.setOnClickListener(new CardErrorClickListener(this, item));
            }

            viewHolder.mCardName.setText(item.name);

            // Loads the icon file when its path is set and the file exists; otherwise the
            // placeholder drawable is used. Glide's into replaces any earlier request on the
            // recycled ImageView.
            GlideRequests requestManager = GlideApp.with(getContext());
            RequestBuilder request = null;
            if (item.iconPath != null) {
                File file = new File(item.iconPath);
                if (file.exists()) {
                    request = requestManager.asDrawable().load(Uri.fromFile(file));
                }
            }

            if (request == null) {
                request = requestManager.load(Integer.valueOf(R.drawable.card_placeholder));
            }

            request.into(viewHolder.mCardLogo);

            // Backgrounds alternate by position. Example: positions 0 and 2 get window_background,
            // and position 1 gets background_secondary_white.
            if (position % 2 == 0) {
                viewHolder.mSwipingLayout.setBackgroundResource(R.color.window_background);
            } else {
                viewHolder.mSwipingLayout.setBackgroundResource(R.color.background_secondary_white);
            }

            return convertView;
        }

        /**
         * Stored as the row view's tag. Its fields are filled by the matching view binding class
         * during ButterKnife.bind.
         */
        public class ViewHolder {
            @BindView(R.id.card_logo)
            ImageView mCardLogo;
            @BindView(R.id.card_name)
            TextView mCardName;
            @BindView(R.id.card_number)
            TextView mCardNumber;
            @BindView(R.id.card_pan_number)
            TextView panNumber;
            @BindView(R.id.balance_container)
            ViewGroup balanceContainer;
            @BindView(R.id.card_balance)
            TextView mCardBalance;
            @BindView(R.id.container_wallets)
            ViewGroup walletsContainer;
            @BindView(R.id.textView_first_wallet_value)
            TextView mainWalletValueTextView;
            @BindView(R.id.textView_second_wallet_name)
            TextView freeTimeWalletNameTextView;
            @BindView(R.id.textView_second_wallet_value)
            TextView freeTimeWalletValueTextView;
            @BindView(R.id.swiping_layout)
            View mSwipingLayout;
            @BindView(R.id.info)
            View mInfo;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
