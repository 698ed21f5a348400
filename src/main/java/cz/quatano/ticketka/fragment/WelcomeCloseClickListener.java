/*
 * Forwards a click on the welcome dialog's close view to HuraWelcomeDialog.onClose through
 * ButterKnife's DebouncingOnClickListener, which calls doClick only for a click not following
 * another too closely.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a close-view click to the dialog's onClose.
 */
class WelcomeCloseClickListener extends DebouncingOnClickListener {
    public final HuraWelcomeDialog dialog;

    public WelcomeCloseClickListener(HuraWelcomeDialog huraWelcomeDialog) {
        super();
        this.dialog = huraWelcomeDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onClose();
    }
}
