/*
 * Makes the notification register, unregister and card-update API calls by building one
 * BaseTicketkaApiServiceLoader subclass per call and invoking its loadInBackground directly on the
 * caller's thread. Each private delegate only chooses the TicketkaApiService method and its
 * arguments in callApi, and loadInBackground returns an ApiResponse. The public methods catch
 * RuntimeException, so callers see a failed call as a null or false value rather than an
 * exception.
 */
package cz.quatano.ticketka.firebase;

import android.content.Context;

import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.api.ErrorResponse;
import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.api.NotificationBodyTO;

import retrofit.client.Response;

public class SynchronousApiCaller {

    /**
     * Loader-based delegate registering the device to notifications
     */
    private static class RegisterDelegate extends BaseTicketkaApiServiceLoader<NotificationResponse> {

        private final NotificationBodyTO body;

        private RegisterDelegate(Context context, NotificationBodyTO body) {
            super(context);
            this.body = body;
        }

        /**
         * Hands body unchanged to registerToNotifications and returns the raw Response for the
         * base loader to turn into an ApiResponse.
         */
        @Override
        public final Response callApi(TicketkaApiService service) {
            return service
                    .registerToNotifications(body);
        }
    }

    /**
     * Loader-based delegate unregistering the device from notifications
     */
    private static class UnregisterDelegate extends BaseTicketkaApiServiceLoader<Object> {

        private final String deviceId;

        public UnregisterDelegate(Context context, String deviceId) {
            super(context);
            this.deviceId = deviceId;
        }

        /**
         * The device id travels alone; no request body is sent with this call.
         */
        @Override
        public final Response callApi(TicketkaApiService service) {
            return service
                    .unregisterFromNotifications(deviceId);
        }
    }

    /**
     * Loader-based delegate updating the cards registered for notifications
     */
    private static class PatchCardsDelegate extends BaseTicketkaApiServiceLoader<Object> {

        private final NotificationBodyTO body;
        private final String deviceId;

        private PatchCardsDelegate(Context context, String deviceId, NotificationBodyTO body) {
            super(context);
            this.deviceId = deviceId;
            this.body = body;
        }

        /**
         * Sends both the device id and the new body, so the server can match the registration and
         * replace its card list.
         */
        @Override
        public final Response callApi(TicketkaApiService service) {
            return service
                    .patchCards(deviceId, body);
        }
    }

    /**
     * Returns null when the call throws or gives no response. In every other case it returns the
     * payload.
     */
    public static NotificationResponse registerForNotifications(Context context, NotificationBodyTO body) {
        // loadInBackground is called here directly rather than through a LoaderManager, so the
        // call runs on whatever thread calls this method.
        RegisterDelegate registerDelegate = new RegisterDelegate(context, body);
        ApiResponse<NotificationResponse> response = null;
        try {
            response = registerDelegate.loadInBackground();
        } catch (RuntimeException e) {
            // treated as a failed call below
        }
        // A null response happens either when loadInBackground threw a RuntimeException or when it
        // returned nothing.
        if (response == null) {
            return null; // error
        } else {
            if (response.error != null) {
                new StringBuilder().append("method notification error: ").append(response.error.message).toString();
            }
            // The payload is returned even when response.error is set, so an error in the body
            // does not by itself make this method return null. The payload can still be null if
            // the response carried none.
            return response.response;
        }
    }

    /**
     * Returns true only for status 200, 400 or 404. A thrown RuntimeException, a null response or
     * any other code, such as 500, gives false.
     */
    public static boolean unregisterFromNotifications(Context context, String deviceId) {
        UnregisterDelegate unregisterDelegate = new UnregisterDelegate(context, deviceId);
        ApiResponse response = null;
        try {
            response = unregisterDelegate.loadInBackground();
        } catch (RuntimeException e) {
            // treated as a failed call below
        }
        if (response == null) {
            return false; // error
        }
        // For example, a 404 gives true, the same as a 200, while a 401 gives false.
        int statusCode = response.statusCode;
        return statusCode == 200 || statusCode == 400 || statusCode == 404;
    }

    /**
     * Uses the same result rule as unregisterFromNotifications: true only for status 200, 400 or
     * 404, and false on an exception or a null response.
     */
    public static boolean patchCards(Context context, String deviceId, NotificationBodyTO body) {
        PatchCardsDelegate patchCardsDelegate = new PatchCardsDelegate(context, deviceId, body);
        ApiResponse response = null;
        try {
            response = patchCardsDelegate.loadInBackground();
        } catch (RuntimeException e) {
            // treated as a failed call below
        }
        if (response == null) {
            return false; // error
        }
        // Any other status, for example 500, makes the update count as failed.
        int statusCode = response.statusCode;
        return statusCode == 200 || statusCode == 400 || statusCode == 404;
    }
}
