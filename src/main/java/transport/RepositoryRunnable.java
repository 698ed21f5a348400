package transport;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.CursorLoader;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.EnumerationRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.db.DbUtils;
import cz.quatano.ticketka.model.Enumeration;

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
            Cursor cursor = ((CursorLoader) argument).loadInBackground();
            cardsRepository.cardDbs = DbUtils.readCards(cursor);
            cursor.close();
            synchronized (cardsRepository.cards) {
                cardsRepository.cards.clear();
                cardsRepository.cards.addAll(cardsRepository.mapper.map(cardsRepository.cardDbs));
            }
            ((SimpleMemCache) cardsRepository.cache).liveData.postValue(cardsRepository.cards);
        } else {
            EnumerationRepository enumerationRepository = (EnumerationRepository) repository;
            String stored = App.getPreferences().getString("KEY_ENUMERATION", null);
            if (stored != null && App.getPreferences().getInt("APP_VERSION", 0) == 1314) {
                enumerationRepository.enumeration = App.getGson().fromJson(stored, Enumeration.class);
                ((MutableLiveData) argument).postValue(enumerationRepository.enumeration);
            } else {
                enumerationRepository.fetchEnumerations();
            }
        }
    }
}
