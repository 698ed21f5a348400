/*
 * Connects a CashBackDialog to its layout by filling mMessage with the message TextView and
 * sending btn_ok clicks to onOkClicked through a debouncing listener. The OK button is looked up
 * only for its listener and kept in no field.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see CashBackDialog
 */
public class CashBackDialog_ViewBinding implements Unbinder {

    public CashBackDialog_ViewBinding(final CashBackDialog target, View source) {
        // The cast checks that the view with this id is a TextView and fails naming the field if
        // it is not.
        target.mMessage = Utils.castView(Utils.findRequiredView(source, R.id.message, "field 'mMessage'"), R.id.message, "field 'mMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onOkClicked();
            }

        });
    }

    @Override
    public final void unbind() {
    }
}
