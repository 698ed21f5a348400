/*
 * Exposes plain and caching API services through one shared default implementation instance.
 */
package cz.quatano.ticketka.api;

public interface ApiServiceFactory {
    ApiServiceFactory apiserviceFactory = new ApiServiceFactoryImpl();

    TicketkaApiService getApiService();

    TicketkaApiService getCachingApiService();
}
