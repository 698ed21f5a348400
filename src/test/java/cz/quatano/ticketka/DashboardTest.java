/*
 * Robolectric tests that drive the dashboard inside DrawerActivity against the fake server of the
 * TestApi rule. They cover the wallet pager, refresh and its error display, hiding cards, the
 * promo banner, push links and the payment history screen. Each test first stores cards through
 * TestApi.addCard, the content provider or start, then builds the drawer and waits until
 * DashboardFragment has selected a card, because cards load asynchronously. The private helpers
 * keep no state: they read the current fragment, pager adapter and views of the given drawer on
 * every call, so they stay valid after the drawer swaps its fragment.
 */
package cz.quatano.ticketka;

import static cz.quatano.ticketka.TestApi.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cz.quatano.ticketka.TestApi.click;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.adapter.DashboardCardsAdapter;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.fragment.CashBackDialog;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.PaymentHistoryFragment;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.CardVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The rule supplies api.server, whose failing flag several tests switch on and off between
     * steps; JUnit creates a new instance per test, so each test gets a fresh rule.
     */
    @Rule
    public TestApi api = new TestApi();

    /**
     * Valid only while the drawer shows the dashboard; after switching to another drawer item the
     * cast fails.
     */
    private static DashboardFragment dashboard(DrawerActivity drawer) {
        return (DashboardFragment) drawer.getCurrentFragment();
    }

    private static String text(DrawerActivity drawer, int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter anew on each call, so after the dashboard is opened again it returns the
     * new pager's adapter.
     */
    private static DashboardCardsAdapter pages(DrawerActivity drawer) {
        return (DashboardCardsAdapter) ((ViewPager) drawer.findViewById(R.id.view_pager)).getAdapter();
    }

    /** The user swipes the pager to the page; the dashboard shows its card. */
    private static CardVO swipeTo(DrawerActivity drawer, int page) {
        ((ViewPager) drawer.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Compares references, so the wait ends only when the fragment has selected exactly the
        // CardVO object the adapter holds at that page; setCurrentItem alone does not guarantee
        // the selection has followed yet.
        TestApi.await(() -> dashboard(drawer).getSelectedCard() == pages(drawer).cards.get(page));
        return dashboard(drawer).getSelectedCard();
    }

    /** A card stored earlier (e.g. before the server changed its PAN or status). */
    private static void storedCard(String number, String pan) {
        // Writes the row straight through the content provider with no balance call, so the server
        // never checks the PAN; with only a main wallet name the row gives a single wallet page.
        ContentValues values = new ContentValues();
        values.put("number", number);
        // The PAN goes into the pin column, which the repository reads back as CardVO.pan.
        values.put("pin", pan);
        values.put("last_balance", 100.0f);
        values.put("main_wallet_name", "MAIN");
        App.instance.getContentResolver().insert(TicketkaContentProvider.getContentUri("cards"), values);
    }

    /** The app started from the launcher with these extras ("key", "value", ...), as a tapped push does. */
    private static DrawerActivity launchWith(String... extras) {
        // setup() runs create, start and resume, so the dashboard fragment already exists when the
        // wait begins.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, drawerIntent(extras)).setup().get();
        TestApi.await(() -> dashboard(drawer).getSelectedCard() != null);
        return drawer;
    }

    /** Starts the app from the launcher with these extras: the intent that opens the dashboard. */
    private static Intent drawerIntent(String... extras) {
        // With the first run marked done, the wizard hands over to DrawerActivity, which
        // nextStarted below expects.
        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();
        Intent intent = TestApi.launchIntent();
        // Extras come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The returned intent is what the wizard starts after location is granted, so the drawer
        // sees only the extras the wizard passes on.
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
        TestApi.grantLocation(wizard);
        return TestApi.nextStarted(wizard, DrawerActivity.class);
    }

    private static DrawerActivity start(String... cards) {
        // Each "number:pan" string becomes a stored card; called with none, the test relies on a
        // card stored beforehand.
        DrawerActivity drawer = TestApi.startWithCards(cards);
        TestApi.await(() -> dashboard(drawer).getSelectedCard() != null);
        return drawer;
    }

    private static PaymentHistoryFragment openHistory(DrawerActivity drawer) {
        // Returns the fragment current right after the click; the history still loads afterwards,
        // so callers wait for the list or the error view.
        click(drawer.findViewById(R.id.transaction_history));
        return (PaymentHistoryFragment) drawer.getCurrentFragment();
    }

    @Test
    public void pagerShowsEachWalletWithItsBalanceAndKeepsThePage() {
        // Added before start, so this dual card's two wallets come before the card passed to start
        // in the pager.
        TestApi.addCard("2000000002", "5678");
        DrawerActivity drawer = start("1000000001:1234");
        ViewPager pager = drawer.findViewById(R.id.view_pager);

        // special offers, loyalty programme (a paid card exists), then the wallets; the first card is shown
        assertEquals(5, pages(drawer).getCount());
        // Index 2 is the first wallet page, after the two offer pages.
        assertEquals(2, pager.getCurrentItem());
        CardVO card = dashboard(drawer).getSelectedCard();
        assertEquals("830.00 Kč", text(drawer, R.id.card_balance));
        assertEquals("Edenred Card", text(drawer, R.id.textView_cardName));
        // Only the HH:mm suffix is compared, so the assertion does not depend on the wording
        // before the time.
        assertTrue(text(drawer, R.id.last_balance_update).endsWith(new SimpleDateFormat("HH:mm").format(new Date(card.lastBalanceUpdate))));
        View page = pager.getChildAt(0);
        assertEquals("Edenred Card", ((TextView) page.findViewById(R.id.card_name)).getText().toString());
        assertTrue(((ImageView) page.findViewById(R.id.card_logo)).getDrawable() != null);
        assertEquals(WalletType.FREETIME, swipeTo(drawer, 3).type);
        assertEquals("2400.00 Kč", text(drawer, R.id.card_balance));
        assertEquals("1000000001", swipeTo(drawer, 4).number);
        assertEquals("1250.50 Kč", text(drawer, R.id.card_balance));

        // my cards, then the dashboard again: the same page
        drawer.drawerList.performItemClick(null, 1, 1);
        idle();
        drawer.drawerList.performItemClick(null, 0, 0);
        TestApi.await(() -> dashboard(drawer).getSelectedCard() != null);
        // The view is looked up again because the old pager belonged to the replaced fragment;
        // page 4 shows the last page was remembered.
        assertEquals(4, ((ViewPager) drawer.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("1000000001", dashboard(drawer).getSelectedCard().number);
    }

    // in the graphics mode of the README's start, where texts have their real widths
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshUpdatesTheSelectedCardAndARefusedCardShowsTheError() {
        // Stored with a PAN the fake server refuses, so only the later refresh of this card fails.
        storedCard("2000000002", "0000");
        DrawerActivity drawer = start("1000000001:1234");
        CardVO card = swipeTo(drawer, 3);
        // Kept so the refresh can be detected by a strictly newer update time on the same CardVO
        // object.
        long before = card.lastBalanceUpdate;

        click(drawer.findViewById(R.id.refresh));
        TestApi.await(() -> card.lastBalanceUpdate > before);
        assertEquals("1250.50 Kč", text(drawer, R.id.card_balance));

        // the server refuses the PAN of the other card: its balance is not available, the info tells why
        swipeTo(drawer, 2);
        click(drawer.findViewById(R.id.refresh));
        TestApi.await(() -> drawer.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertEquals(App.instance.getString(R.string.card_balance_not_available), text(drawer, R.id.card_balance));
        // the message ends before the buttons beside it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // With native graphics the balance text has its real width, so this proves it does not
        // overlap the info button.
        assertTrue(drawer.findViewById(R.id.card_balance).getRight() <= drawer.findViewById(R.id.info).getLeft());
        click(drawer.findViewById(R.id.info));
        // The info click shows a platform dialog whose android.R.id.message view holds the error
        // text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(App.instance.getString(R.string.api_error_authentification), message.getText().toString());
    }

    @Test
    public void hidingAnEmptyCardAsksThenDropsItsPage() {
        // a card hidden earlier whose balance the server no longer gives stays hidden
        ContentValues hidden = new ContentValues();
        hidden.put("number", "9000000009");
        hidden.put("pin", "1234");
        hidden.put("main_wallet_name", "MAIN");
        hidden.put("hidden", 1);
        // Inserted with hidden set to 1, so it gets no pager page and the counts below include
        // only the two started cards.
        App.instance.getContentResolver().insert(TicketkaContentProvider.getContentUri("cards"), hidden);
        DrawerActivity drawer = start("1000000001:1234", "8000000004:4321");
        // The first wallet has money, so hiding is offered only on the empty card at page 3.
        assertEquals(View.GONE, drawer.findViewById(R.id.hide_card).getVisibility());
        assertEquals("8000000004", swipeTo(drawer, 3).number);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.hide_card).getVisibility());

        click(drawer.findViewById(R.id.hide_card));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // Four pages drop to three: the two offer pages and the remaining wallet, which becomes
        // the selection.
        TestApi.await(() -> pages(drawer).getCount() == 3);
        assertEquals("1000000001", dashboard(drawer).getSelectedCard().number);
    }

    @Test
    public void promoBannerOpensThePromoLinkAndWithoutOneGooglePay() {
        // NFC is reported so the wallet app can be offered; while the server answers a promo, the
        // banner shows the promo instead.
        shadowOf(App.instance.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        DrawerActivity drawer = start("1000000001:1234");
        // promoActionItem is set once the promo answer arrives, so the banner is checked only
        // after that.
        TestApi.await(() -> dashboard(drawer).promoActionItem != null);
        View banner = drawer.findViewById(R.id.gpayBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Add your card to Google Pay and pay with your phone.", text(drawer, R.id.gPayTextView2));
        click(banner);
        assertEquals("https://promo.example/google-pay", shadowOf(drawer).getNextStartedActivity().getDataString());

        // no promo answered (the server fails) on this phone with NFC: the dashboard opened again shows Google Pay
        api.server.setFailing(true);
        // Reopening the dashboard through the drawer makes it ask for the promo again, now against
        // the failing server.
        drawer.drawerList.performItemClick(null, 1, 1);
        idle();
        drawer.drawerList.performItemClick(null, 0, 0);
        TestApi.await(() -> text(drawer, R.id.gPayTextView2).equals("Google Pay"));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.gpayBanner).getVisibility());
        click(drawer.findViewById(R.id.gpayBanner));
        // Without a promo the banner opens a link naming the wallet app's package.
        assertTrue(shadowOf(drawer).getNextStartedActivity().getDataString().contains("com.google.android.apps.walletnfcrel"));
    }

    @Test
    public void linkOfAPushOpensItsStoreOnTheCardItNames() {
        TestApi.addCard("1000000001", "1234");
        TestApi.addCard("8000000004", "4321");
        // Both extras travel through the wizard to the drawer: cardNumber picks the selected card
        // and storeActionLink opens store 5002.
        DrawerActivity drawer = launchWith("cardNumber", "8000000004", "storeActionLink", "ticketka://store/5002");

        assertEquals("8000000004", dashboard(drawer).getSelectedCard().number);
        // The store detail appears only after the store search returns, so the state is awaited
        // rather than asserted at once.
        TestApi.await(() -> dashboard(drawer).state == DashboardFragment.DashboardStates.Detail);
        assertEquals("Kavárna Letná", text(drawer, R.id.txt_title));

        // the server fails the link's search, before the dashboard has loaded any stores
        Intent link = drawerIntent("storeActionLink", "ticketka://store/5002");
        api.server.setFailing(true);
        // A second drawer is built from the link intent while the server fails; its fragment
        // clears storeId and stays in the Default state.
        DashboardFragment failed = dashboard(Robolectric.buildActivity(DrawerActivity.class, link).setup().get());
        TestApi.await(() -> failed.storeId == null);
        assertEquals(DashboardFragment.DashboardStates.Default, failed.state);
    }

    @Test
    public void paymentHistoryShowsPaymentsAndExpirationsAndRetriesAfterAnError() {
        DrawerActivity drawer = start("1000000001:1234");
        // Failing before the history opens makes its first load show the full-screen error layout.
        api.server.setFailing(true);
        openHistory(drawer);
        TestApi.await(() -> drawer.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(App.instance.getString(R.string.error_text_connection), text(drawer, R.id.error_description));

        api.server.setFailing(false);
        // Retry reloads from the working server, after which the list becomes visible with an
        // adapter.
        click(drawer.findViewById(R.id.retry));
        ListView list = drawer.findViewById(R.id.payments_list);
        TestApi.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // newest first; the rejected and the refunded payment are marked
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Restaurace U Dómu", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.shop)).getText().toString());
        // Positions 4 and 5 are the last, so the oldest, entries in the newest-first order.
        assertEquals(App.instance.getString(R.string.pay_history_rejected), ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.state)).getText().toString());
        assertEquals(App.instance.getString(R.string.pay_history_reversed), ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.state)).getText().toString());

        TabLayout tabs = drawer.findViewById(R.id.tabLayout);
        // The second tab switches the same ListView to expirations; the count is asserted straight
        // after select, with no wait.
        tabs.getTabAt(1).select();
        assertEquals(2, list.getAdapter().getCount());
        // The regex checks the day. month. year shape without depending on the current date.
        assertTrue(TestApi.text(list.getAdapter().getView(0, null, list), R.id.date).matches("Expires on \\d+\\. \\d+\\. \\d{4}"));
    }

    @Test
    public void aNewCashbackShowsItsDialogOnce() {
        // the last cashback seen is older than the one of 11 December in the history
        App.getPreferences().edit().putLong("CBQ1000000001MAIN", 1796083200000L).apply();
        DrawerActivity drawer = start("1000000001:1234");

        PaymentHistoryFragment history = openHistory(drawer);
        // The history fragment adds the dialog to its child fragment manager under the class name
        // once the history loads; idle lets it create its view.
        TestApi.await(() -> history.getChildFragmentManager().findFragmentByTag(CashBackDialog.class.getName()) != null);
        idle();
        CashBackDialog dialog = (CashBackDialog) history.getChildFragmentManager().findFragmentByTag(CashBackDialog.class.getName());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.message)).getText().toString().startsWith("14 "));
        // Confirming the dialog records the cashback as seen, which the second opening depends on.
        click(dialog.getView().findViewById(R.id.btn_ok));

        // Back leaves the history for the dashboard, so the next click creates a new
        // PaymentHistoryFragment.
        drawer.onBackPressed();
        idle();
        PaymentHistoryFragment again = openHistory(drawer);
        ListView list = drawer.findViewById(R.id.payments_list);
        TestApi.await(() -> list.getAdapter() != null);
        idle();
        // Even after the list has loaded and the looper has idled, no dialog was added for the
        // cashback already seen.
        assertNull(again.getChildFragmentManager().findFragmentByTag(CashBackDialog.class.getName()));
    }

    @Test
    public void withoutAPaidCardNoLoyaltyPageAndTheOnlyEmptyCardCannotBeHidden() {
        // The only card has a zero balance, so the pager has just the offers page and its wallet,
        // and no loyalty page.
        DrawerActivity drawer = start("8000000004:4321");

        assertEquals(2, pages(drawer).getCount());
        assertEquals(WalletType.ACTION_OFFERS, ((CardVO) pages(drawer).cards.get(0)).type);
        assertEquals("8000000004", dashboard(drawer).getSelectedCard().number);
        assertEquals("0.00 Kč", text(drawer, R.id.card_balance));
        assertEquals(View.GONE, drawer.findViewById(R.id.hide_card).getVisibility());
    }

    @Test
    public void webLinksOpenOnlyHttpAndTheActionLinkShowsTheLoyaltyOffers() {
        TestApi.addCard("1000000001", "1234");
        // The url parameter of a www link is opened only when it is an http(s) address; the
        // javascript URL below starts no activity.
        DrawerActivity web = launchWith("storeActionLink", "ticketka://www?url=https://offers.example/5001");
        assertEquals("https://offers.example/5001", shadowOf(web).getNextStartedActivity().getDataString());

        DrawerActivity script = launchWith("storeActionLink", "ticketka://www?url=javascript:alert(1)");
        assertNull(shadowOf(script).getNextStartedActivity());

        // The action link selects the loyalty wallet page and puts the dashboard into its
        // HDROffers state.
        DrawerActivity action = launchWith("storeActionLink", "ticketka://action");
        assertEquals(WalletType.HURA_DO_RESTAURACE, dashboard(action).getSelectedCard().type);
        assertEquals(DashboardFragment.DashboardStates.HDROffers, dashboard(action).state);
    }

    @Test
    public void historyWithoutPaymentsShowsTheEmptyViewAndALaterErrorOffersRetry() {
        storedCard("1000000003", "1111");
        // No cards are passed, so the dashboard uses the card stored just above.
        DrawerActivity drawer = start();
        PaymentHistoryFragment history = openHistory(drawer);
        ListView list = drawer.findViewById(R.id.payments_list);
        TestApi.await(() -> list.getAdapter() != null);
        // This card has no payments on the fake server, so the empty view shows instead of rows.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.list_empty_view).getVisibility());

        // pull to refresh while the server fails: the list stays, the error comes in a dialog
        api.server.setFailing(true);
        // Called directly, as the swipe-refresh listener would; unlike the first load, a failure
        // here keeps the list and reports in an AlertDialog.
        history.onRefresh();
        TestApi.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, list.getVisibility());

        api.server.setFailing(false);
        ListAdapter failed = list.getAdapter();
        // The neutral button retries; the new adapter replaces the one kept in failed and holds no
        // rows.
        click(error.getButton(DialogInterface.BUTTON_NEUTRAL));
        TestApi.await(() -> list.getAdapter() != failed);
        assertEquals(0, list.getAdapter().getCount());
    }
}
