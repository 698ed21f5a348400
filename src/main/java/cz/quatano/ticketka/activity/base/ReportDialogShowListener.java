/*
 * Runs when the report dialog appears. It disables the send button and attaches a
 * ReportMessageWatcher over the message field and that button. It then replaces the button's click
 * handling with a ReportSendClickListener that shares the same field, dialog, activity and store.
 */
package cz.quatano.ticketka.activity.base;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cz.quatano.ticketka.model.api.StoreTO;

public final class ReportDialogShowListener implements DialogInterface.OnShowListener {
    public final BaseToolbarActivity activity;
    public final AlertDialog dialog;
    public final EditText messageInput;
    public final StoreTO store;

    public ReportDialogShowListener(EditText editText, AlertDialog alertDialog, BaseToolbarActivity baseToolbarActivity, StoreTO storeTO) {
        this.activity = baseToolbarActivity;
        this.dialog = alertDialog;
        this.messageInput = editText;
        this.store = storeTO;
    }

    // The send button stays disabled until a message is entered.
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BaseToolbarActivity baseToolbarActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        EditText messageInput = this.messageInput;
        messageInput.addTextChangedListener(new ReportMessageWatcher(messageInput, button));
        StoreTO store = this.store;
        // Setting this listener replaces AlertDialog's own button handler, so the dialog stays
        // open until ReportSendClickListener dismisses it.
        button.setOnClickListener(new ReportSendClickListener(messageInput, alertDialog, baseToolbarActivity, store));
    }
}
