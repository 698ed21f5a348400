/*
 * Runs app startup behind a progress indicator by loading enumerations, then cards, then the
 * account through one MediatorLiveData. Each stage is a OneShotObserver that waits for a usable
 * value, removes its own source and adds the next one, so the stages run strictly in that order.
 * When the account arrives, the mediator emits true and startupObserver picks the next screen: the
 * welcome fragment on first run, add-card when there are no cards, otherwise DrawerActivity. It
 * then requests a messaging token and starts SyncService. The view-model fields are set in
 * onViewCreated, which must run before observeData.
 */
package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.messaging.FirebaseMessaging;

import app.transport.HuraCardsObserver;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.data.viewmodel.AccountViewModel;
import cz.quatano.ticketka.data.viewmodel.CardsViewModel;
import cz.quatano.ticketka.data.viewmodel.EnumViewModel;
import cz.quatano.ticketka.firebase.SyncService;
import cz.quatano.ticketka.fragment.base.BaseProgressFragment;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.vo.AccountVO;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.List;

public class InitializationFragment extends BaseProgressFragment {
    public EnumViewModel enumViewModel;
    public CardsViewModel cardsViewModel;
    public MediatorLiveData<Boolean> mediator;
    public AccountViewModel accountViewModel;

    @Override
    public final int getContentLayoutId() {
        return 0;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setProgressVisible(true);

        // Scoped to the activity, so these view models are shared with other fragments of the same
        // activity.
        ViewModelProvider mainActivityVMP = new ViewModelProvider(requireActivity());
        enumViewModel = mainActivityVMP.get(EnumViewModel.class);
        cardsViewModel = mainActivityVMP.get(CardsViewModel.class);
        accountViewModel = mainActivityVMP.get(AccountViewModel.class);
        mediator = new MediatorLiveData<>();

        // The first pass does not force a fetch and uses whatever loadEnumerations currently
        // provides.
        observeData(false);
    }

    @Override
    public final void onReady() {
        // After a null enumeration, enumObserver stays unconsumed, so this forced pass can still
        // accept the retried value.
        observeData(true);
    }

    public final void observeData(boolean force) {
        // removeSource later calls loadEnumerations() again, so this relies on it returning the
        // same LiveData instance each time.
        mediator.addSource(enumViewModel.enumerationRepository.loadEnumerations(), enumObserver);
        mediator.observe(getViewLifecycleOwner(), startupObserver);

        if (force) {
            // The fetch starts after the observers are attached, so its result reaches them.
            enumViewModel.enumerationRepository.fetchEnumerations();
        }
    }

    public final OneShotObserver<Enumeration> enumObserver = new OneShotObserver<Enumeration>() {
        @Override
        public final boolean isAcceptable(Enumeration value) {
            // null is a failed load: the error screen's retry comes back through onReady.
            if (value == null) {
                getBaseActivity().startErrorActivity(R.string.error_text_connection);
            }
            return value != null;
        }

        @Override
        public final void onAccepted(Enumeration value) {
            mediator.removeSource(enumViewModel.enumerationRepository.loadEnumerations());
            // Adding the cards source only after enumerations are accepted keeps the stages in
            // sequence.
            mediator.addSource(cardsViewModel.getCards(), cardsObserver);
        }
    };

    public final OneShotObserver<List<CardVO>> cardsObserver = new OneShotObserver<List<CardVO>>() {
        @Override
        public final boolean isAcceptable(List<CardVO> value) {
            // A null list is ignored and the observer waits for the next emission.
            return value != null;
        }

        @Override
        public final void onAccepted(List<CardVO> value) {
            mediator.removeSource(cardsViewModel.getCards());
            mediator.addSource(AccountViewModel.loadAccount(), accountObserver);
        }
    };

    public final OneShotObserver<AccountVO> accountObserver = new OneShotObserver<AccountVO>() {
        @Override
        public final boolean isAcceptable(AccountVO value) {
            return value != null;
        }

        @Override
        public final void onAccepted(AccountVO value) {
            mediator.removeSource(AccountViewModel.loadAccount());
            // This emission is the only one that passes startupObserver's check, since it accepts
            // only Boolean.TRUE.
            mediator.setValue(true);
        }
    };

    public final OneShotObserver<Boolean> startupObserver = new OneShotObserver<Boolean>() {
        @Override
        public final boolean isAcceptable(Boolean value) {
            return Boolean.TRUE.equals(value);
        }

        @Override
        public final void onAccepted(Boolean value) {
            if (!Boolean.TRUE.equals(value)) {
                return;
            }

            // The observer is removed so the mediator holds no reference to it after routing.
            mediator.removeObserver(startupObserver);

            LiveData<List<CardVO>> cardDataPublisher = cardsViewModel.getCards();
            HuraDoRestaurace huraDoRestaurace = App.huraDoRestaurace;
            // observeForever has no lifecycle owner, so this observer keeps getting card lists
            // after the fragment is gone.
            cardDataPublisher.observeForever(new HuraCardsObserver(9, huraDoRestaurace));

            // If the key was never written, the default true treats this as a first run.
            if (App.getPreferences().getBoolean("KEY_IS_FIRST_RUN", true)) {
                getBaseActivity().addFragment(new WelcomeFragment(), false);
            } else {
                // This is the list cardsObserver accepted as non-null; when it is empty, the user
                // is sent to add a card.
                final List<CardVO> cards = cardDataPublisher.getValue();

                if (cards.size() == 0) {
                    BaseActivity activity = getBaseActivity();
                    AddCardFragment addCardFragment = new AddCardFragment();
                    addCardFragment.setArguments(AddCardFragment.createArguments(true));
                    activity.addFragment(addCardFragment, false);
                } else {
                    final Context context = getContext();
                    final Intent startIntent = getActivity().getIntent();

                    final Intent callIntent = new Intent(context, DrawerActivity.class);
                    // Extras from the intent that launched this activity are passed on to
                    // DrawerActivity.
                    if (startIntent.getExtras() != null) {
                        callIntent.putExtras(startIntent.getExtras());
                    }
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(callIntent);
                    // The fade transition is set after finish() so it applies to leaving this
                    // activity.
                    getActivity().finish();
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance();
            }
            firebaseMessaging.getToken();

            //Start sync service
            Context context = getContext();
            Intent syncIntent = new Intent(context, SyncService.class);
            // The action marks the service start as an app start.
            syncIntent.setAction("cz.quatano.ticketka.firebase.action.appStart");
            context.startService(syncIntent);
        }
    };

    /**
     * Abstraction class for observing synchronized data at start up (enumerations, cards, account). Don't override
     * onChanged(), override isAcceptable() and onAccepted() depending on your needs.
     *
     * @param <T> Observed data type.
     */
    public abstract static class OneShotObserver<T> implements Observer<T> {
        /**
         * Once true, every later value is ignored.
         */
        public boolean consumed = false;

        @Override
        public final synchronized void onChanged(T t) {
            if (consumed) {
                return;
            }

            if (isAcceptable(t)) {
                // Set before onAccepted, so a value sent to this same observer again while
                // onAccepted runs (as addSource can do) is ignored.
                consumed = true;
                onAccepted(t);
            }
        }

        /**
         * If observed data in current state is acceptable for us.
         */
        public abstract boolean isAcceptable(T value);

        /**
         * Do your best with the acceptable value.
         */
        public abstract void onAccepted(T value);
    }
}
