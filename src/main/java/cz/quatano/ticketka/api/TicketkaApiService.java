/*
 * Declares the Retrofit 1 endpoints for registering, updating and removing a device's notification
 * subscription, searching stores, reading a card's payment history and balance, and reporting a
 * store where card payment failed. Each method is synchronous: it blocks the calling thread until
 * the exchange completes and returns the raw Response, so callers parse the body themselves.
 */
package cz.quatano.ticketka.api;

import cz.quatano.ticketka.model.api.NotificationBodyTO;
import cz.quatano.ticketka.model.api.ShopReportTO;
import cz.quatano.ticketka.model.api.WalletType;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * API methods
 */
public interface TicketkaApiService {

    @POST("/api/v1/notification_subscribers")
    Response registerToNotifications(@Body NotificationBodyTO notificationBodyTO);

    @PUT("/api/v1/notification_subscribers/{device_id}")
    Response patchCards(@Path("device_id") String devicId,
                        @Body NotificationBodyTO notificationBodyTO);

    @DELETE("/api/v1/notification_subscribers/{device_id}")
    Response unregisterFromNotifications(@Path("device_id") String devicId);

    /**
     * Retrofit 1 leaves out query parameters whose value is null, so any search filter can be
     * skipped by passing null.
     */
    @GET("/api/v1/store_search")
    Response getMobileSearch(
            @Query("keywords") String keywords,
            @Query("location") String location,
            @Query("payment") String payment,
            @Query("limit") Integer limit,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("action_id") Integer actionId,
            @Query("card_numbers") String cardNumbers);

    /**
     * The card number goes into the path, while pan and the wallet type are sent as query
     * parameters; a null wallet type leaves that parameter out.
     */
    @GET("/api/v1/cards/{card_number}/payment_history")
    Response getPaymentHistory(
            @Path("card_number") String cardNumber,
            @Query("pan") String pan,
            @Query("wallet_type") WalletType walletType);

    @GET("/api/v1/cards/{card_number}/balance")
    Response getBalance(@Path("card_number") String cardNumber, @Query("pan") String pan);

    /**
     * The report body is serialized as JSON by the adapter's converter.
     */
    @POST("/api/v1/stores/{store_id}/payment_issue_reports")
    Response reportShop(@Path("store_id") String storeId,
                        @Body ShopReportTO shopReportTO);
}
