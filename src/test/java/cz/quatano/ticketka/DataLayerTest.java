/*
 * Robolectric tests of the data layer beneath the screens: the enumeration repository, the cards
 * repository reading rows written through TicketkaContentProvider, the Gson-mapped store search
 * types, Parcel round trips of store models and the balance call behind adding a card. Each test
 * runs against the TestApi rule's fake server and waits on asynchronous results with
 * TestApi.awaitValue.
 */
package cz.quatano.ticketka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Parcel;

import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.AddCardDownloadBalanceLoader;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.model.api.StoresSearchResultTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.CardVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Rule
    public TestApi api = new TestApi();

    @Test
    public void appLoadsTheCardTypesFromTheApi() {
        // loadEnumerations is asynchronous; awaitValue blocks until it delivers, and the result is
        // also kept as JSON in the KEY_ENUMERATION preference.
        Enumeration enumeration = TestApi.awaitValue(App.instance.enumerationRepository.loadEnumerations());

        assertEquals(3, enumeration.cards.length);
        assertTrue(App.getPreferences().getString("KEY_ENUMERATION", "").contains(enumeration.cards[0].name));
    }

    @Test
    public void cardsRepositoryReadsTheCardsStoredThroughTheProvider() {
        ContentValues values = new ContentValues();
        values.put("number", "2000000002");
        values.put("pin", "5678");
        // A dual-wallet row holds both balances and wallet names in one record; the repository
        // splits it into one CardVO per wallet.
        values.put("is_dual_wallet", 1);
        values.put("last_balance", 320.0f);
        values.put("main_wallet_name", "MAIN");
        values.put("last_free_time_wallet_balance", 150.0f);
        values.put("free_time_wallet_name", "FREETIME");
        App.instance.getContentResolver().insert(TicketkaContentProvider.getContentUri("cards"), values);

        // One row yields two cards, MAIN first and then FREETIME, and both carry the PAN from the
        // pin column.
        List<CardVO> cards = TestApi.awaitValue(App.instance.cardsRepository.getCards());

        assertEquals(2, cards.size());
        assertEquals(WalletType.MAIN, cards.get(0).type);
        assertEquals(320.0f, cards.get(0).lastBalance, 0.001);
        assertEquals(WalletType.FREETIME, cards.get(1).type);
        assertEquals(150.0f, cards.get(1).lastBalance, 0.001);
        assertEquals("5678", cards.get(1).pan);
    }

    @Test
    public void searchResultsTakeStoresWithoutNameCoordinatesAddressOrOfferDates() {
        String json = "{\"stores\": [{\"id\": 1, \"actions\": [{\"id\": 7, \"typeId\": 1,"
                + " \"startDate\": \"2020-01-01T00:00:00.000+0100\"}]}, {\"id\": 2, \"name\": \"Bistro\"}]}";
        // The JSON key stores fills mobileSearchResult; store 1 has neither name nor coordinates,
        // store 2 only a name.
        StoresSearchResultTO result = App.getGson().fromJson(json, StoresSearchResultTO.class);
        // no centre from the server, none named, and no single store with coordinates
        assertNull(StoresSearchResultTO.getCenter(result));
        // Narrowed to the store with neither name nor coordinates, so getCenter must also cope
        // with a single store lacking both.
        result.mobileSearchResult = new StoreTO[]{result.mobileSearchResult[0]};
        assertNull(StoresSearchResultTO.getCenter(result));
        // an offer without an end date is kept
        StoreTO store = StoresSearchResultTO.filterItemsWhichWillNotBeShown(result).mobileSearchResult[0];
        assertEquals(7, store.offers[0].id);
        // the list diff compares stores without an address or coordinates
        StoreTO same = App.getGson().fromJson(json, StoresSearchResultTO.class).mobileSearchResult[1];
        // Two separately parsed copies of store 2 compare equal although address and coordinates
        // are null.
        assertTrue(StoreTO.DIFF_CALLBACK.areContentsTheSame(same, App.getGson().fromJson(json, StoresSearchResultTO.class).mobileSearchResult[1]));
    }

    @Test
    public void storesAndShopSearchesKeepTheirIdsAndOffersThroughAParcel() {
        StoreTO store = App.getGson().fromJson("{\"id\": 5002, \"name\": \"Bistro\", \"actions\": [{\"id\": 7}]}", StoreTO.class);
        // The HDR offer is set to the store's own offer so the round trip can check both fields.
        store.setHDRCardOffer(store.offers[0]);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(store, 0);
        parcel.writeParcelable(new ShopsOnMapModel(5002), 0);
        // Rewinding is needed before reading, and the objects come back in write order: the store,
        // then the ShopsOnMapModel.
        parcel.setDataPosition(0);

        StoreTO restored = parcel.readParcelable(getClass().getClassLoader());
        assertEquals(5002, restored.id);
        assertEquals(7, restored.offers[0].id);
        assertEquals(7, restored.getHDRCardOffer().id);
        // The id given to the ShopsOnMapModel constructor comes back from getOfferId.
        assertEquals(Integer.valueOf(5002), ((ShopsOnMapModel) parcel.readParcelable(getClass().getClassLoader())).getOfferId());
    }

    @Test
    public void balanceCallAnswersAKnownCardAndRefusesAWrongPan() {
        // The fake server knows this number and PAN, so it answers OK with a main wallet balance
        // of 1250.5.
        AddCardDownloadBalanceLoader.AddCardResult added = TestApi.addCard("1000000001", "1234");
        assertEquals(AddCardDownloadBalanceLoader.ResultState.OK, added.state);
        assertEquals(1250.5f, added.cardData.mainWalletBalance, 0.001);

        // A PAN the server refuses gives CARD_ERROR, with the authentication error string as the
        // message.
        AddCardDownloadBalanceLoader.AddCardResult refused = TestApi.addCard("2000000002", "0000");
        assertEquals(AddCardDownloadBalanceLoader.ResultState.CARD_ERROR, refused.state);
        assertEquals(App.instance.getString(R.string.api_error_authentification), refused.message);
    }
}
