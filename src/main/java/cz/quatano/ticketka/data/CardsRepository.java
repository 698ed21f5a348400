/*
 * Keeps card data for the UI. getCards returns a holder stored in the shared cache and, while that
 * holder is empty, hands a content-provider cursor loader to a task on the executor.
 * refreshBalance runs an async task for one stored card row. As balance rows arrive on progress,
 * it copies each balance into the in-memory cards with the same id and publishes each updated card
 * through cardsLiveData.
 */
package cz.quatano.ticketka.data;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.CursorLoader;

import transport.RepositoryRunnable;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.asynctask.RefreshAndSaveBalanceAsyncTask;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.mapper.ToCardsVOMapper;
import cz.quatano.ticketka.model.db.CardDB;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class CardsRepository{

    public ArrayList<CardDB> cardDbs;
    public final MutableLiveData cardsLiveData = new MutableLiveData();
    public final Executor executor;
    public final LiveDataCache cache;
    public final ToCardsVOMapper mapper = new ToCardsVOMapper();
    public final ArrayList<CardVO> cards;


    public final HuraDoRestaurace huraDoRestaurace;

    public CardsRepository(SimpleMemCache simpleMemCache, ExecutorService executorService,
                           HuraDoRestaurace huraDoRestaurace)
    {
        cache = simpleMemCache;
        this.executor = executorService;
        this.huraDoRestaurace = huraDoRestaurace;
        cards = new ArrayList<>(10);

    }

    /**
     * A load starts only while the cached holder has no value; the same holder is returned either
     * way, so results reach observers later.
     */
    public final MutableLiveData getCards()
    {
        if(getCachedLiveData().getValue() == null)
            loadCards();
        return getCachedLiveData();
    }

    /**
     * Synchronized on this repository so that two concurrent first calls cannot each install a
     * different holder.
     */
    public final synchronized MutableLiveData getCachedLiveData(){
        if(((SimpleMemCache)cache).liveData == null)
            ((SimpleMemCache)cache).liveData = new MutableLiveData();
        return ((SimpleMemCache)cache).liveData;
    }

    /**
     * The task is given the stored row whose id matches cardVO, or null when cardVO or cardDbs is
     * null or when no row matches.
     */
    public final void refreshBalance(CardVO cardVO)
    {
        new RefreshAndSaveBalanceAsyncTask(App.instance){
            @Override
            public final void onPostExecute(Boolean success) {
            }

            @Override
            public final void onProgressUpdate(CardDB... values) {
                for (CardDB cardDB: values) {
                    ArrayList<CardVO> matchedCards = new ArrayList<>();
                    for (CardVO card: cards) {
                        // Several cards may share one row id; each match takes the balance of its
                        // own wallet type.
                        if(card.id == cardDB.id)
                            matchedCards.add(card);
                    }
                    for (CardVO card: matchedCards) {
                        // Read before the balance changes, so the check below sees the old state.
                        boolean wasEmpty = card.isEmpty();
                        // Only FREETIME and MAIN cards take a balance from the row; any other type
                        // ends the update with an exception.
                        switch (card.type){
                            case FREETIME:
                                card.lastBalance = cardDB.freeTimeWalletBalance;
                                break;
                            case MAIN:
                                card.lastBalance = cardDB.mainWalletBalance;
                                break;
                            default:
                                throw new RuntimeException("Card does not have correct type: " + card.toString());
                        }
                        card.lastBalanceUpdate = cardDB.lastBalanceUpdate;
                        card.lastBalanceUpdateError = cardDB.lastBalanceUpdateError;
                        // setValue is allowed here because AsyncTask runs onProgressUpdate on the
                        // main thread.
                        cardsLiveData.setValue(card);
                        // A hidden card whose balance goes from zero (or none) to non-zero makes the
                        // cache's holder receive its own contents again.
                        if(wasEmpty && !card.isEmpty() && card.hidden)
                            ((SimpleMemCache)cache).liveData.setValue(((SimpleMemCache)cache).liveData.getValue());
                    }
                }
            }

        }.execute(cardVO == null? null : cardDbs == null? null : cardDbs.stream().filter(cardDB -> cardDB.id == cardVO.id).findFirst().orElse(null));
    }

    /**
     * The loader queries the cards content URI with no projection, filter or sort, and the
     * runnable runs on the repository's executor, off the caller's thread.
     */
    public final void loadCards() {
        CursorLoader cursorLoader = new CursorLoader(App.instance, TicketkaContentProvider.getContentUri("cards"), null, null, null, null);
        RepositoryRunnable cardTask = new RepositoryRunnable(2, this, cursorLoader);
        executor.execute(cardTask);
    }


}
