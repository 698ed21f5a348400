package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, card consent and registration status
 */
public class CardStatus
{
    /**
     * AccountVO ORs these flags across all cards, so one true card sets the account flag.
     */
    @SerializedName("cardNumber")
    public String cardNumber;

    @SerializedName("hasConsented")
    public boolean hasConsented;

    @SerializedName("isRegistered")
    public boolean isRegistered;
}
