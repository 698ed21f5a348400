/*
 * Values stored as the notification operation the server has yet to confirm.
 */
package cz.quatano.ticketka.firebase;

/**
 * Operations on the notification subscription that the server has to carry out.
 */
public enum ServerOperation {
    REGISTER,
    UNREGISTER
}
