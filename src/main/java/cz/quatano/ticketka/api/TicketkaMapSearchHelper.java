/*
 * Lazily builds one shared TicketkaMapApiService through ServiceHelper.createService. It wraps
 * ServiceHelper.getClient() in a RetrofitOkClient, adds an Api-Version header of 5, and targets
 * the map search base URL.
 */
package cz.quatano.ticketka.api;

import cz.quatano.ticketka.util.RetrofitOkClient;

import retrofit.RequestInterceptor;

public class TicketkaMapSearchHelper {

    private static TicketkaMapApiService sTicketkaMapApiService;

    public static TicketkaMapApiService getApiService() {
        // The service is built on the first call and kept in the static field, so later calls
        // return that same instance.
        if (sTicketkaMapApiService == null) {
            sTicketkaMapApiService = ServiceHelper.createService(
                    TicketkaMapApiService.class,
                    new RetrofitOkClient(ServiceHelper.getClient()),
                    null,
                    new ServiceHelper.IAddHeaders() {
                        @Override
                        public final void addHeaders(RequestInterceptor.RequestFacade requestFacade) {
                            // Every call made through this service carries Api-Version 5, which is
                            // separate from whatever version the main API service sends.
                            requestFacade.addHeader("Api-Version", "5");
                        }
                    },
                    "https://svc.mapsearch.example/"
            );
        }

        return sTicketkaMapApiService;
    }
}
