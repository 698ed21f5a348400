/*
 * Implements the factory by handing both methods straight to the static TicketkaServiceHelper
 * accessors, with no state of its own.
 */
package cz.quatano.ticketka.api;

public class ApiServiceFactoryImpl implements ApiServiceFactory {
    @Override
        public TicketkaApiService getApiService() {
        return TicketkaServiceHelper.getApiService();
    }

    @Override
    public TicketkaApiService getCachingApiService() {
        return TicketkaServiceHelper.getCachingApiService();
    }
}
