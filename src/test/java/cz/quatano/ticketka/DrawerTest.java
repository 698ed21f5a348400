/*
 * Robolectric tests of DrawerActivity and the app-wide flows around it: drawer navigation and back
 * handling, the About screen's push switch, push registration and notifications, the error screen,
 * the rate dialog, the change log and the Google Pay wizard. Robolectric only records started
 * services, so runStartedServices drains that queue and runs each service until it stops itself;
 * tests call it after every step that may start one, such as a start or a switch change. Push
 * state lives both in PrefsUtil (device id, unfinished operation) and in the fake server's
 * subscriber map, and the tests compare the two.
 */
package cz.quatano.ticketka;

import static cz.quatano.ticketka.TestApi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.ErrorActivity;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.firebase.MyFirebaseService;
import cz.quatano.ticketka.firebase.ServerOperation;
import cz.quatano.ticketka.fragment.AboutFragment;
import cz.quatano.ticketka.fragment.ChangeLogDialogFragment;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.GPayFragment;
import cz.quatano.ticketka.fragment.MyCardsFragment;
import cz.quatano.ticketka.fragment.RateDialogFragment;
import cz.quatano.ticketka.fragment.SearchFragment;
import cz.quatano.ticketka.fragment.WelcomeFragment;
import cz.quatano.ticketka.util.PrefsUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public TestApi api = new TestApi();

    /** Runs the services the app has started so far, as Android would, and waits for them. */
    private static void runStartedServices() {
        Intent intent;
        // Loops until the queue is empty, which also runs services started by a service handled
        // earlier in the loop.
        while ((intent = shadowOf(App.instance).getNextStartedService()) != null) {
            try {
                // The class comes from the intent's component, so only explicit intents can be
                // run; a class that is not a Service fails asSubclass.
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(cls, intent).create().get();
                // After start id 1 is delivered, the wait lets the service's work finish with
                // stopSelf before the next intent is taken.
                service.onStartCommand(intent, 0, 1);
                TestApi.await(() -> shadowOf(service).isStoppedBySelf());
            } catch (ClassNotFoundException e) {
                // An unknown class fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view and lets the tap's work run (the debounced click listeners need that too). */
    private static void pickItem(DrawerActivity drawer, int position) {
        drawer.drawerList.performItemClick(null, position, position);
        // Idling runs the work the tap posted, including the fragment switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen frame by frame for a second, so that animations (the drawer's) run. */
    private static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms make about 960 ms, time enough for the drawer's close animation;
        // drawing into a 10 by 10 bitmap drives the animation callbacks.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerOpensEachItemKeepsTheChoiceAndBackClosesItFirst() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<DrawerActivity> controller = TestApi.startWithCardsController("1000000001:1234");
        DrawerActivity drawer = controller.get();
        assertTrue(drawer.getCurrentFragment() instanceof DashboardFragment);

        // Positions: 1 my cards, 2 search in SimpleFragmentActivity, 4 and 5 external web pages, 3
        // about.
        pickItem(drawer, 1);
        assertTrue(drawer.getCurrentFragment() instanceof MyCardsFragment);
        pickItem(drawer, 2);
        Intent search = TestApi.nextStarted(drawer, SimpleFragmentActivity.class);
        assertEquals(SearchFragment.class.getName(), search.getStringExtra("FRAGMENT_CLASS_NAME"));
        pickItem(drawer, 4);
        assertEquals("https://www.voucher-partner.example/vyhledavac-provozoven/akcni-nabidky/",
                shadowOf(drawer).getNextStartedActivity().getDataString());
        pickItem(drawer, 5);
        assertEquals("https://extranet.voucher-partner.example/vernostni-program/",
                shadowOf(drawer).getNextStartedActivity().getDataString());
        pickItem(drawer, 3);
        assertTrue(drawer.getCurrentFragment() instanceof AboutFragment);

        // Recreation keeps selectedPosition 3 and the About fragment, so the choice survives a
        // configuration change.
        controller.recreate();
        drawer = controller.get();
        assertEquals(3, drawer.selectedPosition);
        assertTrue(drawer.getCurrentFragment() instanceof AboutFragment);

        // Opened without animation, the drawer is open at once; the first back only closes it and
        // keeps About.
        drawer.drawerLayout.openDrawer(drawer.drawerList, false);
        drawer.onBackPressed();
        frames(drawer);
        assertFalse(drawer.drawerLayout.isDrawerOpen(drawer.drawerList));
        assertTrue(drawer.getCurrentFragment() instanceof AboutFragment);
        // The second back returns to the dashboard and resets the position to 0.
        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.getCurrentFragment() instanceof DashboardFragment);
        assertEquals(0, drawer.selectedPosition);
    }

    private static AboutFragment openAbout(DrawerActivity drawer) {
        pickItem(drawer, 3);
        return (AboutFragment) drawer.getCurrentFragment();
    }

    @Test
    public void aboutShowsTheVersionOpensTheLogosAndSwitchesPush() {
        // Two cards, so the subscription registered below lists both.
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234", "2000000002:5678");
        // Runs the services the start queued, such as the push registration, before About is
        // opened.
        runStartedServices();
        AboutFragment about = openAbout(drawer);
        View view = about.getView();
        assertEquals("Version 1.4", ((TextView) view.findViewById(R.id.version)).getText().toString());
        click(view.findViewById(R.id.logo_eman));
        assertEquals("http://www.developer.example/", shadowOf(drawer).getNextStartedActivity().getDataString());
        click(view.findViewById(R.id.logo_edenred));
        assertEquals("http://www.partner.example/", shadowOf(drawer).getNextStartedActivity().getDataString());

        SwitchCompat push = view.findViewById(R.id.firebase_enable_swc);
        assertTrue(push.isChecked());
        push.setChecked(false);
        runStartedServices();
        // Turning push off unregisters: the server keeps no subscriber and the stored device id is
        // cleared.
        assertTrue(api.server.subscribers().isEmpty());
        assertNull(PrefsUtil.getPushDeviceId());

        push.setChecked(true);
        runStartedServices();
        // Turning it on registers again under the device id now stored in PrefsUtil, with the
        // messaging token and every stored card in order.
        JsonObject subscriber = api.server.subscribers().get(PrefsUtil.getPushDeviceId());
        assertEquals(FirebaseMessaging.getInstance().getToken(), subscriber.get("pushToken").getAsString());
        assertEquals("[{\"cardNumber\":\"1000000001\"},{\"cardNumber\":\"2000000002\"}]", subscriber.get("cards").toString());
        // A successful operation leaves nothing unfinished.
        assertNull(PrefsUtil.getUnfinishedOperation());

        // opening About again shows the stored setting, on or off, and starts no push operation
        for (boolean enabled : new boolean[] {true, false}) {
            // Each pass sets the switch, runs its service, leaves About and reopens it; the new
            // switch must match the setting and opening must queue no service.
            push.setChecked(enabled);
            runStartedServices();
            drawer.onBackPressed();
            push = openAbout(drawer).getView().findViewById(R.id.firebase_enable_swc);
            assertEquals(enabled, push.isChecked());
            assertNull(shadowOf(App.instance).getNextStartedService());
        }
    }

    /** Starts the app again from the launcher (cards stored, first run done) and runs its start. */
    private static void startAgain() {
        WizardActivity wizard = TestApi.launch();
        TestApi.grantLocation(wizard);
        TestApi.nextStarted(wizard, DrawerActivity.class);
        runStartedServices();
    }

    @Test
    public void aFailedPushOperationIsDoneOnTheNextStart() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        runStartedServices();
        String deviceId = PrefsUtil.getPushDeviceId();
        SwitchCompat push = openAbout(drawer).getView().findViewById(R.id.firebase_enable_swc);

        // With the server failing, the switch's operation is stored as unfinished and the server
        // still keeps the subscriber.
        api.server.setFailing(true);
        push.setChecked(false);
        runStartedServices();
        assertEquals(ServerOperation.UNREGISTER, PrefsUtil.getUnfinishedOperation());
        assertTrue(api.server.subscribers().containsKey(deviceId));
        api.server.setFailing(false);
        // The next start finds the unfinished UNREGISTER and completes it now that the server
        // answers.
        startAgain();
        assertNull(PrefsUtil.getUnfinishedOperation());
        assertTrue(api.server.subscribers().isEmpty());

        api.server.setFailing(true);
        // The same holds for REGISTER; the old switch view still drives the push setting.
        push.setChecked(true);
        runStartedServices();
        assertEquals(ServerOperation.REGISTER, PrefsUtil.getUnfinishedOperation());
        api.server.setFailing(false);
        startAgain();
        assertNull(PrefsUtil.getUnfinishedOperation());
        assertTrue(api.server.subscribers().containsKey(PrefsUtil.getPushDeviceId()));
    }

    /** A push message as Firebase hands it to the app's messaging service. */
    private static void receiveMessage(String cardNumber) {
        // The gcm.notification keys give the notification's title and body; cardNumber is a data
        // extra that reaches the tap intent.
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Balance");
        message.putString("gcm.notification.body", "Your balance has changed.");
        message.putString("cardNumber", cardNumber);
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        // Building the messaging service with the MESSAGING_EVENT intent and starting it delivers
        // the message the way Firebase would.
        Robolectric.buildService(MyFirebaseService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startSyncsTheSubscriptionAndANotificationOpensItsCard() {
        TestApi.startWithCards("1000000001:1234");
        runStartedServices();
        String deviceId = PrefsUtil.getPushDeviceId();
        // The start registered the single card under the stored device id.
        assertEquals(1, api.server.subscribers().get(deviceId).getAsJsonArray("cards").size());
        TestApi.addCard("2000000002", "5678");
        // as the add-card screen does after storing a card
        App.instance.cardsRepository.loadCards();
        startAgain();
        // The device id stays the same; only the subscription's card list grows to two.
        assertEquals(deviceId, PrefsUtil.getPushDeviceId());
        assertEquals(2, api.server.subscribers().get(deviceId).getAsJsonArray("cards").size());

        receiveMessage("2000000002");
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Balance", shadowOf(notification).getContentTitle().toString());
        // The content intent is a PendingIntent; getSavedIntent gives the wrapped intent, which
        // opens the wizard.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, tap).setup().get();
        TestApi.grantLocation(wizard);
        // The wizard passes the card number on to the drawer, whose dashboard selects that card.
        Intent dashboard = TestApi.nextStarted(wizard, DrawerActivity.class);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, dashboard).setup().get();
        DashboardFragment fragment = (DashboardFragment) drawer.getCurrentFragment();
        TestApi.await(() -> fragment.getSelectedCard() != null);
        assertEquals("2000000002", fragment.getSelectedCard().number);
    }

    @Test
    public void withNotificationsOffNothingIsRegisteredOrShown() {
        // With the pushing flag off before the start, no device id is stored, no subscriber is
        // registered and a received message shows no notification.
        App.getPreferences().edit().putBoolean("KEY_PUSHING_ENABLED", false).apply();
        TestApi.startWithCards("1000000001:1234");
        runStartedServices();
        assertNull(PrefsUtil.getPushDeviceId());
        assertTrue(api.server.subscribers().isEmpty());
        receiveMessage("1000000001");
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The app starts while the API fails: the start opens the error screen. */
    private static ErrorActivity startToTheErrorScreen(WizardActivity wizard) {
        // Location is granted first, as in every start; the failing API then sends the wizard to
        // ErrorActivity instead of the drawer.
        TestApi.grantLocation(wizard);
        Intent error = TestApi.nextStarted(wizard, ErrorActivity.class);
        return Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
    }

    @Test
    public void errorScreenBackFinishesTheCallerAndRetryReloadsIt() {
        api.server.setFailing(true);
        WizardActivity first = TestApi.launch();
        ErrorActivity error = startToTheErrorScreen(first);
        assertEquals(App.instance.getString(R.string.error_text_connection),
                ((TextView) error.findViewById(R.id.error_description)).getText().toString());
        error.onBackPressed();
        // Back sets result code 1714, and delivering it to the wizard makes the wizard finish.
        assertEquals(1714, shadowOf(error).getResultCode());
        shadowOf(first).receiveResult(error.getIntent(), 1714, null);
        assertTrue(first.isFinishing());

        WizardActivity second = TestApi.launch();
        error = startToTheErrorScreen(second);
        api.server.setFailing(false);
        click(error.findViewById(R.id.retry));
        // Retry sets result code 898, which makes the waiting wizard load again and reach
        // WelcomeFragment now that the server works.
        assertEquals(898, shadowOf(error).getResultCode());
        shadowOf(second).receiveResult(error.getIntent(), 898, null);
        TestApi.await(() -> second.getCurrentFragment() instanceof WelcomeFragment);
    }

    private static SharedPreferences ratePrefs() {
        return App.instance.getSharedPreferences("ratePrefs", 0);
    }

    /** The rate dialog the screen shows, or null. */
    private static AlertDialog rateDialog(DrawerActivity drawer) {
        // Only fragments attached to the activity's own manager are searched; the first
        // RateDialogFragment found gives the dialog.
        for (Fragment fragment : drawer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateDialogFragment) {
                return (AlertDialog) ((RateDialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    /** The user leaves the screen and comes back to it; gives the rate dialog this shows, or null. */
    private static AlertDialog comeBack(ActivityController<DrawerActivity> controller) {
        // Pausing and resuming counts as coming back to the screen; idle lets a dialog fragment
        // commit before the search.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return rateDialog(controller.get());
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void rateDialogStagesByStartsAndDaysAndYesOpensTheStoreApp() {
        // With the opened count at 9 the start shows no dialog; raised to 10, the next resume
        // shows the first stage.
        ratePrefs().edit().putInt("DASHBOARD_OPENED_COUNT", 9).commit();
        ActivityController<DrawerActivity> controller = TestApi.startWithCardsController("1000000001:1234");
        assertNull(rateDialog(controller.get()));

        ratePrefs().edit().putInt("DASHBOARD_OPENED_COUNT", 10).commit();
        AlertDialog first = comeBack(controller);
        assertEquals("Later", button(first, AlertDialog.BUTTON_NEGATIVE));
        // Later postpones the dialog, so the very next return shows nothing.
        click(first.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(comeBack(controller));

        long day = 24 * 3600 * 1000L;
        // Moving the first-opened time back 7 days brings the second stage, again with Later.
        ratePrefs().edit().putLong("APP_FIRST_OPENED", System.currentTimeMillis() - 7 * day).commit();
        AlertDialog second = comeBack(controller);
        assertEquals("Later", button(second, AlertDialog.BUTTON_NEGATIVE));
        click(second.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(comeBack(controller));

        // At 14 days the last stage offers No instead of Later.
        ratePrefs().edit().putLong("APP_FIRST_OPENED", System.currentTimeMillis() - 14 * day).commit();
        AlertDialog last = comeBack(controller);
        assertEquals("No", button(last, AlertDialog.BUTTON_NEGATIVE));
        // With the store app installed, yes opens the app's page in it
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cz.quatano.ticketka"));
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        playStore.activityInfo.applicationInfo = new ApplicationInfo();
        playStore.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registering an activity of the store package for the market intent makes yes open the
        // app's page there, with the component in that package.
        shadowOf(App.instance.getPackageManager()).addResolveInfoForIntent(store, playStore);
        click(last.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.android.vending", started.getComponent().getPackageName());
        assertEquals(store.getData(), started.getData());
        // After yes the next return shows no dialog.
        assertNull(comeBack(controller));
    }

    private static boolean showsChangeLog(DrawerActivity drawer) {
        Fragment dashboard = drawer.getCurrentFragment();
        // The change log dialog is a child fragment of the dashboard, so the dashboard's child
        // manager is searched.
        for (Fragment fragment : dashboard.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ChangeLogDialogFragment) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void changeLogShowsOnceAfterAnUpdate() {
        // An earlier version showed its change log
        SharedPreferences changeLog = App.instance.getSharedPreferences("changeLogDialogPrefs", 0);
        changeLog.edit().putString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", "1.3").commit();
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        assertTrue(showsChangeLog(drawer));
        // Showing it stores the current version 1.4, so the same version does not show it again.
        assertEquals("1.4", changeLog.getString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", null));

        pickItem(drawer, 1);
        // Reopening the dashboard creates a new fragment, which finds the stored version and shows
        // no change log.
        pickItem(drawer, 0);
        assertTrue(drawer.getCurrentFragment() instanceof DashboardFragment);
        assertFalse(showsChangeLog(drawer));
    }

    @Test
    public void googlePayWizardOpensOnDevicesWithNfcUntilSkipped() {
        // NFC reported as present makes the drawer start the Google Pay wizard in
        // SimpleFragmentActivity.
        shadowOf(App.instance.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        Intent wizard = TestApi.nextStarted(drawer, SimpleFragmentActivity.class);
        assertEquals(GPayFragment.class.getName(), wizard.getStringExtra("FRAGMENT_CLASS_NAME"));
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, wizard).setup().get();

        click(screen.findViewById(R.id.googlePayButton));
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.walletnfcrel",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // Skip finishes the screen and sets GPAY_WIZZARD_SHOWN, so a new drawer from the same
        // intent starts no wizard.
        click(screen.findViewById(R.id.skipButton));
        assertTrue(screen.isFinishing());
        assertTrue(App.getPreferences().getBoolean("GPAY_WIZZARD_SHOWN", false));
        DrawerActivity again = Robolectric.buildActivity(DrawerActivity.class, drawer.getIntent()).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
