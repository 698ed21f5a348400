/*
 * Does one of two background loads, chosen by kind, on whatever thread runs it, and hands the
 * results to the UI through LiveData. Kind 2 reads card rows from a CursorLoader, maps them to
 * CardVO and swaps them into CardsRepository on the main thread. Any other kind takes the stored
 * Enumeration or asks EnumerationRepository to fetch it. repository and argument are untyped and
 * are cast by kind, so the objects passed in must match the kind.
 */
package transport;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.CursorLoader;

import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.EnumerationRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.db.DbUtils;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.db.CardDB;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Background work of the repositories, by kind: 2 reads the stored cards through the cursor loader
 * and publishes them; 3 publishes the stored card types, or fetches them when none are stored for
 * this version.
 */
public final class RepositoryRunnable implements Runnable {
    public final int kind;
    public final Object repository;
    public final Object argument;

    public RepositoryRunnable(int kind, Object repository, Object argument) {
        this.kind = kind;
        this.repository = repository;
        this.argument = argument;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            CardsRepository cardsRepository = (CardsRepository) repository;
            // loadInBackground blocks, so run must be off the main thread; the cursor is closed
            // once its rows have been copied into CardDB objects.
            Cursor cursor = ((CursorLoader) argument).loadInBackground();
            ArrayList<CardDB> cardDbs = DbUtils.readCards(cursor);
            cursor.close();
            // Mapping runs on the background thread as well, so only finished lists cross to the
            // main thread.
            List<CardVO> cards = cardsRepository.mapper.map(cardDbs);
            // the repository's lists are read on the main thread, so they change there
            new Handler(Looper.getMainLooper()).post(() -> {
                cardsRepository.cardDbs = cardDbs;
                // clear and addAll keep the same list instance, so anyone holding
                // cardsRepository.cards sees the new cards; setValue is legal here because this
                // runs on the main thread.
                cardsRepository.cards.clear();
                cardsRepository.cards.addAll(cards);
                ((SimpleMemCache) cardsRepository.cache).liveData.setValue(cardsRepository.cards);
            });
        } else {
            EnumerationRepository enumerationRepository = (EnumerationRepository) repository;
            Enumeration stored = EnumerationRepository.readStoredEnumeration();
            if (stored != null) {
                enumerationRepository.enumeration = stored;
                ((MutableLiveData) argument).postValue(stored);
            } else {
                // With nothing stored, fetchEnumerations loads the data, and argument is left
                // untouched.
                enumerationRepository.fetchEnumerations();
            }
        }
    }
}
