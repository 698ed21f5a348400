/*
 * Wraps a single API call, reportShop, which posts the ShopReportTO given at construction under
 * the given shop id. Both values are sent unchanged on each load.
 */
package cz.quatano.ticketka.loader;

import android.content.Context;

import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.api.ShopReportTO;

import retrofit.client.Response;

/**
 * Sends a shop report for the given shop id. The loader result is typed Void.
 */
public class POSTCardPaymentUnableLoader extends BaseTicketkaApiServiceLoader<Void> {

    public final String shopId;
    public final ShopReportTO report;

    public POSTCardPaymentUnableLoader(Context context, String shopId, ShopReportTO report) {
        super(context);
        this.shopId = shopId;
        this.report = report;
    }

    @Override
    public final Response callApi(TicketkaApiService apiService) {
        return apiService.reportShop(shopId, report);
    }
}
