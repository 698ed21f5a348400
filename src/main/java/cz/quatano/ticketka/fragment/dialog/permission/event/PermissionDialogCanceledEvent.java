package cz.quatano.ticketka.fragment.dialog.permission.event;

/**
 * This event is posted when user cancels the permission dialog.
 *
 */
public class PermissionDialogCanceledEvent {
}
