/*
 * A report about a shop, keyed by its tra code and mapped by Gson to the JSON keys id, cards and
 * userMessage. The nested Card holds only a number and PIN, separate from the model Card class.
 */
package cz.quatano.ticketka.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopReport {

    @SerializedName("id")
    public String traCode;

    @SerializedName("cards")
    public List<Card> cards;

    @SerializedName("userMessage")
    public String userMessage;

    /**
     * Only traCode is set here; cards and userMessage stay null until assigned.
     */
    public ShopReport(String traCode) {
        this.traCode = traCode;
    }

    public static class Card {

        @SerializedName("cardNumber")
        public String number;

        @SerializedName("pin")
        public String pin;

        public Card(String number, String pin) {
            this.number = number;
            this.pin = pin;
        }
    }
}
