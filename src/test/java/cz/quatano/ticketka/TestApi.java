/*
 * A JUnit rule plus static helpers that drive the app under Robolectric. before() clears statics
 * left over from the previous test's application and starts the ApiServer, and after() waits for
 * the app's executor and AsyncTask's pool to drain, idles the main looper, stops the server and
 * resets ProcessLifecycleOwner. The helpers are called in a fixed order: launch makes
 * WizardActivity request permissions, grantLocation answers that request, nextStarted picks up the
 * activity the start goes on to, and startWithCardsController builds that activity after storing
 * cards through addCard. All waiting goes through await, which runs the main looper on the test
 * thread until a condition holds or ten seconds pass.
 */
package cz.quatano.ticketka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.ShopsContainerFragment;
import cz.quatano.ticketka.fragment.dialog.permission.PermissionDialogFragment;
import cz.quatano.ticketka.loader.AddCardDownloadBalanceLoader;
import cz.quatano.ticketka.model.CardData;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.api.WalletType;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.api.ApiServer;

/**
 * Test helpers: the API stand-in on the port of the api_base_url setting, for each test, and waits
 * for values that the app delivers through the main looper.
 */
public class TestApi extends ExternalResource {
    /**
     * Created in before() and stopped in after(), inside finally, so it is stopped even when
     * waiting for the executors times out.
     */
    public ApiServer server;

