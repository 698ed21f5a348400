package cz.quatano.ticketka.fragment.dialog.permission.event;

/**
 * Posted when the user asks to request the permissions again.
 *
 */
public class RetryPermissionRequestEvent {
}
