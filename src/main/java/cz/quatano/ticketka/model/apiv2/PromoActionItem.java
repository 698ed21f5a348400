package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, wrapper of a promo action
 */
public class PromoActionItem
{
    /**
     * The promo action arrives nested under the promoAction key.
     */
    @SerializedName("promoAction")
    public PromoAction promoAction;
}
