/*
 * Forwards a click on the welcome dialog's later button to HuraWelcomeDialog.onRemindLater through
 * ButterKnife's DebouncingOnClickListener, which calls doClick only for a click not following
 * another too closely.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a later-button click to the dialog's onRemindLater.
 */
class WelcomeLaterClickListener extends DebouncingOnClickListener {
    public final HuraWelcomeDialog dialog;

    public WelcomeLaterClickListener(HuraWelcomeDialog huraWelcomeDialog) {
        super();
        this.dialog = huraWelcomeDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onRemindLater();
    }
}
