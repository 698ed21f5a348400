/*
 * Holds a card balance along with an error message and code returned with it.
 */
package cz.quatano.ticketka.model;

public class BalanceResult {

    public float Balance;

    public String PacassoErrorMessage;

    public int PacassoErrorCode;

}
