package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, items together with the card status
 */
public class ItemsBalance<TO> extends Items<TO>
{
    /**
     * Card status
     */
    @SerializedName("cardStatus")
    public String cardStatus;
}