    @Override
    protected void before() {
        // statics that would outlive the application of an earlier test
        App.preferences = null;
        PermissionDialogFragment.bus = null;
        DashboardFragment.bus = null;
        ShopsContainerFragment.bus = null;
        // Android creates the manifest's providers as the process starts; Robolectric only on use
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "cz.quatano.ticketka.lifecycle-process");
        server = ApiServer.start(Uri.parse(App.instance.getString(R.string.api_base_url)).getPort());
    }

    @Override
    protected void after() {
        // runs what is still queued, e.g. ButterKnife's re-enabling of clicks (a static flag), and
        // lets the app's background work end, so none of it reaches the next test's application
        try {
            // Both casts require these executors to be ThreadPoolExecutors; any other type throws
            // ClassCastException here, and finally still runs.
            ThreadPoolExecutor app = (ThreadPoolExecutor) App.instance.executor;
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Both the active count and the queue must be zero. Checking only the queue would miss
            // a task that a worker has already taken. Past ten seconds await throws
            // AssertionError.
            await(() -> app.getActiveCount() == 0 && app.getQueue().isEmpty()
                    && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            // One more idle runs on the main thread what the finished background tasks posted to
            // it.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
            leaveForeground();
        }
    }

    /**
     * ProcessLifecycleOwner is a static that outlives the test's application: the app leaves the
     * foreground, and its observers go, as if the process ended.
     */
    private static void leaveForeground() {
        try {
            Object owner = ProcessLifecycleOwner.get();
            for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
                // With both counters at zero, the next activity start counts as the first, so the
                // owner dispatches its start and resume events again.
                Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
                field.setAccessible(true);
                field.setInt(owner, 0);
            }
            for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
                // The owner re-sends ON_START and ON_RESUME only while these flags say stop and
                // pause were sent, so they are set to true together with the zeroed counters.
                Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
                field.setAccessible(true);
                field.setBoolean(owner, true);
            }
            LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
            // CREATED is the state after ON_STOP, which matches the flags just set. The registry
            // passes the backward events on to the observers it still holds.
            registry.setCurrentState(Lifecycle.State.CREATED);
            // LifecycleRegistry has no public way to list its observers, so its private map is
            // read. The keys are collected first and then removed, so that observers from the old
            // application get no events from the next test's application.
            Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
            map.setAccessible(true);
            List<LifecycleObserver> observers = new ArrayList<>();
            for (Object entry : (Iterable<?>) map.get(registry)) {
                observers.add((LifecycleObserver) ((Map.Entry<?, ?>) entry).getKey());
            }
            observers.forEach(registry::removeObserver);
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found fails the test, rather than leaving the owner in the
            // previous test's state.
            throw new AssertionError(e);
        }
    }

    /** Starts the app as its launcher icon does. */
    public static WizardActivity launch() {
        return Robolectric.buildActivity(WizardActivity.class, launchIntent()).setup().get();
    }

    /** The intent of the app's launcher icon. */
    public static Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.instance, WizardActivity.class);
    }

    /** The user allows the permissions that the start asks for. */
    public static void grantLocation(WizardActivity activity) {
        // Grants exactly what the last request asked for, so it must come after launch. If no
        // request was made, getLastRequestedPermission gives null and this line throws
        // NullPointerException.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(App.instance).grantPermissions(permissions);
        // An int array is all zeros when created, and 0 is PERMISSION_GRANTED, so every permission
        // reads as granted.
        activity.onRequestPermissionsResult(68, permissions, new int[permissions.length]);
    }

    /**
     * Stores a card as the add-card screen does: the card type whose pattern matches the number
     * (the last one, of the card types loaded from the API) gives its dual flag and wallet names;
     * its balance comes from the API.
     */
    public static AddCardDownloadBalanceLoader.AddCardResult addCard(String number, String pan) {
        Enumeration enumeration = App.instance.enumerationRepository.enumeration;
        // Uses the card types the app has already loaded. Otherwise it asks the repository to load
        // them and waits up to ten seconds for the LiveData.
        if (enumeration == null) {
            enumeration = awaitValue(App.instance.enumerationRepository.loadEnumerations());
        }
        Enumeration.Card type = null;
        // There is no break, so every card type is tried and the last match wins. Pattern.matches
        // requires the whole number to match. If nothing matches, type stays null and the next
        // line throws NullPointerException.
        for (Enumeration.Card card : enumeration.cards) {
            if (Pattern.matches(card.regex, number)) {
                type = card;
            }
        }
        List<WalletType> wallets = Arrays.asList(type.wallets);
        // A bare FragmentActivity gives the loader a context without starting any of the app's own
        // screens.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // Each wallet name is set only when the card type lists that wallet, otherwise null. A
        // type with both MAIN and FREETIME gets both names.
        bundle.putParcelable("KEY_CARD_DATA", new CardData(number, pan, type.isDualWallet,
                wallets.contains(WalletType.MAIN) ? WalletType.MAIN.name() : null,
                wallets.contains(WalletType.FREETIME) ? WalletType.FREETIME.name() : null));
        // load() runs on the test thread, without a loader manager, and returns its result
        // directly.
        return new AddCardDownloadBalanceLoader(activity, bundle).load();
    }

    /** The number of cards stored. */
    public static int storedCards() {
        // try-with-resources closes the cursor. A null cursor from query would throw
        // NullPointerException at getCount.
        try (Cursor cards = App.instance.getContentResolver().query(TicketkaContentProvider.getContentUri("cards"),
                null, null, null, null)) {
            return cards.getCount();
        }
    }

    /** The device knows this as its last location. */
    public static void setLastLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * A user who finished the first run with these cards ("number:pan") starts the app: the start
     * goes on to DrawerActivity, which is returned.
     */
    public static DrawerActivity startWithCards(String... cards) {
        return startWithCardsController(cards).get();
    }

    /** As startWithCards, giving the DrawerActivity's controller (to pause, recreate... it). */
    public static ActivityController<DrawerActivity> startWithCardsController(String... cards) {
        for (String card : cards) {
            // Each entry needs a colon, or index 1 throws ArrayIndexOutOfBoundsException. In
            // "a:b:c" the pan is "b" and anything after the second colon is dropped.
            addCard(card.split(":")[0], card.split(":")[1]);
        }
        // Marks the first run as done, so the start goes on to DrawerActivity. apply() updates the
        // in-memory preferences at once, before launch reads them.
        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();
        WizardActivity wizard = launch();
        grantLocation(wizard);
        // Robolectric records the activities an activity starts but does not create them, so the
        // intent is taken from the shadow and built here with setup().
        Intent intent = nextStarted(wizard, DrawerActivity.class);
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        // Idles once more so that anything the drawer posted during setup has run before the test
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    /** Waits for the activity to start one of the given class, and gives its intent. */
    public static Intent nextStarted(android.app.Activity activity, Class<?> started) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            // Drains the shadow's queue of started intents. Intents for other classes are consumed
            // and lost, so a later nextStarted cannot find them.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        // Uses a wall-clock deadline because background threads do real work. The 10 ms sleep
        // gives them time between idles. The condition is checked before the first idle, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap on a view; the looper then runs, so the click debouncing of the bound views ends. */
    public static void click(android.view.View view) {
        view.performClick();
        idle();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Store names in array order, for comparing with an expected list.
     */
    public static List<String> names(cz.quatano.ticketka.model.api.StoreTO[] stores) {
        return Arrays.stream(stores).map(store -> store.name).collect(java.util.stream.Collectors.toList());
    }

    public static String text(android.view.View parent, int id) {
        // Throws NullPointerException if no view with that id is under parent, and
        // ClassCastException if the view is not a TextView.
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T> T awaitValue(LiveData<?> liveData) {
        await(() -> liveData.getValue() != null);
        return (T) liveData.getValue();
    }
}
