/*
 * Robolectric tests that use TestApi to start DrawerActivity with the given cards and a stored
 * last location. They then drive DashboardFragment through its map, store sheet, offers page and
 * the welcome, consent and congratulations dialogs. Helpers read pins and clusters from the
 * fragment's cluster manager and map each pin back to its store through the renderer and
 * markerIconCache. The asserted names, offers and account states come from the server of the
 * TestApi rule. Most steps wait on a condition because loads and dialog changes finish
 * asynchronously on the main looper.
 */
package cz.quatano.ticketka;

import static cz.quatano.ticketka.TestApi.text;
import static cz.quatano.ticketka.TestApi.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.HuraCongratulationsDialog;
import cz.quatano.ticketka.fragment.HuraMarketingConsentDialog;
import cz.quatano.ticketka.fragment.HuraWelcomeDialog;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TicketkaClusterRenderer;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.ui.HDROffersView;
import cz.quatano.ticketka.ui.StoreDetailView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dashboard's store map, store sheet, loyalty programme offers and dialogs, from the start with
 * stored cards. The map stand-in has no touch input: a test taps a pin or a cluster through the
 * map's marker-click listener (the cluster manager) and pans with moveCamera.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardMapTest {
    /**
     * A JUnit rule, so each test gets a fresh TestApi whose server can be set to fail, as the
     * consent error test does.
     */
    @Rule
    public TestApi api = new TestApi();

    /** The user stands in Prague's old town. */
    private static final double LATITUDE = 50.0875, LONGITUDE = 14.4213;

    @Test
    public void mapShowsTheStoresOfTheSelectedCardAsPinsAndReloadsThemForAnotherCard() {
        // Both cards are given so the pager can switch to the second one later in this test.
        DashboardFragment dashboard = startAt("1000000001:1234", "8000000004:4321");

        // the meal card's payment type (TRC): three stores in Prague and two in Brno, nearest first
        assertEquals(Arrays.asList("Bistro Na Můstku", "Kavárna Letná", "Pizzerie Vinohrady",
                "Bistro Zelný trh", "Restaurace U Dómu"), names(dashboard.stores));
        // pins holds only single-store markers; cluster markers are kept in a separate collection.
        List<Marker> pins = pins(dashboard);
        assertEquals(5, pins.size());
        for (Marker pin : pins) {
            // The renderer maps a marker back to its MapItem, and anchorX is compared with
            // drawable ids, so it carries the pin's icon.
            MapItem item = renderer(dashboard).getClusterItem(pin);
            StoreTO store = storeOf(dashboard, pin);
            // At the start zoom all five stores are single pins, each exactly at its store's
            // coordinates.
            assertEquals(new LatLng(store.latitude, store.longitude), pin.getPosition());
            // a paid card, the programme's consent given: percent pins for stores with offers
            assertEquals(store.hasOffers() ? R.drawable.ic_map_pin_yellow_percent_red : R.drawable.ic_map_pin_yellow, item.anchorX);
        }

        // the benefit card (TBC) finds other stores, with blue pins
        ((ViewPager) view(dashboard, R.id.view_pager)).setCurrentItem(3);
        // Changing the page reloads the stores asynchronously, so the test waits until the new
        // store list and five blue pins have replaced the old ones.
        TestApi.await(() -> names(dashboard.stores).contains("Fitness Smíchov") && pins(dashboard).size() == 5
                && pins(dashboard).stream().allMatch(pin -> renderer(dashboard).getClusterItem(pin).anchorX == R.drawable.ic_map_pin_blue));
    }

    @Test
    public void clusterTapZoomsInOrAtTheDeepestZoomListsItsStoresAndPinTapSelectsTheStore() {
        DashboardFragment dashboard = startAt("1000000001:1234");
        // zoomed out, all five stores make one cluster
        dashboard.googleMap.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LATITUDE, LONGITUDE), 4));
        // Clusters are drawn asynchronously, so the test waits for the single cluster marker.
        TestApi.await(() -> clusters(dashboard).size() == 1);
        Marker cluster = clusters(dashboard).get(0);

        // The marker-click handler of the cluster manager is called directly, where a real tap
        // would arrive.
        dashboard.clusterManager.onMarkerClick(cluster);
        CameraPosition camera = dashboard.googleMap.map.getCameraPosition();
        // From zoom 4 the tap moves exactly one level deeper, to 5, centred on the cluster.
        assertEquals(5, camera.zoom, 0);
        assertEquals(cluster.getPosition(), camera.target);

        // a cluster still shown at the deepest zoom (18), as stores in one building are, lists its
        // stores when tapped; the one picked opens in the store sheet
        dashboard.googleMap.map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), 18));
        dashboard.clusterManager.onMarkerClick(cluster);
        // The list belongs to the latest AlertDialog and has one row per store in the cluster.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, list.getCount());
        // The label of row 2 is kept so the sheet can be checked to show that same store.
        String picked = (String) list.getItemAtPosition(2);
        list.performItemClick(null, 2, 2);
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.Detail);
        assertEquals(picked, ((StoreDetailView) view(dashboard, R.id.storeSheet)).getPlace().name);

        // a pin tap selects its store and shows the pin as selected
        TestApi.await(() -> pins(dashboard).size() == 5);
        // The test waits until the five single pins are shown again before it takes the first one.
        Marker pin = pins(dashboard).get(0);
        MapItem item = renderer(dashboard).getClusterItem(pin);
        dashboard.clusterManager.onMarkerClick(pin);
        // markerIconCache maps a MapItem to its store, so the sheet showing that very object shows
        // the pin's store was selected.
        TestApi.await(() -> ((StoreDetailView) view(dashboard, R.id.storeSheet)).getPlace() == dashboard.markerIconCache.get(item));
        // highlightedItem is the fragment's record of the pin drawn as selected.
        assertEquals(item, dashboard.highlightedItem);
    }

    @Test
    public void storeSheetShowsTheStoreItsLinkItsOffersAndTheProgrammeBanner() {
        DashboardFragment dashboard = startAt("1000000001:1234");
        // Clearing the log first lets the analytics check below see only events from this tap.
        ShadowLog.clear();

        tapPinOf(dashboard, "Bistro Na Můstku");

        View sheet = view(dashboard, R.id.storeSheet);
        assertEquals("Bistro Na Můstku", text(sheet, R.id.txt_title));
        assertEquals("Na Můstku 8, 110 00 Praha 1", text(sheet, R.id.txt_address));
        assertEquals("bistro-namustku.example/", text(sheet, R.id.txt_url));
        // Analytics events are checked in Robolectric's captured log under the FirebaseAnalytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("store_detail ")));
        // registered but without consent: the first cashback offer and the banner to give consent
        RecyclerView offers = sheet.findViewById(R.id.offers);
        assertEquals(1, offers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.huraBanner).getVisibility());

        sheet.findViewById(R.id.txt_url).performClick();
        // The activity started by the link is read from the Robolectric shadow of the host
        // activity.
        Intent link = shadowOf(dashboard.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://bistro-namustku.example/", link.getDataString());

        // a store that the server gives no offers at all
        tapPinOf(dashboard, "Pizzerie Vinohrady");
        assertEquals("Pizzerie Vinohrady", text(sheet, R.id.txt_title));
        // The sheet view is reused for the next store, so the adapter taken from it after the
        // first tap now reports zero items.
        assertEquals(0, offers.getAdapter().getItemCount());
    }

    @Test
    public void reloadButtonSearchesWhereTheMapMovedAndMyLocationReturnsToTheUser() {
        DashboardFragment dashboard = startAt("1000000001:1234");
        // The button starts INVISIBLE, not GONE, so its place in the layout is kept.
        assertEquals(View.INVISIBLE, view(dashboard, R.id.reloadPinsButton).getVisibility());

        // moved to Vienna, farther than the farthest store found
        dashboard.googleMap.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.2082, 16.3738)));
        // The button shows only after the camera-move callback has run, so the test waits for it.
        TestApi.await(() -> view(dashboard, R.id.reloadPinsButton).getVisibility() == View.VISIBLE);
        view(dashboard, R.id.reloadPinsButton).performClick();
        // the stores nearest to Vienna are the ones in Brno
        TestApi.await(() -> dashboard.stores[0].latitude < 49.5);
        assertEquals(View.INVISIBLE, view(dashboard, R.id.reloadPinsButton).getVisibility());

        // The camera position is read right after the click, with no wait in between.
        view(dashboard, R.id.my_location_button).performClick();
        CameraPosition camera = dashboard.googleMap.map.getCameraPosition();
        assertEquals(new LatLng(LATITUDE, LONGITUDE), camera.target);
        assertEquals(14, camera.zoom, 0);
    }

    @Test
    public void programmePageListsTheOffersNearAndAnOfferTapOpensItsDetail() {
        // the account is registered and consented (through the benefit card)
        DashboardFragment dashboard = startAt("1000000001:1234", "8000000004:4321");
        // The log is cleared so the action_detail check sees only this test's offer tap.
        ShadowLog.clear();
        HDROffersView offersView = (HDROffersView) view(dashboard, R.id.HDROffers);
        ((ViewPager) view(dashboard, R.id.view_pager)).setCurrentItem(1);
        // every store is searched; the three with a cashback offer are listed, nearest first
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.HDROffers
                && dashboard.stores.length == 7 && offersView.offersAdapter.getItemCount() == 3);
        // The flipper shows child 0, the page with the offer list.
        assertEquals(0, ((ViewFlipper) view(dashboard, R.id.HDROffersViewSwitcher)).getDisplayedChild());
        assertEquals("Collect rewards in restaurants every day", text(offersView, R.id.title));
        // The register button is GONE because this account already has consent.
        assertEquals(View.GONE, offersView.findViewById(R.id.give_me_offers_btn).getVisibility());

        RecyclerView offers = offersView.findViewById(R.id.offers);
        // Rows are laid out only after the adapter has been filled, so the test waits for the
        // first row.
        TestApi.await(() -> offers.getChildCount() > 0);
        assertEquals("Bistro Na Můstku", text(offers.getChildAt(0), R.id.offerStoreName));
        offers.getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("action_detail ")));

        // the store's sheet: all its offers, no banner; the offer's link opens its detail page
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.Detail);
        View sheet = view(dashboard, R.id.storeSheet);
        assertEquals("Bistro Na Můstku", text(sheet, R.id.txt_title));
        // A consented account gets no banner in the store sheet.
        assertEquals(View.GONE, sheet.findViewById(R.id.huraBanner).getVisibility());
        RecyclerView storeOffers = sheet.findViewById(R.id.offers);
        TestApi.await(() -> storeOffers.getChildCount() == 1);
        storeOffers.getChildAt(0).findViewById(R.id.offerMoreInformation).performClick();
        Intent detail = shadowOf(dashboard.requireActivity()).getNextStartedActivity();
        // The started intent carries the offer's detail URL from the server data.
        assertEquals("https://offers.example/5001", detail.getDataString());
    }

    @Test
    public void programmePageShowsItsOffersBelowTheCardsAndFollowsTheAccountThroughRegisterAndConsent() {
        // This card's account is outside the programme, which the register flow below needs.
        DashboardFragment dashboard = startAt("2000000002:5678");
        DrawerActivity drawer = (DrawerActivity) dashboard.requireActivity();
        HDROffersView offersView = (HDROffersView) view(dashboard, R.id.HDROffers);
        RecyclerView offers = offersView.findViewById(R.id.offers);
        ((ViewPager) view(dashboard, R.id.view_pager)).setCurrentItem(1);
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.HDROffers && offers.getChildCount() > 0);
        // Letting the main looper run 100 ms allows pending layout to settle before positions are
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the first offer and the register button over the blurred offers lie below the expanded cards sheet
        View register = offersView.findViewById(R.id.give_me_offers_btn);
        View sheet = view(dashboard, R.id.cardsSheet);
        // top uses window coordinates, so these comparisons hold whatever the parents' offsets.
        assertTrue(top(offers.getChildAt(0)) >= top(sheet) + sheet.getHeight());
        assertTrue(top(register) >= top(sheet) + sheet.getHeight());
        // The button must also end inside the fragment's own view, so it stays on screen.
        assertTrue(top(register) + register.getHeight() <= top(dashboard.requireView()) + dashboard.requireView().getHeight());
        // consumeTouches is the flag the tests read for the blurred state; here it is true, and it
        // turns false after consent.
        assertTrue(offersView.consumeTouches);

        TestApi.click(register);
        // Each dialog appears only after the previous step has finished, so each is awaited before
        // its button is pressed.
        awaitDialog(drawer, HuraWelcomeDialog.class).requireView().findViewById(R.id.btn_hura_register).performClick();
        awaitDialog(drawer, HuraMarketingConsentDialog.class).requireView().findViewById(R.id.btn_hura_agree).performClick();
        awaitDialog(drawer, HuraCongratulationsDialog.class).requireView().findViewById(R.id.btn_ok).performClick();
        // the same page, unblurred and without the button
        TestApi.await(() -> !offersView.consumeTouches);
        assertEquals(View.GONE, register.getVisibility());
        assertEquals("Collect rewards in restaurants every day", text(offersView, R.id.title));
        assertEquals(DashboardFragment.DashboardStates.HDROffers, dashboard.state);
    }

    @Test
    public void welcomeRegistersThenConsentAgreesThenCongratulates() {
        // the first start of the app shows the dialog (the start counter of the process lifecycle)
        DrawerActivity drawer = TestApi.startWithCards("2000000002:5678");
        // dialog does not wait: the welcome dialog must already be there when startWithCards
        // returns.
        HuraWelcomeDialog welcome = dialog(drawer, HuraWelcomeDialog.class);

        welcome.requireView().findViewById(R.id.btn_hura_register).performClick();
        HuraMarketingConsentDialog consent = awaitDialog(drawer, HuraMarketingConsentDialog.class);
        // Registering alone puts the account into the programme, before any consent is given.
        assertTrue(HuraDoRestaurace.getAccount().isInHDRProgram());
        // The welcome dialog is gone once the consent dialog has taken its place.
        assertFalse(welcome.isAdded());

        consent.requireView().findViewById(R.id.btn_hura_agree).performClick();
        HuraCongratulationsDialog congratulations = awaitDialog(drawer, HuraCongratulationsDialog.class);
        assertTrue(HuraDoRestaurace.hasHdrConsent());

        congratulations.requireView().findViewById(R.id.btn_ok).performClick();
        // OK must close the consent dialog too, not only the congratulations.
        TestApi.await(() -> !congratulations.isAdded() && !consent.isAdded());
    }

    // --- rules and branches

    @Test
    public void outsideTheProgrammeOffersAreBlurredAndTheBannersOpenTheWelcomeThatLaterCloses() {
        DashboardFragment dashboard = startAt("2000000002:5678");
        DrawerActivity drawer = (DrawerActivity) dashboard.requireActivity();
        HDROffersView offersView = (HDROffersView) view(dashboard, R.id.HDROffers);
        ((ViewPager) view(dashboard, R.id.view_pager)).setCurrentItem(1);
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.HDROffers);
        // The title differs from the text the consented account sees in the tests above.
        assertEquals("Register and save in restaurants", text(offersView, R.id.title));
        assertTrue(offersView.consumeTouches);

        // the register button over the blurred offers opens the welcome dialog
        offersView.findViewById(R.id.give_me_offers_btn).performClick();
        HuraWelcomeDialog welcome = awaitDialog(drawer, HuraWelcomeDialog.class);
        welcome.requireView().findViewById(R.id.btn_hura_later).performClick();
        TestApi.await(() -> !welcome.isAdded());

        // the store sheet's banner opens it too
        ((ViewPager) view(dashboard, R.id.view_pager)).setCurrentItem(2);
        tapPinOf(dashboard, "Bistro Na Můstku");
        view(dashboard, R.id.huraBanner).performClick();
        // The welcome dialog opens again, so Later did not stop it from being shown.
        awaitDialog(drawer, HuraWelcomeDialog.class);
    }

    @Test
    public void consentErrorShowsAToastAndKeepsTheDialog() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        // registered without consent: the consent dialog
        HuraMarketingConsentDialog consent = dialog(drawer, HuraMarketingConsentDialog.class);
        // From here on the test server fails every request, so the consent call takes the error
        // path.
        api.server.setFailing(true);
        consent.requireView().findViewById(R.id.btn_hura_agree).performClick();
        TestApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(drawer.getString(R.string.api_error_general), ShadowToast.getTextOfLatestToast());
        // After the error the consent dialog is still shown.
        assertTrue(consent.isAdded());
    }

    @Test
    public void consentForACardTheServiceDoesNotKnowShowsTheCardNotFoundDialog() {
        // A card the service does not know, so consent comes back as card not found.
        DrawerActivity drawer = TestApi.startWithCards("1000000005:5555");
        HuraMarketingConsentDialog consent = dialog(drawer, HuraMarketingConsentDialog.class);
        consent.requireView().findViewById(R.id.btn_hura_agree).performClick();
        TestApi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The title is read through the Robolectric shadow because AlertDialog has no public
        // getter for it.
        assertEquals(drawer.getString(R.string.dialog_card_not_found_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // --- helpers

    /** The user's last location is set, then the app starts with these cards and loads the stores. */
    private static DashboardFragment startAt(String... cards) {
        // The location is set before the start, so the first store search already centres on it.
        TestApi.setLastLocation(LATITUDE, LONGITUDE);
        DrawerActivity drawer = TestApi.startWithCards(cards);
        DashboardFragment dashboard = (DashboardFragment) drawer.getSupportFragmentManager()
                .findFragmentById(R.id.activity_drawer_fragment_container);
        // Stores arrive before the map draws them, so the test waits for both the store array and
        // at least one pin.
        TestApi.await(() -> dashboard.stores != null && !pins(dashboard).isEmpty());
        return dashboard;
    }

    private static TicketkaClusterRenderer renderer(DashboardFragment dashboard) {
        return (TicketkaClusterRenderer) dashboard.clusterManager.getRenderer();
    }

    private static List<Marker> pins(DashboardFragment dashboard) {
        // Copied so the caller gets a list it can index and stream.
        return new ArrayList<>(dashboard.clusterManager.getMarkerCollection().getMarkers());
    }

    private static List<Marker> clusters(DashboardFragment dashboard) {
        return new ArrayList<>(dashboard.clusterManager.getClusterMarkerCollection().getMarkers());
    }

    /** Taps the pin of the store with this name, and waits for its sheet. */
    private static void tapPinOf(DashboardFragment dashboard, String name) {
        // Pins are drawn asynchronously after each store load, so the test waits until the named
        // store has one.
        TestApi.await(() -> pins(dashboard).stream().anyMatch(pin -> name.equals(storeOf(dashboard, pin).name)));
        Marker pin = pins(dashboard).stream().filter(p -> name.equals(storeOf(dashboard, p).name)).findFirst().get();
        dashboard.clusterManager.onMarkerClick(pin);
        TestApi.await(() -> dashboard.state == DashboardFragment.DashboardStates.Detail);
    }

    /** The store of a pin; a pin of stores loaded before has none. */
    private static StoreTO storeOf(DashboardFragment dashboard, Marker pin) {
        // Without the blank StoreTO returned for a missing store, callers reading .name would
        // throw on pins whose store is not in the cache.
        StoreTO store = (StoreTO) dashboard.markerIconCache.get(renderer(dashboard).getClusterItem(pin));
        return store != null ? store : new StoreTO();
    }

    private static int top(View view) {
        int[] location = new int[2];
        // getLocationInWindow fills x and then y, and only y is used.
        view.getLocationInWindow(location);
        return location[1];
    }

    private static View view(DashboardFragment dashboard, int id) {
        return dashboard.requireView().findViewById(id);
    }

    private static <T extends DialogFragment> T dialog(DrawerActivity drawer, Class<T> type) {
        // Dialogs are looked up with their class name as the tag, so each must be shown under that
        // tag.
        T dialog = type.cast(drawer.getSupportFragmentManager().findFragmentByTag(type.getName()));
        assertNotNull(dialog);
        return dialog;
    }

    private static <T extends DialogFragment> T awaitDialog(DrawerActivity drawer, Class<T> type) {
        // Waits for a fragment of the right type that is also added, not merely one found by tag.
        TestApi.await(() -> type.isInstance(drawer.getSupportFragmentManager().findFragmentByTag(type.getName()))
                && drawer.getSupportFragmentManager().findFragmentByTag(type.getName()).isAdded());
        return dialog(drawer, type);
    }
}
