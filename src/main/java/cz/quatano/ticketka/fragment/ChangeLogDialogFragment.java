/*
 * Builds the change-log alert dialog: a fixed title, the change-log layout as its body, and one
 * positive button.
 */
package cz.quatano.ticketka.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.quatano.ticketka.R;

/**
 * A dialog fragment showing the change log layout.
 */
public class ChangeLogDialogFragment extends DialogFragment {


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.change_log_dialog_title);
        builder.setView(R.layout.dialog_change_log);
        // A null listener leaves the OK button with its default action of closing the dialog and
        // nothing else.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

}
