/*
 * Gson model that reads the deviceID key into deviceId. toString renders it as
 * NotificationResponse{deviceID=...}.
 */
package cz.quatano.ticketka.firebase;

import com.google.gson.annotations.SerializedName;

/**
 * Response coming from the notification registration endpoint
 */

public class NotificationResponse {

    @SerializedName("deviceID")
    String deviceId;

    @Override
    public String toString() {
        return "NotificationResponse{" +
                "deviceID=" + deviceId +
                '}';
    }
}
