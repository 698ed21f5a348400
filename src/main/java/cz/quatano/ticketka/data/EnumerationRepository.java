/*
 * Provides card type data. fetchEnumerations asks the API for card types, saves their inline icons
 * as image files, sorts them, stores the result with a version marker in preferences and posts it
 * to the cache holder. loadEnumerations lazily creates that holder and schedules one background
 * task. readStoredEnumeration reads the stored copy back only when the marker matches.
 */
package cz.quatano.ticketka.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import transport.RepositoryRunnable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.apiv2.TicketkaApiService2;
import cz.quatano.ticketka.apiv2.TicketkaCallback;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.api.ApiEnumerationTO;
import cz.quatano.ticketka.model.apiv2.Items;
import cz.quatano.ticketka.util.ImageURIUtil;

import naming.IndexedName;

import comparators.TypeComparator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class EnumerationRepository
{
    public final TicketkaApiService2 apiService;
    public final Executor executor;
    public final LiveDataCache cache;

    /**
     * Set by a successful fetch; the same object is both stored in preferences and posted.
     */
    public Enumeration enumeration;

    public EnumerationRepository(SimpleMemCache simpleMemCache, TicketkaApiService2 apiService,
                                 ExecutorService executorService)
    {
        enumeration = null;
        cache = simpleMemCache;
        this.apiService = apiService;
        this.executor = executorService;
    }

    /**
     * Maps a card name to a type code: the first named string gives 1, the second gives 0, and any
     * other name gives 2. A null name throws, as a switch on a String does.
     */
    public static Integer getCardType(ApiEnumerationTO.Card card)
    {
        switch (card.name)
        {
            case "Ticket Restaurant Card":
                return 1;

            case "Edenred Card":
                return 0;

            default:
                return 2;
        }
    }
    /**
     * The card types that fetchEnumerations stored for this version, or null.
     */
    public static Enumeration readStoredEnumeration()
    {
        // Returns null when nothing is stored or when the stored marker is not 1314, the value
        // fetchEnumerations writes; a missing marker reads as 0 and so also gives null.
        String stored = App.getPreferences().getString("KEY_ENUMERATION", null);
        return stored != null && App.getPreferences().getInt("APP_VERSION", 0) == 1314
                ? App.getGson().fromJson(stored, Enumeration.class) : null;
    }

    /**
     * The first call creates and caches the holder and schedules one runnable. Later calls return
     * the same holder without scheduling more work, even if it still has no value.
     */
    public final MutableLiveData loadEnumerations()
    {
        MutableLiveData mutableLiveData = ((SimpleMemCache)cache).liveData;
        if(mutableLiveData == null)
        {
            mutableLiveData = new MutableLiveData();
            ((SimpleMemCache)cache).liveData = mutableLiveData;
            RepositoryRunnable runnable = new RepositoryRunnable(3, this, mutableLiveData);
            executor.execute(runnable);
            return mutableLiveData;
        }
        return mutableLiveData;
    }


    public final void fetchEnumerations()
    {
        apiService.getCardTypes().enqueue(new TicketkaCallback<Items<ApiEnumerationTO.Card>>()
        {
            @Override
            public final void onError() {
                // Posts null so observers of the holder see the failure; the holder must already
                // exist, as loadEnumerations creates it.
                FirebaseCrashlytics.getInstance().log("Backend error");
                ((SimpleMemCache)cache).liveData.postValue(null);
            }

            @Override
            public final void onSuccess(Items<ApiEnumerationTO.Card> data) {

                // Returns without posting, so observers keep whatever value the holder already
                // had.
                if (data == null || data.items == null)
                {
                    FirebaseCrashlytics.getInstance().log("Empty cards");
                    return;
                }

                // Each inline Base64 icon is decoded, saved as a file named by its index and
                // replaced by the saved path. The text is then cleared, so the item no longer
                // carries the image data.
                for (int i = 0; i < data.items.length; i++)
                {
                    if (!TextUtils.isEmpty(data.items[i].largeIcon)) {
                        String fileName = IndexedName.of("card_large_image_", i);
                        byte[] imageBytes = Base64.decode(data.items[i].largeIcon, Base64.DEFAULT);
                        Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        data.items[i].largeIconPath = ImageURIUtil.save(fileName, image);
                        data.items[i].largeIcon = null;
                    }
                }
                // Asset copies are best effort: a missing or unreadable asset is skipped and the
                // fetch still completes.
                try (InputStream in = App.instance.getAssets().open("dual_wallet_trc.png")) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    ImageURIUtil.save("dual_wallet_first_card.png", image);
                } catch (IOException ignore) {

                }
                try (InputStream in = App.instance.getAssets().open("dual_wallet_benefits.png")) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    ImageURIUtil.save("dual_wallet_second_card.png", image);
                } catch (IOException ignore) {

                }
                Arrays.sort(data.items, new TypeComparator(2));
                enumeration = new Enumeration(data.items);
                // The JSON and the 1314 marker are written in one edit, so readStoredEnumeration
                // accepts the stored copy; apply writes asynchronously.
                App.getPreferences().edit()
                        .putString("KEY_ENUMERATION", App.getGson().toJson(enumeration))
                        .putInt("APP_VERSION", 1314)
                        .apply();
                ((SimpleMemCache)cache).liveData.postValue(enumeration);
            }

        });
    }

}
