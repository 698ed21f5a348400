/*
 * Forwards a click on the welcome dialog's register button to HuraWelcomeDialog.onRegister through
 * ButterKnife's DebouncingOnClickListener, which calls doClick only for a click not following
 * another too closely.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a register-button click to the dialog's onRegister.
 */
class WelcomeRegisterClickListener extends DebouncingOnClickListener {
    public final HuraWelcomeDialog dialog;

    public WelcomeRegisterClickListener(HuraWelcomeDialog huraWelcomeDialog) {
        super();
        this.dialog = huraWelcomeDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onRegister();
    }
}
