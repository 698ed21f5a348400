/*
 * A click on the close view reaches onClose only through doClick, which the debouncing base class
 * calls from its own onClick; the dialog is held for as long as the view keeps this listener.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a click on the close view to the held dialog's onClose.
 */
class ConsentCloseClickListener extends DebouncingOnClickListener {
    public final HuraMarketingConsentDialog dialog;

    public ConsentCloseClickListener(HuraMarketingConsentDialog huraMarketingConsentDialog) {
        super();
        this.dialog = huraMarketingConsentDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onClose();
    }
}
