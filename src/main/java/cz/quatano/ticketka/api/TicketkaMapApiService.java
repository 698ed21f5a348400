/*
 * Retrofit interface for the partner map search: a single synchronous GET whose arguments become
 * query parameters, returning the raw Response for the caller to parse.
 */
package cz.quatano.ticketka.api;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface TicketkaMapApiService {

    /**
     * Retrofit leaves out any query parameter whose value is null, so a filter can be skipped by
     * passing null. Longitude is sent under the key long.
     */
    @GET("/PartnersOnMapsC.aspx")
    Response getMobileSearch(
            @Query("keyword") String keyword,
            @Query("location") String location,
            @Query("payment") String payment,
            @Query("limit") Integer limit,
            @Query("lat") Double latitude,
            @Query("long") Double longitude
    );

}
