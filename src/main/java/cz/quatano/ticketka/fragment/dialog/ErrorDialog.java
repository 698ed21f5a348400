package cz.quatano.ticketka.fragment.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import cz.quatano.ticketka.R;

import app.dialog2.RetryClickListener;

/**
 * Error dialog with an OK button and a retry button handled by {@link RetryClickListener}
 */
public class ErrorDialog extends DialogFragment {
    public static Bus bus;

    /**
     * Retry message
     */
    public static class RetryMessage {
        public final String message;

        public RetryMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Create dialog showing the error text from the arguments
     */
    @Override
    public final Dialog d0() {
        AlertDialog.Builder builder = new AlertDialog.Builder(V());

        builder.d(R.string.error_dialog_title);
        // This dialog reads the text itself as a String under this key, while
        // PermissionDialogFragment stores a resource id under it.
        String errorText = f.getString("KEY_ERROR_TEXT_STRING_RES_ID");
        AlertController.AlertParams params = builder.a;
        params.f = errorText;
        // A null listener means OK only closes the dialog.
        builder.c(R.string.ok, null);

        // Retry clicks go to RetryClickListener, created with this fragment and 0.
        RetryClickListener retryListener = new RetryClickListener(this, 0);
        params.k = params.a.getText(R.string.retry);
        params.l = retryListener;

        return builder.a();
    }
}
