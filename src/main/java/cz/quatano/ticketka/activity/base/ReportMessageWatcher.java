/*
 * Re-evaluates the send button after each edit, reading the EditText's current text rather than
 * the Editable passed in; the other two callbacks stay empty because only the text after the edit
 * matters.
 */
package cz.quatano.ticketka.activity.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps the send button enabled only while the message is non-empty.
 */
class ReportMessageWatcher implements TextWatcher {
    public final Button sendButton;
    public final EditText text;

    /**
     * The watcher sets no initial state, so the button keeps its laid-out state until the first
     * edit.
     */
    public ReportMessageWatcher(EditText editText, Button button) {
        this.text = editText;
        this.sendButton = button;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the length matters, so even a single space enables sending.
        if (this.text.getText().length() < 1) {
            this.sendButton.setEnabled(false);
        } else {
            this.sendButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
