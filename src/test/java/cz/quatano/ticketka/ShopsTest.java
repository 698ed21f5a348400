/*
 * Robolectric tests that drive the shop search screens of the app from the drawer: the search
 * form, the shop list, the map with its pins and clusters, the store sheet and the reports sent
 * about a store. Each test starts the drawer with saved cards through TestApi, opens the form,
 * fills it in and taps Search, then follows what happens through the private helpers at the end.
 * The helpers call idle or TestApi.await after each tap, because the screens finish their work in
 * tasks posted to the main looper and in background loads. The TestApi rule provides the server
 * whose failure switch and received reports the tests check.
 */
package cz.quatano.ticketka;

import static org.junit.Assert.assertArrayEquals;
import static cz.quatano.ticketka.TestApi.idle;
import static cz.quatano.ticketka.TestApi.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.ErrorActivity;
import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.fragment.SearchFragment;
import cz.quatano.ticketka.fragment.ShopsAsListContentFragment;
import cz.quatano.ticketka.fragment.ShopsContainerFragment;
import cz.quatano.ticketka.fragment.ShopsOnMapContentFragment;
import cz.quatano.ticketka.map.MapItem;
import cz.quatano.ticketka.map.TicketkaClusterRenderer;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.util.ShopUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * Gives each test the server behind the app's API; the tests switch it to failing with
     * setFailing and read the reports it received with reports().
     */
    @Rule
    public TestApi api = new TestApi();

    /** The device's geocoder: every point is on Na Můstku in Praha. */
    @Implements(Geocoder.class)
    public static class PragueGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns the same single address, so
         * the search form's reverse lookup of the last location gives the text "Na Můstku, Praha"
         * that the first test waits for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setThoroughfare("Na Můstku");
            address.setLocality("Praha");
            return List.of(address);
        }
    }

    /**
     * Only this test installs the geocoder shadow, so only here does the address field fill itself
     * from the last location.
     */
    @Test
    @Config(shadows = PragueGeocoder.class)
    public void searchFormFillsTheAddressTogglesTheCardAndRemembersKeywordAndCard() {
        // The form asks for the last known location when it opens, so it has to be set before the
        // drawer starts the form.
        TestApi.setLastLocation(50.0843, 14.4234);
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");

        ActivityController<SimpleFragmentActivity> search = searchFromDrawer(drawer);
        SearchFragment form = (SearchFragment) search.get().getCurrentFragment();
        EditText address = search.get().findViewById(R.id.edit_address);
        // The address arrives asynchronously from the geocoder, so the test polls until the field
        // holds it; the card type already defaults to TRC at that point.
        TestApi.await(() -> address.getText().toString().equals("Na Můstku, Praha"));
        assertEquals("TRC", form.cardType);

        ((EditText) search.get().findViewById(R.id.edit_key_word)).setText("bistro");
        // Tapping the other card's image switches the form to TBC and flips which of the two
        // labels is enabled.
        click(search.get(), R.id.ebc_image);
        assertEquals("TBC", form.cardType);
        assertTrue(search.get().findViewById(R.id.ebc_label).isEnabled());
        assertFalse(search.get().findViewById(R.id.trc_label).isEnabled());
        click(search.get(), R.id.clear_address);
        assertEquals("", address.getText().toString());
        // The form is closed and fully destroyed, so the keyword and card checked after it must
        // come from state kept outside this activity instance.
        search.get().onBackPressed();
        search.pause().stop().destroy();

        // The dashboard's search button opens the form again, with the keyword and card kept.
        drawer.getSupportFragmentManager().findFragmentById(R.id.activity_drawer_fragment_container)
                .getView().findViewById(R.id.search_button).performClick();
        // The dashboard's button starts a new form activity, which open picks up from the drawer's
        // started intents.
        search = open(drawer);
        form = (SearchFragment) search.get().getCurrentFragment();
        EditText keyword = search.get().findViewById(R.id.edit_key_word);
        assertEquals("bistro", keyword.getText().toString());
        assertEquals("TBC", form.cardType);
        click(search.get(), R.id.clear_keyword);
        assertEquals("", keyword.getText().toString());
    }

    /**
     * Expects the three Praha shops in order of distance and four adapter rows for them, with the
     * second row holding the second store.
     */
    @Test
    public void searchListsTheShopsByDistanceAndTakesANewSearchFromTheShopsScreen() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        ActivityController<SimpleFragmentActivity> shops = searchFromDrawer(drawer);
        ((EditText) shops.get().findViewById(R.id.edit_address)).setText("Praha");
        ShopsContainerFragment container = search(shops.get());

        ShopsOnMapModel model = container.viewModel.shopsOnMapModel;
        assertArrayEquals(new String[]{"TRC"}, model.getCardsNames());
        assertArrayEquals(new String[]{"1000000001"}, model.getCardsNumbers());
        assertEquals(List.of("Bistro Na Můstku", "Kavárna Letná", "Pizzerie Vinohrady"), names(container.viewModel.stores));
        ListView list = shops.get().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Kavárna Letná", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());

        // The list's search button asks for a new search, which comes back to this screen.
        ActivityController<SimpleFragmentActivity> form = askForNewSearch(shops);
        ((EditText) form.get().findViewById(R.id.edit_address)).setText("Brno");
        ((EditText) form.get().findViewById(R.id.edit_key_word)).setText("bistro");
        click(form.get(), R.id.ebc_image);
        handBack(form, shops);
        // The new search replaces the model: the searched address, the card names and the stores
        // all change to the Brno search with the TBC card.
        TestApi.await(() -> !container.loading);
        assertEquals("Brno", container.viewModel.shopsOnMapModel.getSearchedAddress());
        assertArrayEquals(new String[]{"TBC"}, container.viewModel.shopsOnMapModel.getCardsNames());
        assertEquals(List.of("Bistro Zelný trh"), names(container.viewModel.stores));

        // The process dies while the search runs again: the restored screen runs it once more.
        container.searchShops("Brno", null);
        Bundle state = new Bundle();
        shops.saveInstanceState(state);
        // Writing the bundle to a parcel and reading it back keeps only what survives marshalling,
        // as after a real process death; the test class loader is given so the app's own classes
        // in the bundle can be read.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A fresh activity built from the same intent and the restored bundle must run the search
        // again by itself, because nothing here starts it.
        ShopsContainerFragment restored = (ShopsContainerFragment) Robolectric.buildActivity(SimpleFragmentActivity.class,
                shops.get().getIntent()).setup(parcel.readBundle(getClass().getClassLoader())).get().getCurrentFragment();
        TestApi.await(() -> !restored.loading);
        assertEquals(List.of("Bistro Zelný trh"), names(restored.viewModel.stores));
    }

    @Test
    public void theMenuSwitchesBetweenListAndMapOnceTheMapsAppIsThere() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        ActivityController<SimpleFragmentActivity> shops = searchFromDrawer(drawer);
        ((EditText) shops.get().findViewById(R.id.edit_address)).setText("Praha");
        ShopsContainerFragment container = search(shops.get());
        // The list is the first content that a finished search shows.
        assertTrue(content(container) instanceof ShopsAsListContentFragment);

        // Without the Maps app the map is not shown: a dialog offers the app instead.
        menu(shops.get(), R.id.view_as_map);
        // Without the Maps package, the map item only opens a dialog; its positive button starts
        // an activity whose data names the Maps package, and the content stays the list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(shops.get()).getNextStartedActivity().getDataString().endsWith("id=com.google.android.apps.maps"));
        assertTrue(content(container) instanceof ShopsAsListContentFragment);

        // Once the package is registered, the same menu item swaps the content to the map, whose
        // markers appear asynchronously, one per store.
        installMaps();
        menu(shops.get(), R.id.view_as_map);
        ShopsOnMapContentFragment map = (ShopsOnMapContentFragment) content(container);
        TestApi.await(() -> map.markers.size() == 3);
        menu(shops.get(), R.id.view_as_list);
        assertTrue(content(container) instanceof ShopsAsListContentFragment);
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyViewAndAFailingServerTheErrorScreen() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        ActivityController<SimpleFragmentActivity> shops = searchFromDrawer(drawer);
        ((EditText) shops.get().findViewById(R.id.edit_key_word)).setText("sushi");
        ((EditText) shops.get().findViewById(R.id.edit_address)).setText("Praha");
        ShopsContainerFragment container = search(shops.get());
        assertTrue(container.emptyViewShown);
        assertEquals(View.VISIBLE, shops.get().findViewById(R.id.empty_view).getVisibility());

        // A new search from the empty view, with the server failing: the error screen.
        api.server.setFailing(true);
        handBack(askForNewSearch(shops), shops);
        TestApi.await(() -> !container.loading);
        Intent error = TestApi.nextStarted(shops.get(), ErrorActivity.class);
        // The default of 0 is not a valid resource id, so a missing extra fails the assertion.
        assertEquals(R.string.error_text_server, error.getIntExtra("ERROR_DESCRIPTION_RES_ID", 0));
    }

    @Test
    public void withLocationOffAndNoAddressTheSettingsDialogComesThenTheSearchAroundTheDefaultPoint() {
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        // Location is turned off before the form opens and the address is left empty, so tapping
        // Search needs the location and cannot get it.
        shadowOf((LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ActivityController<SimpleFragmentActivity> shops = searchFromDrawer(drawer);
        click(shops.get(), R.id.search);
        ShopsContainerFragment container = (ShopsContainerFragment) shops.get().getCurrentFragment();

        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shops.get().getString(R.string.gps_disabled_error_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button sends the user to the location settings, and no search has run yet,
        // so stores is still null.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(shops.get()).getNextStartedActivity().getAction());
        assertEquals(null, container.viewModel.stores);

        // Back from the settings, still off: the dialog again; cancelled, the search runs around
        // the default point in Prague, and the dialog does not come any more.
        shops.pause().resume();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling goes on without location: the search runs around the default point, its
        // address shows as unknown, and the nearest store is the one on Na Můstku.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApi.await(() -> container.viewModel.stores != null && !container.loading);
        assertEquals(shops.get().getString(R.string.unknown_address), container.viewModel.shopsOnMapModel.getSearchedAddress());
        assertEquals("Bistro Na Můstku", container.viewModel.stores[0].name);
        // The recorded dialog is cleared, so the null below proves that the next search shows no
        // dialog; it only shows a toast and again searches with the unknown address.
        ShadowAlertDialog.reset();
        handBack(askForNewSearch(shops), shops);
        TestApi.await(() -> !container.loading);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shops.get().getString(R.string.location_could_not_be_obtained), ShadowToast.getTextOfLatestToast());
        assertEquals(shops.get().getString(R.string.unknown_address), container.viewModel.shopsOnMapModel.getSearchedAddress());
    }

    @Test
    public void onTheMapClustersZoomTheMapReloadsWhereMovedPinsOpenTheirStoreAndListRowsToo() {
        // This point is where the my-location button must bring the camera back, at the same 12.8
        // zoom that the map opens with.
        TestApi.setLastLocation(50.0875, 14.4213);
        installMaps();
        DrawerActivity drawer = TestApi.startWithCards("1000000001:1234");
        ActivityController<SimpleFragmentActivity> shops = searchFromDrawer(drawer);
        ((EditText) shops.get().findViewById(R.id.edit_address)).setText("Praha");
        ShopsContainerFragment container = search(shops.get());
        ShopsOnMapContentFragment map = (ShopsOnMapContentFragment) content(container);
        TestApi.await(() -> map.googleMap != null && map.markers.size() == 3);
        GoogleMap googleMap = map.googleMap;
        assertEquals(12.8f, googleMap.getCameraPosition().zoom, 0.01f);

        // Moved to Brno, the map offers to search there, and finds the shops of Brno too.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.1925, 16.6085), 13));
        idle();
        assertEquals(View.VISIBLE, shops.get().findViewById(R.id.reloadPinsButton).getVisibility());
        click(shops.get(), R.id.reloadPinsButton);
        // (the five pins drawn before the map zooms out, as a user sees them first)
        TestApi.await(() -> clusterManager(map).getMarkerCollection().getMarkers().size() == 5);
        assertEquals(View.GONE, shops.get().findViewById(R.id.reloadPinsButton).getVisibility());
        assertEquals("Bistro Zelný trh", map.containerViewModel.stores[0].name);

        // Zoomed out, the five stores make one cluster. A tap on it zooms in by one level; at
        // zoom 18 it lists its stores instead, and the one picked opens in the sheet.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.1925, 16.6085), 4));
        TestApi.await(() -> clusterManager(map).getClusterMarkerCollection().getMarkers().size() == 1);
        Marker cluster = clusterManager(map).getClusterMarkerCollection().getMarkers().iterator().next();
        clusterManager(map).onMarkerClick(cluster);
        assertEquals(5f, googleMap.getCameraPosition().zoom, 0.01f);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), 18));
        clusterManager(map).onMarkerClick(cluster);
        ListView stores = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, stores.getCount());
        // The dialog's item is the text that the sheet must show once the row is clicked, and the
        // sheet opens expanded.
        String picked = (String) stores.getItemAtPosition(1);
        stores.performItemClick(null, 1, 1);
        idle();
        assertEquals(picked, sheetTitle(shops.get()));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, map.bottomSheetBehavior.getState());
        shops.get().onBackPressed();
        // The back press only starts hiding the sheet; running the looper for a second lets the
        // sheet reach the hidden state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, map.bottomSheetBehavior.getState());

        // A pin tap opens its store.
        tapPin(map, "Restaurace U Dómu");
        assertEquals("Restaurace U Dómu", sheetTitle(shops.get()));

        // My location brings the camera back to the user.
        click(shops.get(), R.id.fab_mylocation);
        TestApi.await(() -> googleMap.getCameraPosition().target.latitude == 50.0875);
        assertEquals(12.8f, googleMap.getCameraPosition().zoom, 0.01f);

        // In the list, a row opens its store on the map.
        menu(shops.get(), R.id.view_as_list);
        ListView rows = shops.get().findViewById(R.id.list);
        // Clicking a list row makes the container show the map again with that store open in the
        // sheet, so the test waits for the new map fragment's map.
        rows.performItemClick(null, 2, 2);
        ShopsOnMapContentFragment reopened = (ShopsOnMapContentFragment) content(container);
        TestApi.await(() -> reopened.googleMap != null);
        assertEquals("Pizzerie Vinohrady", sheetTitle(shops.get()));
    }

    @Test
    public void theStoreSheetCallsNavigatesAndOpensTheStoreAndOfferLinks() {
        installMaps();
        // The Maps package must be there before the search, or the content cannot switch to the
        // map.
        ShopsOnMapContentFragment map = showOnMap(TestApi.startWithCards("1000000001:1234"), "Bistro Na Můstku");
        Activity shops = map.getActivity();

        click(shops, R.id.fab_call);
        Intent call = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the store's phone number URI-encoded after the tel scheme.
        assertEquals("tel:" + Uri.encode("+420 224 000 101"), call.getDataString());

        click(shops, R.id.fab_nav);
        Intent navigation = shadowOf(shops).getNextStartedActivity();
        // Navigation uses the store's coordinates as the destination and is sent explicitly to the
        // Maps package.
        assertEquals("http://maps.google.com/maps?daddr=50.0843,14.4234", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getComponent().getPackageName());

        click(shops, R.id.txt_url);
        assertEquals("http://bistro-namustku.example/", shadowOf(shops).getNextStartedActivity().getDataString());
        // The offer link is added to the sheet later than the rest, so the test waits for the view
        // before tapping it.
        TestApi.await(() -> shops.findViewById(R.id.offerMoreInformation) != null);
        click(shops, R.id.offerMoreInformation);
        assertEquals("https://offers.example/5001", shadowOf(shops).getNextStartedActivity().getDataString());
        List<String> events = new ArrayList<>();
        // Each analytics event shows up in the log under this tag with its name as the message's
        // first word; only the last two entries are checked, so events logged earlier by the same
        // test don't matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("store_detail_openurl", "action_detail_openurl"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void aReportGoesToTheServerWithTheCardsOnceADayPerShop() {
        installMaps();
        ShopsOnMapContentFragment map = showOnMap(TestApi.startWithCards("1000000001:1234", "2000000002:5678"), "Kavárna Letná");
        Activity shops = map.getActivity();

        // A 301-character message is accepted, but the server receives only its first 300
        // characters, together with the store's id and every saved card number in the order the
        // cards were given.
        assertEquals(shops.getString(R.string.report_message_success), report(shops, "x".repeat(301)));
        JsonObject sent = api.server.reports().get(0);
        assertEquals(102, sent.get("storeId").getAsInt());
        assertEquals("x".repeat(300), sent.get("message").getAsString());
        assertEquals("[{\"cardNumber\":\"1000000001\"},{\"cardNumber\":\"2000000002\"}]", sent.get("cards").toString());

        // A second report about the same shop on the same day is refused by the app and never
        // reaches the server.
        assertEquals(shops.getString(R.string.report_message_report_too_early), report(shops, "again"));
        assertEquals(1, api.server.reports().size());
    }

    @Test
    public void aFailedReportCountsForNothingAndAReportADayOldNoLongerBlocks() {
        installMaps();
        ShopsOnMapContentFragment map = showOnMap(TestApi.startWithCards("1000000001:1234"), "Pizzerie Vinohrady");
        Activity shops = map.getActivity();

        // The failed attempt is not recorded, so the retry straight after it is still allowed.
        api.server.setFailing(true);
        assertEquals(shops.getString(R.string.report_message_connection_error), report(shops, "no card reader"));
        api.server.setFailing(false);
        assertEquals(shops.getString(R.string.report_message_success), report(shops, "no card reader"));

        // The update has no selection, so it moves the time of every stored report back by
        // 86,400,000 ms, that is 24 hours, after which the same shop can be reported again.
        ContentValues dayOld = new ContentValues();
        dayOld.put("time", System.currentTimeMillis() - 86400000L);
        shops.getContentResolver().update(TicketkaContentProvider.getContentUri("reports"), dayOld, null, null);
        assertEquals(shops.getString(R.string.report_message_success), report(shops, "still no reader"));
        // Two reports in all: the failed one was never received, the other two were.
        assertEquals(2, api.server.reports().size());
    }

    @Test
    public void storesAreSortedByTheirDistanceFromTheSearchedPoint() {
        // The provider name is irrelevant; only the coordinates are used for the distances.
        Location wenceslasSquare = new Location("");
        wenceslasSquare.setLatitude(50.0813);
        wenceslasSquare.setLongitude(14.4275);
        StoreTO[] stores = {store("Brno", 49.191, 16.6077), store("Letná", 50.0972, 14.4237), store("Můstek", 50.0843, 14.4234)};
        // The sort reorders the array itself and stores each distance: stores[0] is then Můstek,
        // about 447 m from the square.
        assertEquals(List.of("Můstek", "Letná", "Brno"), names(ShopUtil.sortStoresByDistance(wenceslasSquare, stores)));
        assertEquals(447, stores[0].getDistance(), 5);

        // Without a point, the distances worked out before decide.
        stores[0].setDestination(200000);
        assertEquals(List.of("Letná", "Brno", "Můstek"), names(ShopUtil.sortStoresByDistance(null, stores)));
    }

    private static StoreTO store(String name, double latitude, double longitude) {
        StoreTO store = new StoreTO();
        store.name = name;
        store.latitude = latitude;
        store.longitude = longitude;
        return store;
    }

    /** Searches the shops of Praha from the drawer and taps the named store's pin on the map. */
    private static ShopsOnMapContentFragment showOnMap(DrawerActivity drawer, String store) {
        // The form activity is set up and not kept as a controller, so it is only used for its
        // views.
        SimpleFragmentActivity shops = searchFromDrawer(drawer).get();
        ((EditText) shops.findViewById(R.id.edit_address)).setText("Praha");
        ShopsOnMapContentFragment map = (ShopsOnMapContentFragment) content(search(shops));
        TestApi.await(() -> map.googleMap != null);
        tapPin(map, store);
        return map;
    }

    /** Reports the shop on the sheet with the message, and gives the answer that the app shows. */
    private static String report(Activity shops, String message) {
        // The send button stays disabled until text is typed, which the dialog's first check
        // confirms.
        click(shops, R.id.fab_report);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(send.isEnabled());
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        // The message field is the first child of the first child of the dialog's custom view
        // area; a change to the report layout must keep that shape.
        EditText text = (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        text.setText(message);
        send.performClick();
        // The answer is a new dialog shown after the send finishes, so the test waits until the
        // latest dialog is a different one.
        TestApi.await(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the shops screen's search button: the search form opens over it. */
    private static ActivityController<SimpleFragmentActivity> askForNewSearch(ActivityController<SimpleFragmentActivity> shops) {
        // The form is started for a result, and the shops screen is paused because the form now
        // covers it.
        click(shops.get(), R.id.fab_search);
        shops.pause();
        Intent asked = shadowOf(shops.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SimpleFragmentActivity.class, asked).setup();
    }

    /** Taps Search on the form, which closes and hands its search to the shops screen. */
    private static void handBack(ActivityController<SimpleFragmentActivity> form, ActivityController<SimpleFragmentActivity> shops) {
        // Search on a form opened for a result finishes the form instead of starting a new screen.
        click(form.get(), R.id.search);
        assertTrue(form.get().isFinishing());
        // The result goes to the shops screen before it resumes, in the order the platform uses,
        // so the screen sees the new search when it resumes.
        shadowOf(shops.get()).receiveResult(form.get().getIntent(), shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        shops.resume();
    }

    private static Fragment content(ShopsContainerFragment container) {
        // Pending fragment transactions run first, so the lookup sees the content that the last
        // action put in place.
        idle();
        return container.getChildFragmentManager().findFragmentById(R.id.shops_fragment_container);
    }

    /**
     * The cluster manager that the map fragment built last, which it set as the map's camera-idle
     * listener (the map stand-in, like the real map, has no getter for it).
     */
    @SuppressWarnings("unchecked")
    private static ClusterManager<MapItem> clusterManager(ShopsOnMapContentFragment map) {
        try {
            // The field name is tied to GoogleMap's private field; if it changes, the lookup
            // throws and the test fails with an AssertionError rather than a null.
            Field listener = GoogleMap.class.getDeclaredField("onCameraIdleListener");
            listener.setAccessible(true);
            return (ClusterManager<MapItem>) listener.get(map.googleMap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the pin that the cluster renderer put on the map for the named store. */
    private static void tapPin(ShopsOnMapContentFragment map, String name) {
        // The lambda can only capture effectively final variables, so the found marker is passed
        // out through a one-element array.
        Marker[] pin = new Marker[1];
        // The pins are drawn asynchronously, so the search is retried until a marker whose cluster
        // item maps to a store with the given name exists.
        TestApi.await(() -> {
            ClusterManager<MapItem> clusters = clusterManager(map);
            for (Marker marker : clusters.getMarkerCollection().getMarkers()) {
                // The renderer turns the marker back into its cluster item, and the fragment's
                // markers map turns that item into its store; items without a store give null and
                // are skipped.
                StoreTO store = (StoreTO) map.markers.get(((TicketkaClusterRenderer) clusters.getRenderer()).getClusterItem(marker));
                if (store != null && store.name.equals(name)) {
                    pin[0] = marker;
                    return true;
                }
            }
            return false;
        });
        // The click goes through the cluster manager, which handles marker clicks for the map.
        clusterManager(map).onMarkerClick(pin[0]);
        idle();
    }

    private static String sheetTitle(Activity activity) {
        // The title is taken from inside the store detail sheet, because the list rows use the
        // same title id.
        return ((TextView) activity.findViewById(R.id.searchStoreDetail).findViewById(R.id.txt_title)).getText().toString();
    }

    /** The user has the Google Maps app. */
    private static void installMaps() {
        // Registering the package with the shadow package manager is what makes the app's checks
        // for the Maps app succeed from then on.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(App.instance.getPackageManager()).installPackage(maps);
    }

    /** Picks the item of the toolbar's menu. */
    private static void menu(SimpleFragmentActivity activity, int id) {
        // Idling first lets the toolbar menu be created; the assertion gives a clear failure if
        // the item is not in the current menu.
        idle();
        assertNotNull(activity.toolbar.getMenu().findItem(id));
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Picks Search in the drawer: the search form opens. */
    private static ActivityController<SimpleFragmentActivity> searchFromDrawer(DrawerActivity drawer) {
        // Position 2 of the drawer list is the item that starts the search form.
        drawer.drawerList.performItemClick(null, 2, 2);
        return open(drawer);
    }

    /** Opens the search form that the activity started. */
    private static ActivityController<SimpleFragmentActivity> open(Activity activity) {
        // The started intent is turned into a real activity through setup, which takes it from
        // creation to resumed.
        Intent intent = TestApi.nextStarted(activity, SimpleFragmentActivity.class);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
    }

    /** Taps the view, then lets the tap's follow-ups run. */
    private static void click(Activity activity, int id) {
        // Many taps only post their work, so the looper is idled before the test looks at the
        // result.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps Search on the form and waits until the shops screen has its answer. */
    private static ShopsContainerFragment search(SimpleFragmentActivity activity) {
        click(activity, R.id.search);
        ShopsContainerFragment container = (ShopsContainerFragment) activity.getCurrentFragment();
        // && binds tighter than ||, so the wait ends either when loading has finished with a
        // content fragment in place, or when the empty view is shown.
        TestApi.await(() -> !container.loading && container.getChildFragmentManager().findFragmentById(R.id.shops_fragment_container) != null
                || container.emptyViewShown);
        idle();
        return container;
    }
}
