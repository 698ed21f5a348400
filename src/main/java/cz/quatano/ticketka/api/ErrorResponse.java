/*
 * Gson model for an API error body, which maps the PacassoErrorCode and PacassoErrorMessage keys
 * to code and message.
 */
package cz.quatano.ticketka.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("PacassoErrorCode")
    public String code;

    @SerializedName("PacassoErrorMessage")
    public String message;
}
