/*
 * Returns the account holder kept in the account repository's cache. On first use it creates that
 * holder and attaches an observer to the card list, bound to the account repository.
 */
package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import transport.TaggedCallback;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.AccountRepository;
import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.SimpleMemCache;

public class AccountViewModel extends ViewModel
{

    public static MutableLiveData loadAccount(){
        AccountRepository repository = App.instance.accountRepository;
        SimpleMemCache memCache = (SimpleMemCache)repository.cache;
        MutableLiveData data = memCache.liveData;
        CardsRepository cardsRepository = repository.cardsRepository;
        if(data == null)
        {
            memCache.liveData = new MutableLiveData();
            data = memCache.liveData;
            cardsRepository.getCards().observeForever(new TaggedCallback(7, repository));
            return data;
        }
        // While the holder has no value, each call attaches one more observer to the card holder,
        // and observeForever observers stay until removed.
        if(data.getValue() == null)
            cardsRepository.getCards().observeForever(new TaggedCallback(7, repository));
        return data;
    }
}
