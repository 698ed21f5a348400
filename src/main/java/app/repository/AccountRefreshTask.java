package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.quatano.ticketka.data.AccountRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.model.apiv2.Items;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgram;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgramPUT;
import cz.quatano.ticketka.model.apiv2.MarketingConsent;
import cz.quatano.ticketka.model.apiv2.MarketingConsentPUT;
import cz.quatano.ticketka.model.vo.CardVO;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Sends the card numbers to the API to update the marketing consents (mode 0)
 * or the loyalty program subscriptions (other modes) and posts the response.
 */
public final class AccountRefreshTask implements Runnable {
    public final int mode;
    public final AccountRepository repository;
    public final MutableLiveData data;

    public AccountRefreshTask(AccountRepository accountRepository, MutableLiveData mutableLiveData, int mode) {
        this.mode = mode;
        repository = accountRepository;
        data = mutableLiveData;
    }

    @Override
    public final void run() {
        Response response;
        switch (mode) {
            case 0:
                // current list of cards
                LiveData<List<CardVO>> cardsLiveData = repository.cardsRepository.getCards();
                List<CardVO> cards = cardsLiveData.getValue();

                // transform list of VO objects into array of card numbers (Strings), so that they can be passed to API call
                String[] cardNumbers = AccountRepository.getCardNumbers(cards);

                MarketingConsentPUT data = new MarketingConsentPUT();
                data.cardNumbers = cardNumbers;

                // An IOException is swallowed and nothing is posted, so observers get no value for
                // that attempt.
                try {
                    response = repository.apiService.updateMarketingConsent(data).execute();
                    // The account and cache change only when isSuccessful() holds, a body exists and its
                    // state is not FAILED.
                    if (response.isSuccessful()) {
                        Items<MarketingConsent> items = (Items<MarketingConsent>) response.body();
                        if (items != null && items.state != Items.ResponseStatus.FAILED) {
                            repository.account.setMarketingConsents(items.items);
                            SimpleMemCache cache = (SimpleMemCache) repository.cache;
                            // Republishing the account through the cache notifies account
                            // observers of the new consents.
                            cache.liveData.postValue(repository.account);
                        }
                    }
                    // The response is posted even when the request failed or the body was
                    // rejected, so observers must check it themselves.
                    this.data.postValue(response);
                } catch (IOException ignored) {
                }
                break;
            // Every mode other than 0 takes this loyalty program path with the same checks and
            // posting.
            default:
                // current list of cards
                LiveData<List<CardVO>> cardsLiveData1 = repository.cardsRepository.getCards();
                List<CardVO> cards1 = cardsLiveData1.getValue();

                // transform list of VO objects into array of card numbers (Strings), so that they can be passed to API call
                String[] cardNumbers1 = AccountRepository.getCardNumbers(cards1);

                LoyaltyProgramPUT data1 = new LoyaltyProgramPUT();
                data1.cardNumbers = cardNumbers1;

                // As in mode 0, an IOException posts nothing.
                try {
                    response = repository.apiService.updateLoyaltyProgram(data1).execute();
                    if (response.isSuccessful()) {
                        Items<LoyaltyProgram> itemsArray = (Items<LoyaltyProgram>) response.body();
                        if (itemsArray != null && itemsArray.state != Items.ResponseStatus.FAILED) {
                            repository.account.setLoyaltyProgramSubscriptions(itemsArray.items);
                            SimpleMemCache cache = (SimpleMemCache) repository.cache;
                            cache.liveData.postValue(repository.account);
                        }
                    }
                    // Posted whether or not the subscriptions were stored.
                    this.data.postValue(response);
                } catch (IOException e) {
                }
                break;
        }
    }
}
