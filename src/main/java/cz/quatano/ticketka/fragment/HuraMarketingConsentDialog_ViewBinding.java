/*
 * Binds a HuraMarketingConsentDialog to its inflated view: finds the later button and the message
 * text by id, stores them in the dialog's fields, and sets click listeners on the later, agree and
 * close views that are built around the dialog. Every lookup uses ButterKnife's findRequiredView,
 * so a layout lacking one of these ids fails when the binding is constructed.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class HuraMarketingConsentDialog_ViewBinding implements Unbinder {

    public HuraMarketingConsentDialog_ViewBinding(HuraMarketingConsentDialog dialog, View view) {
        // One lookup gives both the field value and the view that gets the listener.
        View view2 = Utils.findRequiredView(view, R.id.btn_hura_later, "field 'mLaterButton' and method 'onRemindLater'");
        dialog.mLaterButton = Utils.castView(view2, R.id.btn_hura_later, "field 'mLaterButton'",
                Button.class);
        view2.setOnClickListener(new ConsentLaterClickListener(dialog));
        dialog.mMessageTextView = Utils.castView(Utils.findRequiredView(view, R.id.marketing_consent_message,
                "field 'mMessageTextView'"), R.id.marketing_consent_message, "field 'mMessageTextView'", TextView.class);
        Utils.findRequiredView(view, R.id.btn_hura_agree, "method 'onAgree'")
                .setOnClickListener(new ConsentAgreeClickListener(dialog));
        Utils.findRequiredView(view, R.id.close, "method 'onClose'")
                .setOnClickListener(new ConsentCloseClickListener(dialog));
    }

    /**
     * Nothing is cleared, so the dialog's fields still point at the views after unbind.
     */
    @Override
    public final void unbind() {
    }
}
