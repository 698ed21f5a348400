package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that sends a click on the close view to the held dialog's onClose.
 */
class HuraMarketingConsentDialog_ViewBinding$3 extends DebouncingOnClickListener {
    public final HuraMarketingConsentDialog dialog;

    public HuraMarketingConsentDialog_ViewBinding$3(HuraMarketingConsentDialog huraMarketingConsentDialog) {
        super();
        this.dialog = huraMarketingConsentDialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onClose();
    }
}
