package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, marketing consent of a card
 */
public class MarketingConsent
{
    @SerializedName("cardNumber")
    public String cardNumber;

    @SerializedName("hasConsented")
    public boolean hasConsented;

    @SerializedName("issues")
    public Issue[] issues;

    /**
     * Checks only the first issue; a null or empty issues array gives false.
     */
    public boolean isCardNotFound()
    {
        return issues != null && issues.length > 0 && issues[0].isCardNotFound();
    }
}
