package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, loyalty program registration of a card
 */
public class LoyaltyProgram
{
    @SerializedName("cardNumber")
    public String cardNumber;

    /**
     * Any single true isRegistered puts the account into the HDR program.
     */
    @SerializedName("isRegistered")
    public boolean isRegistered;
}
