package cz.quatano.ticketka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.AddCardDownloadBalanceLoader;
import cz.quatano.ticketka.model.Enumeration;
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
        Enumeration enumeration = TestApi.awaitValue(App.instance.enumerationRepository.loadEnumerations());

        assertEquals(3, enumeration.cards.length);
        assertTrue(App.getPreferences().getString("KEY_ENUMERATION", "").contains(enumeration.cards[0].name));
    }

    @Test
    public void cardsRepositoryReadsTheCardsStoredThroughTheProvider() {
        ContentValues values = new ContentValues();
        values.put("number", "2000000002");
        values.put("pin", "5678");
        values.put("is_dual_wallet", 1);
        values.put("last_balance", 320.0f);
        values.put("main_wallet_name", "MAIN");
        values.put("last_free_time_wallet_balance", 150.0f);
        values.put("free_time_wallet_name", "FREETIME");
        App.instance.getContentResolver().insert(TicketkaContentProvider.getContentUri("cards"), values);

        List<CardVO> cards = TestApi.awaitValue(App.instance.cardsRepository.getCards());

        assertEquals(2, cards.size());
        assertEquals(WalletType.MAIN, cards.get(0).type);
        assertEquals(320.0f, cards.get(0).lastBalance, 0.001);
        assertEquals(WalletType.FREETIME, cards.get(1).type);
        assertEquals(150.0f, cards.get(1).lastBalance, 0.001);
        assertEquals("5678", cards.get(1).pan);
    }

    @Test
    public void balanceCallAnswersAKnownCardAndRefusesAWrongPan() {
        AddCardDownloadBalanceLoader.AddCardResult added = TestApi.addCard("1000000001", "1234");
        assertEquals(AddCardDownloadBalanceLoader.ResultState.OK, added.state);
        assertEquals(1250.5f, added.cardData.mainWalletBalance, 0.001);

        AddCardDownloadBalanceLoader.AddCardResult refused = TestApi.addCard("2000000002", "0000");
        assertEquals(AddCardDownloadBalanceLoader.ResultState.CARD_ERROR, refused.state);
        assertEquals(App.instance.getString(R.string.api_error_authentification), refused.message);
    }
}
