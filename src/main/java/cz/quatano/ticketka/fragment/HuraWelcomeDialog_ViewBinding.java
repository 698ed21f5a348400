/*
 * Binds a HuraWelcomeDialog to its inflated view: fills the text_3 field and the later and
 * register button fields, and sets click listeners built around the dialog on the later, register
 * and close views. Each id is looked up with findRequiredView, so a layout without one of them
 * fails while the binding is built.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class HuraWelcomeDialog_ViewBinding implements Unbinder {

    public HuraWelcomeDialog_ViewBinding(HuraWelcomeDialog huraWelcomeDialog, View view) {
        huraWelcomeDialog.mText3 = Utils.castView(Utils.findRequiredView(view, R.id.text_3, "field 'mText3'"),
                R.id.text_3, "field 'mText3'", TextView.class);
        // The same view is stored in mLaterButton and given the listener, so only one lookup is
        // made per button.
        View view2 = Utils.findRequiredView(view, R.id.btn_hura_later, "field 'mLaterButton' and method 'onRemindLater'");
        huraWelcomeDialog.mLaterButton = Utils.castView(view2, R.id.btn_hura_later, "field 'mLaterButton'",
                Button.class);
        view2.setOnClickListener(new WelcomeLaterClickListener(huraWelcomeDialog));
        View view3 = Utils.findRequiredView(view, R.id.btn_hura_register, "field 'mRegisterButton' and method 'onRegister'");
        huraWelcomeDialog.mRegisterButton = Utils.castView(view3, R.id.btn_hura_register, "field 'mRegisterButton'",
                Button.class);
        view3.setOnClickListener(new WelcomeRegisterClickListener(huraWelcomeDialog));
        // The close view is only given a listener and is not stored in any field.
        Utils.findRequiredView(view, R.id.close, "method 'onClose'")
                .setOnClickListener(new WelcomeCloseClickListener(huraWelcomeDialog));
    }

    /**
     * No fields are reset, so the dialog keeps its view references after unbinding.
     */
    @Override
    public final void unbind() {
    }
}
