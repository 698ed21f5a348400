/*
 * Shows the given error text in a modal alert dialog with one acknowledgement button; its null
 * listener means tapping it only closes the dialog.
 */
package cz.quatano.ticketka.api;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cz.quatano.ticketka.R;

public class CardBalanceErrorUtil {


    public static void showErrorDialogForCardErrorMessage(Context context, String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage)
                .setPositiveButton(context.getString(R.string.understand), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
