package app.dialog;

import android.content.DialogInterface;

import cz.quatano.ticketka.fragment.dialog.permission.PermissionDialogFragment;
import cz.quatano.ticketka.fragment.dialog.permission.event.PermissionDialogCanceledEvent;

/**
 * Button listener whose action picks the behaviour. Actions 0 and 1 do nothing and leave
 * the dialog to its default handling.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Only action 2 dismisses the dialog explicitly.
                dialogInterface.dismiss();
                break;
            default:
                // Any action above 2, or a negative one, posts a PermissionDialogCanceledEvent on
                // the permission dialog bus.
                PermissionDialogFragment.getBus().post(new PermissionDialogCanceledEvent());
                break;
        }
    }
}
