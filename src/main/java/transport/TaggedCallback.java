/*
 * Serves both as a LiveData Observer and as a Play services OnSuccessListener<Location>, and the
 * caller chooses the role by where it registers the instance. target is cast to AccountRepository
 * in onChanged and to LocationViewModel in onSuccess, so it must match that role. As an observer
 * of the card list it requests the status of each card and publishes a new AccountVO whether the
 * request succeeds or fails.
 */
package transport;

import android.location.Location;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;

import cz.quatano.ticketka.apiv2.TicketkaCallback;
import cz.quatano.ticketka.data.AccountRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.data.viewmodel.LocationViewModel;
import cz.quatano.ticketka.model.apiv2.CardStatus;
import cz.quatano.ticketka.model.apiv2.Items;
import cz.quatano.ticketka.model.vo.AccountVO;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.List;

/**
 * Callbacks by kind: 7 asks the API for the consent and loyalty state of the cards it is given and
 * publishes the account; 8 posts the last known location (null when none is known) to a
 * LocationViewModel.
 */
public final class TaggedCallback implements Observer, OnSuccessListener<Location> {
    public final Object target;

    /**
     * kind is not kept; what runs depends only on which callback fires.
     */
    public TaggedCallback(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        AccountRepository repository = (AccountRepository) target;
        String[] cardNumbers = AccountRepository.getCardNumbers((List<CardVO>) value);
        repository.apiService.getCardsDetails(cardNumbers).enqueue(new TicketkaCallback<Items<CardStatus>>() {
            @Override
            public void onSuccess(Items<CardStatus> body) {
                // A null body publishes an account built from null statuses, just as the error
                // path does.
                publish(repository, body == null ? null : body.items);
            }

            @Override
            public void onError() {
                // Without the state the account counts as out of the programme, so start-up goes on.
                publish(repository, null);
            }
        });
    }

    @Override
    public final void onSuccess(Location location) {
        ((LocationViewModel) target).location.postValue(location);
    }

    /**
     * Replaces the account object instead of updating it; postValue lets this run off the main
     * thread.
     */
    private static void publish(AccountRepository repository, CardStatus[] statuses) {
        repository.account = new AccountVO(statuses);
        ((SimpleMemCache) repository.cache).liveData.postValue(repository.account);
    }
}
