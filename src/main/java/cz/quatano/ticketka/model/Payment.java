/*
 * One payment entry with a date string, amount and acceptor; parsedDate has no @Expose.
 */
package cz.quatano.ticketka.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class Payment {
    @Expose
    public String date;
    @Expose
    public double amount;
    @Expose
    public String acceptor;

    public Date parsedDate;
}
