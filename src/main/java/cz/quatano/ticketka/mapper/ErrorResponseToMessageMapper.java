/*
 * Turns an error response into a localized message for the user by checking its fields in a fixed
 * order: a null response, known card-status texts in paccassoMessage, known error codes, the raw
 * paccassoMessage, and finally a general error. The context passed in is used only to resolve
 * string resources.
 */
package cz.quatano.ticketka.mapper;

import android.content.Context;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.model.api.ErrorResponseTO;

/**
 * Mapper to transform error response to message to user
 */
public class ErrorResponseToMessageMapper {

    // region declarations

    // context
    public final Context context;

    // endregion

    // region public functions

    /**
     * Constructor
     *
     * @param context android context
     */
    public ErrorResponseToMessageMapper(final Context context){
        this.context = context;
    }

    /**
     * Transform error response to message to user
     *
     * @param errorResponseTO error response TO
     * @return message to user
     */
    public final String mapToMessage(final ErrorResponseTO errorResponseTO){
        // A null response gets the unknown-error text, which is separate from the general-error
        // text used as the last fallback.
        if(errorResponseTO == null){
            return this.context.getString(R.string.error_text_unknown);
        }
        // Card-status texts win over errorCode, so paccassoMessage "CARD BLOCKED" with errorCode
        // "GENERAL_ERROR" yields the card-blocked text. Matching is exact and case-sensitive, and
        // any other text falls through to the code checks.
        if(errorResponseTO.paccassoMessage != null){
            switch (errorResponseTO.paccassoMessage){
                case "INVALID CARD NUMBER": return this.context.getString(R.string.error_text_invalid_card);
                case "CARD BLOCKED": return this.context.getString(R.string.error_text_card_blocked);
                case "CARD HAS NOT BEEN ACTIVATED": return this.context.getString(R.string.error_text_card_not_activated);
                case "CARD EXPIRED": return this.context.getString(R.string.error_text_card_expired);
            }
        }
        // Only the listed codes are mapped. Note that "INVALID_CARD_NUMBER" here is separate from
        // the paccasso text "INVALID CARD NUMBER" above and maps to a different message.
        if(errorResponseTO.errorCode != null){
            switch (errorResponseTO.errorCode){
                case "MISSING_REQUEST_PARAMS": return this.context.getString(R.string.api_error_missing_params);
                case "CARD_OR_SERVICE_ISSUE": return this.context.getString(R.string.api_error_card_amount);
                case "MISSING_PAN": return this.context.getString(R.string.api_error_missing_pan);
                case "GENERAL_ERROR": return this.context.getString(R.string.api_error_general);
                case "UNSUPPORTED_API_VERSION": return this.context.getString(R.string.api_error_unsupported_api_version);
                case "UNSUPPORTED_CARD": return this.context.getString(R.string.api_error_card_not_supported);
                case "COMMUNICATION_ERROR": return this.context.getString(R.string.api_error_communication);
                case "INVALID_CARD_NUMBER": return this.context.getString(R.string.api_error_invalid_card_format);
                case "INVALID_PAN": return this.context.getString(R.string.api_error_authentification);
            }
        }
        // An unrecognized paccassoMessage is shown verbatim, so it outranks the general text but
        // not a known errorCode.
        if(errorResponseTO.paccassoMessage != null){
            return errorResponseTO.paccassoMessage;
        }
        // Reached when paccassoMessage is null and errorCode is null or unknown.
        return this.context.getString(R.string.api_error_general);
    }

    // endregion
}
