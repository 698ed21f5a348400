package cz.quatano.ticketka.fragment;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.quatano.ticketka.R;

/**
 * A dialog fragment showing the change log layout.
 */
public class ChangeLogDialogFragment extends DialogFragment {


    /**
     * Builds a new titled dialog on each request, with the dialog_change_log layout as its body.
     */
    @Override
    public final Dialog d0() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m());
        builder.d(R.string.change_log_dialog_title);
        AlertController.AlertParams params = builder.a;
        params.s = null;
        params.r = R.layout.dialog_change_log;
        builder.c(R.string.ok, null);
        return builder.a();
    }

}
