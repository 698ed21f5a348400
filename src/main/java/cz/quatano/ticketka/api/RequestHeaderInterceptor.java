/*
 * Adapts TicketkaServiceHelper to both hooks ServiceHelper.createService accepts, so one instance
 * can serve as header callback and request interceptor.
 */
package cz.quatano.ticketka.api;

import retrofit.RequestInterceptor;

public final class RequestHeaderInterceptor implements ServiceHelper.IAddHeaders, RequestInterceptor {

    @Override
    public final void addHeaders(RequestFacade request) {
            TicketkaServiceHelper.addRequestHeaders(request);
    }

    @Override
    public final void intercept(RequestFacade request) {
        TicketkaServiceHelper.interceptRequest(request);
    }
}
