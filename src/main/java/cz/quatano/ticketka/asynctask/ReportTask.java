/*
 * Sends a report about a shop where card payment failed, at most once per shop per day. It prunes
 * stored report times outside the last 24 hours and refuses if the shop still has a row. It then
 * posts every stored card number with the user's message through a loader. A 2xx status saves the
 * shop and time so that repeated reports are blocked; any other status yields CONNECTION_ERROR.
 */
package cz.quatano.ticketka.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.POSTCardPaymentUnableLoader;
import cz.quatano.ticketka.loader.base.BaseRestLoader;
import cz.quatano.ticketka.model.api.ShopReportTO;

import java.util.ArrayList;

public abstract class ReportTask extends AsyncTask<String, Void, ReportTask.ReportResult> {


    public enum ReportResult {
        SUCCESS,
        REPORT_TOO_EARLY_ERROR,
        CONNECTION_ERROR
    }

    public final Context context;
    public final String message;

    public ReportTask(BaseToolbarActivity context, final String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected final ReportResult doInBackground(String... params) {
        // With no shop id nothing is sent, yet the result is SUCCESS.
        if (params == null || params.length == 0) {
            return ReportResult.SUCCESS;
        }
        // One timestamp drives both pruning and the saved report time; rows dated in the future
        // are deleted too. Example: at 100,000,000 ms, rows with time at most 13,600,000 or above
        // 100,000,000 are removed.
        long currentTime = System.currentTimeMillis();
        String shopId = params[0];
        //Delete records older than one day
        context.getContentResolver().delete(
                TicketkaContentProvider.getContentUri("reports"),
                "time <= ? OR time > ?",
                new String[]{(currentTime - 86400000L) + "",
                        currentTime + "",});

        //Check if it is too early to send
        boolean alreadyReported = false;
        Cursor cursor = context.getContentResolver()
                .query(TicketkaContentProvider.getContentUri("reports"),
                        null,
                        "shop_id = ?",
                        new String[]{shopId}, null);
        // Any remaining row for this shop means it was reported within the last day.
        if (cursor != null && cursor.moveToFirst()) {
            alreadyReported = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (alreadyReported) {
            return ReportResult.REPORT_TOO_EARLY_ERROR;
        }

        //Get all cards
        ShopReportTO shopReportTO = new ShopReportTO();
        cursor = context.getContentResolver()
                .query(TicketkaContentProvider.getContentUri("cards"),
                        null, null, null, null);
        // If the cards query returns null, cards is not assigned here.
        if (cursor != null) {
            shopReportTO.cards = new ArrayList<>();
            int index = cursor.getColumnIndex("number");
            while (cursor.moveToNext()) {
                ShopReportTO.CardTO cardTO = new ShopReportTO.CardTO(cursor.getString(index));
                shopReportTO.cards.add(cardTO);
            }
            cursor.close();
        }
        shopReportTO.message = message;

        //Send report
        BaseRestLoader<Void, TicketkaApiService> loader = new POSTCardPaymentUnableLoader(context, shopId,
                shopReportTO);
        // Runs the loader synchronously on this worker thread after resetting it.
        loader.onReset();
        loader.lastResult = loader.loadInBackground();
        //Save response if successful
        if (loader.lastResult.statusCode >= 200 && loader.lastResult.statusCode < 300) {
            ContentValues cv = new ContentValues();
            cv.put("shop_id", shopId);
            cv.put("time", currentTime);
            context.getContentResolver()
                    .insert(TicketkaContentProvider.getContentUri("reports"), cv);
        } else return ReportResult.CONNECTION_ERROR;

        return ReportResult.SUCCESS;
    }
}
