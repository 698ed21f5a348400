package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, loyalty program update request
 */
public class LoyaltyProgramPUT
{
    /**
     * One update request can cover several cards, sent as the cardNumbers array.
     */
    @SerializedName("cardNumbers")
    public String[] cardNumbers;
}
