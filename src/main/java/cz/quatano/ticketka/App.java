/*
 * Application entry point that builds the app-wide objects once per process and exposes shared
 * Gson and SharedPreferences through static accessors. attachBaseContext installs MultiDex before
 * anything else runs. onCreate stores the static instance, creates analytics, then creates the
 * repositories in dependency order, with all of them sharing one four-thread executor.
 * getPreferences reads instance, so it works only after onCreate has run.
 */
package cz.quatano.ticketka;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.quatano.ticketka.api.TicketkaServiceHelper;
import cz.quatano.ticketka.data.AccountRepository;
import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.EnumerationRepository;
import cz.quatano.ticketka.data.SimpleMemCache;
import cz.quatano.ticketka.logic.AppStartsCounter;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.logic.RateDialogLogic;
import cz.quatano.ticketka.util.Analytics;
import cz.newlib.application.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application basic class
 */
public class App extends Application {
    public static Gson gson;
    public static App instance;
    public static SharedPreferences preferences;
    public static Gson getGson() {
        // The Gson is created on first use and reused afterwards. Dates carry milliseconds and a
        // numeric zone offset such as +0100, and null fields are written out rather than skipped.
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .serializeNulls()
                    .create();
        }
        return gson;
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            // All preference reads and writes in the app go through this one private file.
            preferences = instance.getSharedPreferences("TICKETKA_PREFERENCES", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public CardsRepository cardsRepository;
    public EnumerationRepository enumerationRepository;
    public AccountRepository accountRepository;
    public static HuraDoRestaurace huraDoRestaurace;

    /**
     * A fixed pool of 4 threads is shared by the card, enumeration and account repositories.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public Analytics analytics;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first, so code reached from the rest of onCreate can already use getPreferences.
        instance = this;

        analytics = new Analytics(FirebaseAnalytics.getInstance(this));


        // Built before cardsRepository, which receives it. The static field is also what
        // DrawerActivity reads.
        huraDoRestaurace = new HuraDoRestaurace(new AppStartsCounter());
        cardsRepository = new CardsRepository(new SimpleMemCache<>(), executor, huraDoRestaurace);
        enumerationRepository = new EnumerationRepository(
                new SimpleMemCache<>(),
                TicketkaServiceHelper.getApiServicev2(),
                executor);
        // Created last because it takes cardsRepository as a dependency.
        accountRepository = new AccountRepository(
                new SimpleMemCache<>(),
                TicketkaServiceHelper.getApiServicev2(),
                executor,
                cardsRepository);

        RateDialogLogic.countDashboardOpen(this);
    }
}
