/*
 * Holds what account data needs, including the card repository whose cards feed it, and turns a
 * card list into its distinct card numbers, skipping two wallet types.
 */
package cz.quatano.ticketka.data;

import androidx.lifecycle.MutableLiveData;

import cz.quatano.ticketka.apiv2.TicketkaApiService2;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.AccountVO;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class AccountRepository
{

    public final Executor executor;
    public final TicketkaApiService2 apiService;
    public final LiveDataCache cache;
    public final CardsRepository cardsRepository;

    public final MutableLiveData liveData;

    public AccountVO account;



    /**
     * Stores the cache and executor under their wider LiveDataCache and Executor types;
     * AccountViewModel casts the cache back to SimpleMemCache.
     */
    public AccountRepository(SimpleMemCache simpleMemCache, TicketkaApiService2 apiService2,
                             ExecutorService executorService, CardsRepository cardsRepository)
    {
        this.cache = simpleMemCache;
        this.apiService = apiService2;
        this.executor = executorService;
        this.cardsRepository = cardsRepository;
        this.liveData = new MutableLiveData();
    }

    /**
     * Numbers are gathered in a HashSet, so duplicates collapse and the array order need not
     * follow the list. For example, A (MAIN), A (FREETIME) and B (ACTION_OFFERS) give just A, and
     * an empty list gives an empty array.
     */
    public static String[] getCardNumbers(List<CardVO> cards)
    {
        HashSet<String> set = new HashSet<>(cards.size());
        for (int i=0; i < cards.size(); i++)
            if(cards.get(i).type != WalletType.HURA_DO_RESTAURACE && cards.get(i).type != WalletType.ACTION_OFFERS)
                set.add(cards.get(i).number);

        return set.toArray(new String[0]);
    }

}
