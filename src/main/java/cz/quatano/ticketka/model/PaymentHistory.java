/*
 * Wraps an array of Payment entries for Gson mapping.
 */
package cz.quatano.ticketka.model;

import com.google.gson.annotations.Expose;

public class PaymentHistory {
    @Expose
    public Payment[] payments;
}
