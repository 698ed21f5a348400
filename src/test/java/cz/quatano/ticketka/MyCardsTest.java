/*
 * Tests the My cards screen of DrawerActivity against the TestApi server: listing stored cards
 * with balances and wallets, refreshing balances into the content provider, error and retry
 * through ErrorActivity, swipe to delete, adding a card, the empty state and recreation. Cards are
 * stored through TestApi before the drawer starts, and openMyCards clicks the drawer item and
 * waits until the fragment's cards field is filled. Refreshes are checked through the
 * last_update_timestamp column read straight from the provider, and awaitTasks queues a marker
 * behind the serial AsyncTask executor so earlier tasks have finished before results are read.
 */
package cz.quatano.ticketka;

import static cz.quatano.ticketka.TestApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.ErrorActivity;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.fragment.AddCardFragment;
import cz.quatano.ticketka.fragment.MyCardsFragment;
import cz.quatano.ticketka.model.db.CardDB;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {
    @Rule
    public TestApi api = new TestApi();

    /** Opens My cards from the drawer and waits for its list. */
    private static MyCardsFragment openMyCards(DrawerActivity drawer) {
        // Position and id 1 select My cards; no row view is passed.
        drawer.drawerList.performItemClick(null, 1, 1);
        TestApi.await(() -> drawer.getCurrentFragment() instanceof MyCardsFragment
                && ((MyCardsFragment) drawer.getCurrentFragment()).cards != null);
        return (MyCardsFragment) drawer.getCurrentFragment();
    }

    private static ListView list(MyCardsFragment fragment) {
        return fragment.requireView().findViewById(R.id.list);
    }

    private static View row(MyCardsFragment fragment, int position) {
        // Asks the adapter for a new row view instead of a laid-out child, so any row can be read
        // without layout or scrolling.
        return list(fragment).getAdapter().getView(position, null, list(fragment));
    }

    private static long storedUpdateTime() {
        try (android.database.Cursor cursor = App.instance.getContentResolver().query(
                TicketkaContentProvider.getContentUri("cards"), null, null, null, null)) {
            // Only the first stored card's time is read, which is why the tests calling this store
            // a single card.
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("last_update_timestamp"));
        }
    }

    /** Waits for the AsyncTasks started so far, which run one after another, and their results. */
    private static void awaitTasks() {
        boolean[] done = new boolean[1];
        // SERIAL_EXECUTOR runs tasks in order, so the marker runs only after every task queued
        // before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        TestApi.await(() -> done[0]);
        // idle() then delivers the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsStoredCardsWithLogoNameNumberAndBothWallets() {
        TestApi.addCard("2000000002", "5678");
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        MyCardsFragment fragment = openMyCards(drawer);

        // One row more than the two stored cards, as in recreatedScreenShowsItsSavedList where one
        // card gives two.
        assertEquals(3, list(fragment).getAdapter().getCount());
        // The dual card, stored first, is row 0 and shows both wallet values.
        View dual = row(fragment, 0);
        assertEquals("Edenred Card", text(dual, R.id.card_name));
        assertEquals(View.VISIBLE, dual.findViewById(R.id.container_wallets).getVisibility());
        assertTrue(text(dual, R.id.textView_first_wallet_value).startsWith("830.00"));
        assertTrue(text(dual, R.id.textView_second_wallet_value).startsWith("2400.00"));
        ImageView logo = dual.findViewById(R.id.card_logo);
        TestApi.await(() -> logo.getDrawable() != null);
        // The logo is kept as a file whose path is stored on the card.
        assertTrue(new File(fragment.cards.get(0).iconPath).exists());
        View single = row(fragment, 1);
        assertEquals("1000000001", text(single, R.id.card_number));
        // The PAN is shown masked, keeping its first six digits and the four typed by the user.
        assertEquals("5173 40** **** 1234", text(single, R.id.card_pan_number));
        assertEquals(View.GONE, single.findViewById(R.id.container_wallets).getVisibility());
        assertTrue(text(single, R.id.card_balance).startsWith("1250.50"));
    }

    @Test
    public void refreshesBalancesAfterLoadingAndOnPullAndRetriesWhenUnreachable() {
        ActivityController<DrawerActivity> controller = TestApi.startWithCardsController("1000000001:1234");
        awaitTasks();
        long before = storedUpdateTime();
        // a pull while the first load of the list is still running (held here by a transaction)
        SQLiteDatabase database;
        try (ContentProviderClient client = App.instance.getContentResolver()
                .acquireContentProviderClient(TicketkaContentProvider.AUTHORITY)) {
            // The provider's own helper gives the same database the loads use, so the transaction
            // holds them up.
            database = ((TicketkaContentProvider) client.getLocalContentProvider()).helper.getWritableDatabase();
        }
        database.beginTransaction();
        controller.get().drawerList.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((MyCardsFragment) controller.get().getCurrentFragment()).onRefresh();
        // Ending without setTransactionSuccessful rolls back, but nothing was written inside; it
        // only releases the database.
        database.endTransaction();
        MyCardsFragment fragment = openMyCards(controller.get());
        awaitTasks();
        long refreshed = storedUpdateTime();
        // The timestamp must grow, and the fragment's card must carry the same value as the
        // database.
        assertTrue(refreshed > before);
        assertEquals(refreshed, fragment.cards.get(0).lastBalanceUpdate);

        // While the server fails, a refresh starts ErrorActivity and leaves the stored timestamp
        // unchanged.
        api.server.setFailing(true);
        fragment.onRefresh();
        Intent error = TestApi.nextStarted(controller.get(), ErrorActivity.class);
        awaitTasks();
        assertEquals(refreshed, storedUpdateTime());

        api.server.setFailing(false);
        ArrayList<CardDB> shown = fragment.cards;
        ErrorActivity errorActivity = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        // The drawer is paused and stopped as if covered by ErrorActivity, so its restart later
        // triggers the reload.
        controller.pause().stop();
        errorActivity.findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the retry's result code back to the drawer, which must reload: a new cards list
        // and a later timestamp.
        shadowOf(controller.get()).receiveResult(error, shadowOf(errorActivity).getResultCode(), null);
        controller.restart().resume();
        awaitTasks();
        // The fragment replaces its list on reload, so a different object shows that a new load
        // happened.
        assertNotSame(shown, fragment.cards);
        assertTrue(storedUpdateTime() > refreshed);
    }

    // in the graphics mode of the README's start, where texts have their real widths
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardWithFailedBalanceExplainsTheError() {
        TestApi.addCard("1000000001", "1234");
        ContentValues wrongPan = new ContentValues();
        wrongPan.put("pin", "9999");
        // Overwrites the PAN of every stored card with one the API refuses, so the balance load
        // fails with an authentication error.
        App.instance.getContentResolver().update(TicketkaContentProvider.getContentUri("cards"), wrongPan, null, null);
        DrawerActivity drawer = TestApi.startWithCards();
        MyCardsFragment fragment = openMyCards(drawer);
        TestApi.await(() -> fragment.cards.get(0).lastBalanceUpdateError != null);

        View card = row(fragment, 0);
        assertEquals(drawer.getString(R.string.card_balance_not_available), text(card, R.id.card_balance));
        assertEquals(View.VISIBLE, card.findViewById(R.id.info).getVisibility());
        card.findViewById(R.id.info).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(drawer.getString(R.string.api_error_authentification), message.getText().toString());
        // the card's number keeps one line beside the message
        TestApi.await(() -> list(fragment).getChildCount() > 0 && list(fragment).getChildAt(0).getWidth() > 0);
        TextView number = list(fragment).getChildAt(0).findViewById(R.id.card_number);
        assertEquals(1, number.getLineCount());
    }

    @Test
    public void swipingTheLastCardAwayDeletesItAndOpensTheTutorial() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        MyCardsFragment fragment = openMyCards(drawer);
        ListView list = list(fragment);
        TestApi.await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        swipe(list, row);

        // Deleting the last card replaces the drawer with the add-card screen in tutorial mode.
        Intent tutorial = TestApi.nextStarted(drawer, SimpleFragmentActivity.class);
        assertEquals(AddCardFragment.class.getName(), tutorial.getStringExtra("FRAGMENT_CLASS_NAME"));
        assertTrue(tutorial.getBundleExtra("FRAGMENT_ARGS").getBoolean("IS_TUTORIAL"));
        assertTrue(drawer.isFinishing());
        assertEquals(0, TestApi.storedCards());
    }

    /** A finger drags the row from a quarter of the list's width to its right edge. */
    private static void swipe(ListView list, View row) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // y is the row's vertical middle in screen coordinates.
        float y = at[1] + row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events 20 ms apart: down at 0.25 of the width, each step 0.075 further, up at
            // 0.25 + 10 × 0.075 = 1.0, the right edge.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, at[0] + list.getWidth() * (0.25f + i * 0.075f), y, 0);
            // Points are built in screen space, then shifted into the list's own coordinates, as
            // dispatchTouchEvent expects.
            event.offsetLocation(-at[0], -at[1]);
            list.dispatchTouchEvent(event);
        }
        // Two seconds of looper time let the dismiss animation and its delayed callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // Issue 4, job 4: a card added outside the tutorial
    @Test
    public void addButtonAddsADualCardThroughTheApiAndTheListShowsItOnReturn() {
        ActivityController<DrawerActivity> controller = TestApi.startWithCardsController("1000000001:1234");
        MyCardsFragment fragment = openMyCards(controller.get());
        fragment.requireView().findViewById(R.id.add_cards).performClick();
        Intent intent = TestApi.nextStarted(controller.get(), SimpleFragmentActivity.class);
        SimpleFragmentActivity add = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // The drawer is stopped while the add screen is in front; its restart below makes the
        // fragment reload.
        controller.pause().stop();

        AddCardFragment adding = (AddCardFragment) add.getCurrentFragment();
        assertFalse(adding.isTutorial);
        // Outside the tutorial there is one card form and no button to add another row; save
        // submits it directly.
        assertEquals(View.GONE, add.findViewById(R.id.add_card).getVisibility());
        ((EditText) add.findViewById(R.id.card_number_input)).setText("2000000002");
        ((EditText) add.findViewById(R.id.card_pin_input)).setText("5678");
        add.findViewById(R.id.save).performClick();
        TestApi.await(add::isFinishing);
        try (Cursor card = App.instance.getContentResolver().query(TicketkaContentProvider.getContentUri("cards"),
                null, "number = ?", new String[]{"2000000002"}, null)) {
            assertTrue(card.moveToFirst());
            // The API answers this card as dual-wallet, and both balances are stored with it.
            assertEquals(1, card.getInt(card.getColumnIndex("is_dual_wallet")));
            assertEquals(830f, card.getFloat(card.getColumnIndex("last_balance")), 0.001);
            assertEquals(2400f, card.getFloat(card.getColumnIndex("last_free_time_wallet_balance")), 0.001);
        }

        controller.restart().resume();
        TestApi.await(() -> fragment.cards.size() == 2);
        View dual = row(fragment, 1);
        assertEquals("2000000002", text(dual, R.id.card_number));
        assertEquals(View.VISIBLE, dual.findViewById(R.id.container_wallets).getVisibility());
        assertTrue(text(dual, R.id.textView_first_wallet_value).startsWith("830.00"));
        assertTrue(text(dual, R.id.textView_second_wallet_value).startsWith("2400.00"));
    }

    @Test
    public void withoutCardsTheScreenShowsTheEmptyText() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        // Cards are deleted after the start, so the load on opening My cards finds none.
        App.instance.getContentResolver().delete(TicketkaContentProvider.getContentUri("cards"), null, null);
        MyCardsFragment fragment = openMyCards(drawer);

        assertEquals(0, list(fragment).getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.list_empty_view).getVisibility());
        assertEquals(drawer.getString(R.string.my_cards_empty), text(fragment.requireView(), R.id.list_empty_view));
    }

    @Test
    public void swipingOneOfTwoCardsKeepsTheOtherListed() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234", "8000000004:4321");
        MyCardsFragment fragment = openMyCards(drawer);
        ListView list = list(fragment);
        TestApi.await(() -> list.getChildCount() > 1);
        swipe(list, list.getChildAt(0));

        // Deletion finishes asynchronously; afterwards the other card stays listed and the drawer
        // isn't finished.
        TestApi.await(() -> TestApi.storedCards() == 1);
        assertEquals(1, fragment.cards.size());
        assertEquals("8000000004", fragment.cards.get(0).number);
        assertFalse(drawer.isFinishing());
    }

    @Test
    public void recreatedScreenShowsItsSavedList() {
        ActivityController<DrawerActivity> controller = TestApi.startWithCardsController("1000000001:1234");
        openMyCards(controller.get());
        // After recreation the fragment's list comes from saved state, and the empty view holds
        // the swipe hint while a card is listed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        MyCardsFragment fragment = (MyCardsFragment) controller.get().getCurrentFragment();
        assertEquals("1000000001", fragment.cards.get(0).number);
        assertEquals(2, list(fragment).getAdapter().getCount());
        assertEquals(controller.get().getString(R.string.text_swipe_to_delete), text(fragment.requireView(), R.id.list_empty_view));
    }
}
