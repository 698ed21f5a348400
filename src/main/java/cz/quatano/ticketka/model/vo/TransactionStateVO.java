/*
 * Lists the states of a transaction; each constant holds a string equal to its own name in the
 * public stringState field.
 */
package cz.quatano.ticketka.model.vo;

/**
 * States of user transactions
 */
public enum TransactionStateVO
{
    UNKNOWN("UNKNOWN"),
    PENDING("PENDING"),
    SUCCESSFUL("SUCCESSFUL"),
    REJECTED("REJECTED"),
    EXPIRED("EXPIRED");

    public String stringState;

    TransactionStateVO(String TransactionState)
    {
        this.stringState = TransactionState;
    }
}
