package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, issue reported for a card
 */
public class Issue
{
    /**
     * Help text describing the issue, the type identifies it
     */
    @SerializedName("description")
    public String description;

    @SerializedName("type")
    public String type;

    /**
     * True only for the exact type CARD_NOT_FOUND; a null type gives false.
     */
    public boolean isCardNotFound()
    {
        return "CARD_NOT_FOUND".equals(type);
    }
}
