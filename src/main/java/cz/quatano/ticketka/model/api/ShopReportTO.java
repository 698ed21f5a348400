/*
 * Request body for a shop report: a message plus the card numbers it concerns, each wrapped in
 * CardTO so it serializes as an object with a cardNumber key.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShopReportTO
{

    @SerializedName("cards")
    public List<CardTO> cards;

    @SerializedName("message")
    public String message;


    @Keep
    public static class CardTO {

        @SerializedName("cardNumber")
        public String number;

        public CardTO(String number) {
            this.number = number;
        }

    }

}
