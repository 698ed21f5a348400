/*
 * A click on the agree button reaches onAgree only through doClick, which the debouncing base
 * class calls from its own onClick; the dialog is held for as long as the view keeps this
 * listener.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a click on the agree button to the held dialog's onAgree.
 */
class ConsentAgreeClickListener extends DebouncingOnClickListener {
    public final HuraMarketingConsentDialog dialog;

    public ConsentAgreeClickListener(HuraMarketingConsentDialog huraMarketingConsentDialog) {
        super();
        this.dialog = huraMarketingConsentDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onAgree();
    }
}
