/*
 * Carries the outcome of an API call: the HTTP status code, the parsed body on success or an error
 * object on failure, and optionally a map location. isErrorResponseValid is true only when an
 * error is present and reports itself valid.
 */
package cz.quatano.ticketka.api;

import android.location.Location;

import cz.quatano.ticketka.model.api.ErrorResponseTO;

/**
 * Wrapper for api object request either success or failure
 */
public class ApiResponse<T> {

    public final int statusCode;

    public final T response;

    public final ErrorResponseTO error;

    /**
     * Null when built with the three-argument constructor.
     */
    public final Location center;

    public ApiResponse(final int statusCode, final T response, final ErrorResponseTO error, final Location center) {
        this.statusCode = statusCode;
        this.response = response;
        this.error = error;
        this.center = center;
    }

    public ApiResponse(final int statusCode, final T response, final ErrorResponseTO error) {
        this.statusCode = statusCode;
        this.response = response;
        this.error = error;
        this.center = null;
    }

    public boolean isErrorResponseValid(){
        return error != null && error.isErrorValid();
    }
}
