/*
 * Adds the card passed in the bundle to local storage after checking it with the server. It first
 * scans the stored card numbers through the content provider and stops with FAILED_DUPLICATE_ENTRY
 * on a match. Otherwise it runs a balance inquiry synchronously and maps the outcome to a
 * ResultState. Only a 200 response with a body for a card not in ISSUED status gets its wallet
 * balances filled in and a new row inserted into the cards table.
 */
package cz.quatano.ticketka.loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.base.BaseLoader;
import cz.quatano.ticketka.mapper.ErrorResponseToMessageMapper;
import cz.quatano.ticketka.model.CardData;
import cz.quatano.ticketka.model.api.BalanceResultTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.ItemsBalance;

public class AddCardDownloadBalanceLoader extends BaseLoader<AddCardDownloadBalanceLoader.AddCardResult> {

    public final CardData cardData;
    public final ErrorResponseToMessageMapper errorMapper;

    public AddCardDownloadBalanceLoader(FragmentActivity activity, Bundle bundle) {
        super(activity);

        this.errorMapper = new ErrorResponseToMessageMapper(App.instance.getBaseContext());
        // The bundle must carry a CardData under this key, because load reads cardData.number
        // without a null check.
        this.cardData = bundle.getParcelable("KEY_CARD_DATA");
    }

    @Override
    public final AddCardResult load() {
        AddCardResult cardResult = new AddCardResult();
        // Only the number column is read, because the scan below is a duplicate check and nothing
        // else.
        Cursor cursor = context.getContentResolver()
                               .query(TicketkaContentProvider.getContentUri("cards"),
                                       new String[] { "number" },
                                       null, null, null);

        if (cursor != null) {
            int cardNumbersColumnIndex = cursor.getColumnIndex("number");

            String availableCardNumber;
            while (cursor.moveToNext()) {
                availableCardNumber = cursor.getString(cardNumbersColumnIndex);
                // The match is an exact string comparison, so the same number stored with
                // different spacing or formatting is not seen as a duplicate.
                if(cardData.number.equals(availableCardNumber)) {
                    cardResult.state = ResultState.FAILED_DUPLICATE_ENTRY;
                    // The cursor is closed here as well, because the early return skips the close
                    // after the loop.
                    cursor.close();
                    return cardResult;
                }
            }

            cursor.close();
        }

        // The inquiry loader is driven by hand: onReset is called first, then loadInBackground
        // runs the request on the thread already running this load, and the response is also
        // stored in lastResult.
        GETBalanceInquiryLoader loader = new GETBalanceInquiryLoader(context, cardData.number, cardData.pin);
        loader.onReset();
        ApiResponse<ItemsBalance<BalanceResultTO>> response = loader.loadInBackground();
        loader.lastResult = response;

        // A statusCode of -1 is treated as a network failure with no data.
        if(response.statusCode == -1) {
            cardResult.state = ResultState.FAILED_NETWORK;
        } else if(response.statusCode == 200 && response.response != null){
            // A card whose status is ISSUED is reported as CARD_INACTIVE, and nothing is stored or
            // inserted for it.
            if (response.response.cardStatus.equals("ISSUED")) {
                cardResult.state = ResultState.CARD_INACTIVE;
            } else {
                cardResult.state = ResultState.OK;

                // first balance of the main wallet, if any
                BalanceResultTO[] mainBalances = response.response.items;
                // The balance stays null when items is null or has no MAIN entry. If several MAIN
                // entries exist, only the first is used.
                Float mainWalletBalance = null;
                if (mainBalances != null) {
                    for (BalanceResultTO balanceResult : mainBalances) {
                        if (WalletType.MAIN == balanceResult.walletType) {
                            mainWalletBalance = balanceResult.balance;
                            break;
                        }
                    }
                }
                cardData.mainWalletBalance = mainWalletBalance;

                // first balance of the free time wallet, if any
                BalanceResultTO[] freeTimeBalances = response.response.items;
                Float freeTimeWalletBalance = null;
                if (freeTimeBalances != null) {
                    for (BalanceResultTO balanceResult : freeTimeBalances) {
                        if (WalletType.FREETIME == balanceResult.walletType) {
                            freeTimeWalletBalance = balanceResult.balance;
                            break;
                        }
                    }
                }
                cardData.freeTimeWalletBalance = freeTimeWalletBalance;

                cardResult.cardData = cardData;

                // Booleans are stored as 1 or 0, null balances are put as null, and
                // last_update_timestamp is in epoch milliseconds.
                ContentValues contentValues = new ContentValues();
                contentValues.put("number", cardData.number);
                contentValues.put("pin", cardData.pin);
                contentValues.put("is_dual_wallet", cardData.isDualWallet ? 1 : 0);
                contentValues.put("last_balance", cardData.mainWalletBalance);
                contentValues.put("main_wallet_name", cardData.mainWalletName);
                contentValues.put("last_free_time_wallet_balance", cardData.freeTimeWalletBalance);
                contentValues.put("free_time_wallet_name", cardData.freeTimeWalletName);
                contentValues.put("last_update_timestamp", System.currentTimeMillis());
                context.getContentResolver().insert(TicketkaContentProvider.getContentUri("cards"), contentValues);
            }
        } else {
            // This branch covers every status other than -1 and 200, and also a 200 with a null
            // body. For example, a 200 with no body and no valid error ends as UNKNOWN_ERROR.
            if(response.isErrorResponseValid()) {
                cardResult.state = ResultState.CARD_ERROR;
                cardResult.message = errorMapper.mapToMessage(response.error);
            } else {
                cardResult.state = ResultState.UNKNOWN_ERROR;
            }
        }

        return cardResult;
    }

    /**
     * state is always set. message is set only for CARD_ERROR, and cardData only for OK.
     */
    public static class AddCardResult {
        public ResultState state;
        public String message;
        public CardData cardData;
    }

    public enum ResultState {
        OK,
        FAILED_DUPLICATE_ENTRY,
        CARD_ERROR,
        CARD_INACTIVE,
        FAILED_NETWORK,
        UNKNOWN_ERROR
    }
}
