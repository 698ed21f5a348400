package cz.quatano.ticketka.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import cz.quatano.ticketka.R;

import app.dialog.RetryClickListener;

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
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setTitle(R.string.error_dialog_title);
        // This dialog reads the text itself as a String under this key, while
        // PermissionDialogFragment stores a resource id under it.
        String errorText = getArguments().getString("KEY_ERROR_TEXT_STRING_RES_ID");
        builder.setMessage(errorText);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);

        // Retry clicks go to RetryClickListener, created with this fragment and 0.
        RetryClickListener retryListener = new RetryClickListener(this, 0);
        builder.setNeutralButton(R.string.retry, retryListener);

        return builder.create();
    }
}
