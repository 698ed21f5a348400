/*
 * Attaches a debounced click listener to the btn_ok view of a HuraCongratulationsDialog's layout
 * so that a tap calls onAgree. The button is required but kept in no field.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see HuraCongratulationsDialog
 */
public class HuraCongratulationsDialog_ViewBinding implements Unbinder {

    public HuraCongratulationsDialog_ViewBinding(final HuraCongratulationsDialog target, View source) {
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onAgree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onAgree();
            }

        });
    }

    @Override
    public final void unbind() {
    }
}
