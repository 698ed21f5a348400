/*
 * Gson model of a server error body, with two codes and two messages.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ErrorResponseTO
{
    @SerializedName("pacassoErrorCode")
    public String paccassoCode;

    @SerializedName("pacassoErrorMessage")
    public String paccassoMessage;

    @SerializedName("errorCode")
    public String errorCode;

    @SerializedName("message")
    public String message;

    /**
     * True when paccassoMessage, errorCode or paccassoCode is set. message alone doesn't count, so
     * a body with only message is not valid.
     */
    public boolean isErrorValid()
    {
        return paccassoMessage != null || errorCode != null || paccassoCode != null;
    }
}
