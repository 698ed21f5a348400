/*
 * Marks one card as hidden. It writes the flag to the cards table through the content provider,
 * copies it onto the card object, and then reposts the cache's current value so observers refresh.
 * The column written depends on the card's wallet type.
 */
package app.repository;

import android.content.ContentResolver;
import android.content.ContentValues;

import androidx.lifecycle.MutableLiveData;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.CardVO;

public final class CardHiddenUpdateTask implements Runnable {

    public final CardsRepository repository;
    public final CardVO card;
    public final boolean hidden;

    public CardHiddenUpdateTask(CardsRepository cardsRepository, CardVO cardVO) {
        this.repository = cardsRepository;
        this.card = cardVO;
        // hidden is always true, since this constructor offers no way to unhide a card.
        this.hidden = true;
    }

    @Override
    public final void run() {
        CardsRepository repository = this.repository;
        // Throws NullPointerException here if repository is null, before any write.
        repository.getClass();

        ContentValues cv = new ContentValues();
        CardVO card = this.card;
        // Only MAIN and FREETIME types get a column; any other type leaves cv empty when it
        // reaches the provider update.
        if (card.type == WalletType.MAIN) {
            cv.put("hidden", this.hidden);
        } else if (card.type == WalletType.FREETIME) {
            cv.put("free_hidden", this.hidden);
        }

        ContentResolver contentResolver = App.instance.getContentResolver();
        contentResolver.update(
                TicketkaContentProvider.getContentUri("cards"),
                cv, "_id=?", new String[]{card.id + ""});

        // The update's row count is ignored, so the in-memory card changes even if no row matched
        // the id.
        card.hidden = this.hidden;

        // inform the listener, that the data has changed
        SimpleMemCache cache = (SimpleMemCache) repository.cache;
        MutableLiveData liveData = cache.liveData;
        // Posting the same value again makes LiveData notify its observers, delivered on the main
        // thread, which is how the change is announced.
        liveData.postValue(liveData.getValue());
    }
}
