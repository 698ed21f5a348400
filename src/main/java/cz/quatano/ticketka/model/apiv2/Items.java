package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, list of items with the response state
 */
public class Items<TO>
{
    /**
     * Not annotated, so Gson maps it from the JSON key matching the field name, state.
     */
    public ResponseStatus state;

    @SerializedName("items")
    public TO[] items;

    public enum ResponseStatus
    {
        @SerializedName("SUCCESSFUL")
        SUCCESSFUL,

        @SerializedName("FAILED")
        FAILED,

        @SerializedName("PARTIALLY_SUCCESSFUL")
        PARTIALLY_SUCCESSFUL
    }
}
