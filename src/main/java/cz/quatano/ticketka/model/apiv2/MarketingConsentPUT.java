package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, marketing consent update request
 */
public class MarketingConsentPUT
{
    /**
     * One update request can cover several cards under cardNumbers.
     */
    @SerializedName("cardNumbers")
    public String[] cardNumbers;
}
