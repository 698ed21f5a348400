package cz.quatano.ticketka.fragment.dialog.permission.event;

/**
 * Posted when user denies requested permissions.
 *
 */
public class PermissionsDeniedEvent {
}
