/*
 * Gson request model that holds a push token and a list of card numbers, written under the keys
 * pushToken and cardNumbers.
 */
package cz.quatano.ticketka.firebase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationBody {
    @SerializedName("pushToken")
    String pushToken;

    @SerializedName("cardNumbers")
    List<String> cardNumbers;

    public NotificationBody(String pushToken, List<String> cardNumbers) {
        this.pushToken = pushToken;
        this.cardNumbers = cardNumbers;
    }
}
