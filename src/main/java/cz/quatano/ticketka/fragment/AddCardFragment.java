/*
 * Collects a card number and PIN, matches the number against the card patterns in the enumeration,
 * and submits it through loader 1, which adds the card and downloads its balance. Rows are stacked
 * in cardsContainer; viewHolder always refers to the newest row, and after a card is accepted in
 * the tutorial the current row is frozen and a fresh editable row is added. The fields cards,
 * loadingCard and pendingSave tie submitCard, the loader callbacks and updateSaveButton together.
 * In the tutorial, save submits any pending entry first and finishing follows from the loader
 * result; with empty inputs it calls finishTutorial. Outside the tutorial, save always submits.
 */
package cz.quatano.ticketka.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.FragmentResultObserver;
import cz.quatano.misc.BundleBuilder;
import cz.quatano.misc.MiscUtils;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.data.viewmodel.AccountViewModel;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.loader.AddCardDownloadBalanceLoader;
import cz.quatano.ticketka.model.CardData;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.util.ConcreteTextWatcher;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AddCardFragment extends BaseHomeAsUpFragment
{
    /**
     * Cursor position used for the PIN input of each new row.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the CardData accepted in this tutorial session; elements are cast to CardData when
     * read and survive recreation through the saved state.
     */
    public ArrayList cards;
    public boolean isTutorial;
    /**
     * Set when save in the tutorial has input to submit, so a successful load posts
     * AddCardActionRunnable with 1 instead of adding a row; cleared after every load result and on
     * failed validation.
     */
    public boolean pendingSave = false;
    /**
     * True from submit until the loader result arrives; saved so a recreated fragment reconnects
     * to loader 1 and shows the progress layout.
     */
    public boolean loadingCard = false;
    @BindView(R.id.add_card_item)
    View addCardItem;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.cards_container)
    LinearLayout cardsContainer;
    public ViewHolder viewHolder;


    /**
     * onCreate reads IS_TUTORIAL from the arguments, so the fragment needs arguments like the ones
     * built here.
     */
    public static Bundle createArguments(boolean isTutorial)
    {
        final BundleBuilder builder = new BundleBuilder();
        builder.bundle.putBoolean("IS_TUTORIAL", isTutorial);
        return builder.bundle;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isTutorial = getArguments().getBoolean("IS_TUTORIAL");

        if (savedInstanceState != null)
        {
            // Restores the list and loading flag written by onSaveInstanceState under the same
            // keys.
            cards = savedInstanceState.getParcelableArrayList("CARDS");
            loadingCard = savedInstanceState.getBoolean("LOADING_CARD");
        }
        else
            cards = new ArrayList<>();
    }


    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Only the accepted cards and the loading flag are saved; the inputs' text is not handled
        // here.
        outState.putParcelableArrayList("CARDS", cards);
        outState.putBoolean("LOADING_CARD", loadingCard);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The first row is the add_card_item view already in the fragment's layout; later rows
        // come from addCardRow.
        viewHolder = new ViewHolder(addCardItem);

        // Outside the tutorial the first row's add button is hidden, leaving save as the only way
        // to submit.
        if (isTutorial)
            viewHolder.mAddCard.setOnClickListener(addCardClickListener);
        else
            viewHolder.mAddCard.setVisibility(View.GONE);
        if (cards.size() > 0)
        {
            // Each restored card fills the current row and appends a new one; with two cards, the
            // layout row shows card 0, the first added row shows card 1, and a second added row
            // stays editable and becomes viewHolder.
            for (int i = 0; i < cards.size(); i++)
            {
                viewHolder.mCardNumber.setText(((CardData) cards.get(i)).number);
                viewHolder.setDisplayMode(ItemDisplayMode.NON_EDITABLE);
                addCardRow();
            }
        }
        else
        {
            // Only the first row's inputs get watchers here, since addCardRow attaches watchers to
            // every row it makes.
            viewHolder.mCardNumberInput.addTextChangedListener(new ConcreteTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    updateSaveButton();
                }
            });
            viewHolder.mCardPinInput.addTextChangedListener(new ConcreteTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    updateSaveButton();
                }
            });
        }
        if (loadingCard)
        {
            // initLoader returns loader 1 if the LoaderManager kept it, so the result of a load
            // started before recreation is still delivered; otherwise it creates one with null
            // args.
            LoaderManager.getInstance(this).initLoader(1, null, balanceLoaderCallbacks);
            viewHolder.setDisplayMode(ItemDisplayMode.PROGRESS);
        }
    }


    @Override
    public final void setupActionBar(ActionBar actionBar, Toolbar toolbar)
    {
        super.setupActionBar(actionBar, toolbar);

        // In the tutorial no up arrow is shown.
        actionBar.setDisplayHomeAsUpEnabled(!isTutorial);
    }


    @Override
    public final int getContentLayoutId()
    {
        return R.layout.fragment_add_card;
    }


    /**
     * Callbacks of the loader that adds the entered card and downloads its balance.
     */
    public final LoaderManager.LoaderCallbacks balanceLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<AddCardDownloadBalanceLoader.AddCardResult>()
    {
        @Override
        public final Loader onCreateLoader(int id, Bundle args)
        {
            // args carry KEY_CARD_DATA when started by submitCard, but are null when initLoader
            // creates the loader after recreation.
            return new AddCardDownloadBalanceLoader(getActivity(), args);
        }


        @Override
        public final void onLoadFinished(Loader loader, AddCardDownloadBalanceLoader.AddCardResult result)
        {
            loadingCard = false;

            // On success, outside the tutorial the result is handed to AddCardActionRunnable with
            // 0. In the tutorial, a pending save uses 1; otherwise the card is kept and a new row
            // is added.
            if (result.state == AddCardDownloadBalanceLoader.ResultState.OK)
            {
                // The cards repository is reloaded on every success, before either branch runs.
                App.instance.cardsRepository.loadCards();
                if (!isTutorial)
                {
                    final Handler handler = new Handler();
                    // Posting to a Handler on the main looper runs the runnable after this
                    // callback returns, not inside it.
                    handler.post(new AddCardActionRunnable(AddCardFragment.this, 0));
                }
                else
                {
                    if (pendingSave)
                    {
                        final Handler handler = new Handler();
                        handler.post(new AddCardActionRunnable(AddCardFragment.this, 1));
                    }
                    else
                    {
                        // In the tutorial the first-run flag is cleared as soon as one card is
                        // accepted.
                        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();
                        cards.add(result.cardData);
                        viewHolder.setDisplayMode(ItemDisplayMode.NON_EDITABLE);
                        viewHolder.mCardNumber.setText(result.cardData.number);
                        addCardRow();
                    }
                }
            }
            else
            {
                String message;
                boolean isInactiveCard = false;
                if (result.state == AddCardDownloadBalanceLoader.ResultState.FAILED_DUPLICATE_ENTRY)
                {
                    message = getString(R.string.error_text_duplicate_card);
                }
                else if (result.state == AddCardDownloadBalanceLoader.ResultState.CARD_ERROR)
                {
                    // For CARD_ERROR the dialog shows the message the loader itself returned.
                    message = result.message;
                }
                else if (result.state == AddCardDownloadBalanceLoader.ResultState.FAILED_NETWORK)
                {
                    message = getString(R.string.api_error_wrong_pan);
                }
                else if (result.state == AddCardDownloadBalanceLoader.ResultState.CARD_INACTIVE)
                {
                    message = getString(R.string.inactive_card_portal);
                    isInactiveCard = true;
                }
                else
                {
                    message = getString(R.string.error_text_unknown);
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

                // For an inactive card the dialog uses two texts and a
                // CardDialogClickListener. Other failures use only the understand text and no
                // listener.
                if (isInactiveCard)
                {
                    builder.setNegativeButton(getString(R.string.understand), null);
                    builder.setPositiveButton(getString(R.string.inactive_card_portal_button), new CardDialogClickListener(0, AddCardFragment.this));
                }
                else
                {
                    builder.setPositiveButton(getString(R.string.understand), null);
                }

                builder.setMessage(message);
                builder.setCancelable(false);
                builder.create().show();
                // The row becomes editable again, and the save button is recomputed from the
                // inputs that are still filled in.
                viewHolder.setDisplayMode(ItemDisplayMode.EDITABLE);
                updateSaveButton();
            }

            // Loader 1 is destroyed once its result is handled, so that result is delivered only
            // once, and pendingSave is cleared whatever the outcome.
            LoaderManager.getInstance(AddCardFragment.this).destroyLoader(1);
            pendingSave = false;
        }


        @Override
        public final void onLoaderReset(Loader loader) {}
    };


    @OnClick
    public void saveResults()
    {
        // In the tutorial, with both inputs empty and no card yet accepted, save does nothing.
        if (isTutorial
                && TextUtils.isEmpty(viewHolder.mCardNumberInput.getText())
                && TextUtils.isEmpty(viewHolder.mCardPinInput.getText())
                && cards.size() == 0)
        {
            return;
        }

        // With text in either input, the tutorial marks the save as pending and submits. With
        // empty inputs and at least one card, it finishes the tutorial. Outside the tutorial,
        // every tap submits.
        if (isTutorial && (
                !TextUtils.isEmpty(this.viewHolder.mCardNumberInput.getText())
                        || !TextUtils.isEmpty(this.viewHolder.mCardPinInput.getText())))
        {
            pendingSave = true;
            submitCard();
        }
        else if (isTutorial)
            finishTutorial();
        else
            submitCard();
    }


    public final void submitCard()
    {
        final String cardNumber = viewHolder.mCardNumberInput.getText().toString();
        final String cardPinCode = viewHolder.mCardPinInput.getText().toString();

        boolean wrong = false;

        // Save stays disabled while the load runs; it is re-enabled right here only when
        // validation fails.
        save.setEnabled(false);

        /* Check the card number length. */
        if (cardNumber.length() < 10)
        {
            viewHolder.mCardNumberInput.setError(getString(R.string.wrong_sn_length));
            wrong = true;
        }

        /* Check the card PIN length. */
        if (cardPinCode.length() < 4)
        {
            viewHolder.mCardPinInput.setError(getString(R.string.wrong_pan_length));
            wrong = true;
        }

        /* Find card network in the list. */
        String networkName = null;
        String walletMain = null;
        String walletFreetime = null;
        boolean isDualWallet = false;
        // Pattern.matches must match the whole number. Every pattern is tried, so when several
        // match, the last matching card type sets the network name and wallets.
        for (final Enumeration.Card card : App.instance.enumerationRepository
                .enumeration.cards)
        {
            final String regex = card.regex;
            try
            {
                if (Pattern.matches(regex, cardNumber))
                {
                    networkName = card.name;
                    isDualWallet = card.isDualWallet;
                    final WalletType walletTypeMain = WalletType.MAIN;
                    walletMain = containsWallet(card.wallets, walletTypeMain) ? walletTypeMain.name() : null;

                    walletFreetime = containsWallet(card.wallets, WalletType.FREETIME)
                            ? WalletType.FREETIME.name() : null;
                }
            }
            catch (PatternSyntaxException e)
            {
                // A pattern that doesn't compile ends the submit with an IllegalStateException.
                throw new IllegalStateException("Server provided invalid card number pattern!");
            }
        }
        /* If no card network match. */
        if (networkName == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.unknow_card));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.understand), (dialog, which) -> dialog.dismiss());
            builder.create().show();

            viewHolder.mCardNumberInput.setError(getString(R.string.wrong_sn));
            wrong = true;
        }

        if (wrong)
        {
            // Clearing pendingSave keeps a failed tutorial save from finishing the tutorial later.
            pendingSave = false;
            save.setEnabled(true);
        }
        else
        {
            final CardData data = new CardData(
                    cardNumber, cardPinCode, isDualWallet, walletMain, walletFreetime);
            viewHolder.setDisplayMode(ItemDisplayMode.PROGRESS);
            loadingCard = true;
            final LoaderManager loaderManager = LoaderManager.getInstance(this);
            final Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_CARD_DATA", data);
            // restartLoader drops any existing loader 1 and starts a new one with this card's
            // bundle.
            loaderManager.restartLoader(1, bundle, balanceLoaderCallbacks);
        }
    }


    /**
     * Returns whether the given wallet type is among the card's wallets.
     */
    private static boolean containsWallet(WalletType[] wallets, WalletType type)
    {
        // A card type with no wallet array contains no wallet.
        if (wallets != null)
        {
            for (WalletType wallet : wallets)
            {
                if (type == wallet)
                    return true;
            }
        }
        return false;
    }


    public final void addCardRow()
    {
        // The new row is inflated without a parent and then added to the container; addCardItem
        // and viewHolder are replaced, so later submits read the new row.
        this.addCardItem = View.inflate(getActivity(), R.layout.layout_add_card_item, null);
        viewHolder = new ViewHolder(addCardItem);
        this.cardsContainer.addView(this.addCardItem);
        // Every added row gets the add button, outside the tutorial too.
        viewHolder.mAddCard.setOnClickListener(addCardClickListener);
        viewHolder.mCardPinInput.setSelection(DEFAULT_INDEX);
        viewHolder.mCardNumberInput.addTextChangedListener(new ConcreteTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateSaveButton();
            }
        });

        viewHolder.mCardPinInput.addTextChangedListener(new ConcreteTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateSaveButton();
            }
        });
        // With at least one card accepted and the new row empty, this enables save.
        updateSaveButton();
    }


    public final void finishTutorial()
    {
        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();

        final Activity activity = getActivity();
        // Throws when the fragment is not attached to an activity.
        if (activity == null)
            throw new IllegalArgumentException("Activity cannot be null.");
        // The keyboard is hidden using the focused view, or the content root when nothing has
        // focus.
        View current = activity.getCurrentFocus();
        if (current == null)
            current = activity.findViewById(android.R.id.content);
        if (current != null)
            MiscUtils.hideKeyboard(activity, current);

        // Getting the activity-scoped AccountViewModel creates it if none exists yet.
        new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        // The activity finishes with RESULT_OK as soon as the account LiveData holds a value: at
        // once if one is already set, otherwise on the next emission while the view lifecycle is
        // active. FragmentResultObserver 0 finishes it and opens DrawerActivity with the launch
        // extras.
        AccountViewModel.loadAccount().observe(getViewLifecycleOwner(), account ->
        {
            final Activity parent = requireActivity();
            // A later emission (the new card list) finds the tutorial already ended.
            if (parent.isFinishing())
                return;
            parent.setResult(Activity.RESULT_OK);
            new FragmentResultObserver(0, AddCardFragment.this).onChanged(true);
        });
    }


    /**
     * Updates the enabled state of the save button.
     */
    public final void updateSaveButton()
    {
        // Returns until the save button has been bound, because text watchers may fire before
        // that.
        if (save == null)
            return;

        final String cardNumber = viewHolder.mCardNumberInput.getText().toString();
        final String cardPinCode = viewHolder.mCardPinInput.getText().toString();

        // Example: "1234567890" with "1234" enables save; a 9-digit number or a 3-digit PIN
        // disables it.
        boolean isEnabled = !TextUtils.isEmpty(cardNumber) && cardNumber.length() == 10
                && !TextUtils.isEmpty(cardPinCode) && cardPinCode.length() == 4;

        // With cards already added and both inputs empty, saving is allowed.
        if (this.cards.size() > 0 && TextUtils.isEmpty(cardNumber) && TextUtils.isEmpty(cardPinCode))
        {
            isEnabled = true;
        }

        save.setEnabled(isEnabled);
    }


    /**
     * An inner class, so that it can use the fragment's resources and base activity.
     */
    public class ViewHolder
    {
        @BindView(R.id.card_number_input)
        EditText mCardNumberInput;
        @BindView(R.id.card_pin_input)
        EditText mCardPinInput;
        @BindView(R.id.card_number)
        TextView mCardNumber;
        @BindView(R.id.editable_layout)
        View mEditableLayout;
        @BindView(R.id.non_editable_layout)
        View mNonEditableLayout;
        @BindView(R.id.progress_layout)
        View mProgressLayout;
        @BindView(R.id.add_card)
        View mAddCard;
        @BindView(R.id.bottom_padding)
        View mBottomPadding;


        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
            mCardPinInput.setTypeface(Typeface.DEFAULT);
        }

        public final void setDisplayMode(ItemDisplayMode mode)
        {
            // Exactly one of the three layouts is visible, and the add button shows only in
            // editable mode.
            final boolean isEditable = mode == ItemDisplayMode.EDITABLE;
            final boolean isNonEditable = mode == ItemDisplayMode.NON_EDITABLE;
            final boolean showProgress = mode == ItemDisplayMode.PROGRESS;

            mEditableLayout.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mAddCard.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mNonEditableLayout.setVisibility(isNonEditable ? View.VISIBLE : View.GONE);
            mProgressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);

            // Editable rows get a bottom space of fab_half_size; the other modes get the normal
            // vertical page padding.
            mBottomPadding.getLayoutParams().height = isEditable
                    ? getResources().getDimensionPixelSize(R.dimen.fab_half_size)
                    : getResources().getDimensionPixelSize(R.dimen.page_padding_vertical);
        }


        @OnClick
        public void showCardNumberInfo()
        {
            getBaseActivity().addFragment(new HelpCardNumberFragment(), true);
        }


        @OnClick
        public void showPanCodeInfo()
        {
            getBaseActivity().addFragment(new HelpPanCodeFragment(), true);
        }
    }

    /**
     * Submits the card entered in the current row.
     */
    public final View.OnClickListener addCardClickListener = view -> submitCard();


    public enum ItemDisplayMode
    {
        EDITABLE, NON_EDITABLE, PROGRESS
    }
}
