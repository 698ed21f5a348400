/*
 * Refreshes each given card's balance in the background by running a balance loader synchronously.
 * It writes the result into the cards table through the content provider and publishes the updated
 * CardDB, so a subclass can update its UI in onProgressUpdate. On HTTP 200 a card gets main and
 * free-time wallet balances; when the server sent a usable error, it gets a mapped error message
 * instead. The loop stops at the first card with no answer, and the task then returns false.
 */
package cz.quatano.ticketka.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.GETBalanceInquiryLoader;
import cz.quatano.ticketka.mapper.ErrorResponseToMessageMapper;
import cz.quatano.ticketka.model.api.BalanceResultTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.ItemsBalance;
import cz.quatano.ticketka.model.db.CardDB;

/**
 * this class download balance data and saves this data to the db. This task doesn't update UI,
 * {@link RefreshAndSaveBalanceAsyncTask#onProgressUpdate(Object[])}  should be override to update it.
 */
public abstract class RefreshAndSaveBalanceAsyncTask extends AsyncTask<CardDB, CardDB, Boolean> {


    public final Context context;

    public RefreshAndSaveBalanceAsyncTask(ContextWrapper context) {
        this.context = context;
    }

    @Override
    protected final Boolean doInBackground(CardDB... cardsDB) {
        boolean isErrorOccurred = false;
        for (CardDB cardDB : cardsDB) {
            GETBalanceInquiryLoader loader = new GETBalanceInquiryLoader(context,
                    cardDB.number, cardDB.pan);
            // Resets the loader, then runs it synchronously on this worker thread instead of
            // through a LoaderManager.
            loader.onReset();
            loader.lastResult = loader.loadInBackground();
            ApiResponse<ItemsBalance<BalanceResultTO>> response = loader.lastResult;
            //Stop if no response was received
            if (response.statusCode == -1 || (response.response == null && response.error == null)) {
                isErrorOccurred = true;
                break;
            }

            //Save response
            ContentValues cv = new ContentValues();
            long timestamp = System.currentTimeMillis();
            cv.put("last_update_timestamp", timestamp);
            // A wallet missing from the response is looked up as null and stored as null; an empty
            // error string marks a successful refresh.
            if (response.statusCode == 200 && response.response != null) {
                BalanceResultTO[] items = response.response.items;
                Float mainBalanceValue = getBalance(items, WalletType.MAIN);
                Float freeBalanceValue = getBalance(items, WalletType.FREETIME);
                cv.put("last_balance", mainBalanceValue);
                cv.put("last_free_time_wallet_balance", freeBalanceValue);
                cv.put("last_update_error", "");
                cardDB.mainWalletBalance = mainBalanceValue;
                cardDB.freeTimeWalletBalance = freeBalanceValue;
                cardDB.lastBalanceUpdateError = null;
            } else if (response.isErrorResponseValid()) {
                String message = new ErrorResponseToMessageMapper(context).mapToMessage(response.error);
                cv.put("last_update_error", message);
                cardDB.lastBalanceUpdateError = message;
            }
            context.getContentResolver()
                    .update(TicketkaContentProvider.getContentUri("cards"), cv, "_id=?",
                            new String[]{cardDB.id + ""});
            cardDB.lastBalanceUpdate = timestamp;
            publishProgress(cardDB);
        }

        return !isErrorOccurred;
    }

    /**
     * Returns the balance of the first item with the given wallet type, or null when items is null
     * or nothing matches.
     */
    private Float getBalance(BalanceResultTO[] items, WalletType walletType) {
        if (items != null) {
            for (BalanceResultTO b : items) {
                if (walletType == b.walletType) {
                    return b.balance;
                }
            }
        }
        return null;
    }
}
