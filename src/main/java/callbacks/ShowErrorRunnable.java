/*
 * When run, builds an ErrorDialog's arguments from the stored message and a fixed origin, then
 * shows the dialog on the fragment's child fragment manager.
 */
package callbacks;

import android.os.Bundle;

import cz.quatano.ticketka.fragment.PaymentHistoryFragment;
import cz.quatano.ticketka.fragment.dialog.ErrorDialog;

/**
 * Shows an error that arrived after data had already been loaded once (kind 4: the payment
 * history), in an ErrorDialog whose retry is posted with the origin "PAYMENT_HISTORY".
 */
public final class ShowErrorRunnable implements Runnable {
    public final PaymentHistoryFragment fragment;
    public final String message;

    public ShowErrorRunnable(int kind, PaymentHistoryFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        Bundle args = new Bundle();
        // The text itself is stored as a String under this key, so the dialog reads a string here,
        // not an int.
        args.putString("KEY_ERROR_TEXT_STRING_RES_ID", message);
        args.putString("KEY_ERROR_ORIGIN", "PAYMENT_HISTORY");
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        // The child fragment manager ties the dialog to the fragment, so the fragment must be
        // attached when this runs; the dialog's class name is the tag.
        dialog.show(fragment.getChildFragmentManager(), ErrorDialog.class.getName());
    }
}
