/*
 * A dialog button listener that posts an Otto bus event on click, with kind choosing how the
 * stored fragment is cast. Kind 0 treats it as an ErrorDialog and posts a RetryMessage carrying
 * its error origin; any other kind treats it as a PermissionDialogFragment.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import cz.quatano.ticketka.fragment.dialog.ErrorDialog;
import cz.quatano.ticketka.fragment.dialog.permission.PermissionDialogFragment;
import cz.quatano.ticketka.fragment.dialog.permission.event.PermissionsDeniedEvent;
import cz.quatano.ticketka.fragment.dialog.permission.event.RetryPermissionRequestEvent;

public final class RetryClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final DialogFragment fragment;

  public RetryClickListener(DialogFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    // A fragment of the wrong class for its kind fails here with ClassCastException.
    switch (kind) {
      case 0: {
        ErrorDialog errorDialog = (ErrorDialog) fragment;
        // The error dialog's bus is created lazily on first use
        if (ErrorDialog.bus == null) {
          ErrorDialog.bus = new Bus();
        }
        // A missing KEY_ERROR_ORIGIN posts a null origin, while missing arguments throw
        // NullPointerException.
        ErrorDialog.bus.post(new ErrorDialog.RetryMessage(errorDialog.getArguments().getString("KEY_ERROR_ORIGIN")));
        break;
      }
      default: {
        PermissionDialogFragment permissionDialog = (PermissionDialogFragment) fragment;
        // When the flag is set, a retry request is posted, otherwise a denial event; an absent
        // flag reads as false.
        if (permissionDialog.getArguments().getBoolean("showPermRatioDialog")) {
          PermissionDialogFragment.getBus().post(new RetryPermissionRequestEvent());
        } else {
          PermissionDialogFragment.getBus().post(new PermissionsDeniedEvent());
        }
        break;
      }
    }
  }
}
