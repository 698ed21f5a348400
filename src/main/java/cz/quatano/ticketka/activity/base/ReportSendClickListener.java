/*
 * Handles the report dialog's send button: when the message is not empty, it starts a
 * ReportResultTask for the store and closes the dialog.
 */
package cz.quatano.ticketka.activity.base;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cz.quatano.ticketka.model.api.StoreTO;

public final class ReportSendClickListener implements View.OnClickListener {
    public final BaseToolbarActivity activity;
    public final AlertDialog dialog;
    public final EditText messageInput;
    public final StoreTO store;

    public ReportSendClickListener(EditText editText, AlertDialog alertDialog, BaseToolbarActivity baseToolbarActivity, StoreTO storeTO) {
        this.activity = baseToolbarActivity;
        this.messageInput = editText;
        this.store = storeTO;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        BaseToolbarActivity baseToolbarActivity = this.activity;
        EditText editText = this.messageInput;
        // An empty field does nothing and the dialog stays open; whitespace alone counts as a
        // message. The store id is passed as a string, so id 42 becomes "42".
        if (editText.getText().length() > 0) {
            String message = editText.getText().toString();
            new ReportResultTask(baseToolbarActivity, baseToolbarActivity, message).execute(new String[]{String.valueOf(this.store.id)});
            this.dialog.dismiss();
        }
    }
}
