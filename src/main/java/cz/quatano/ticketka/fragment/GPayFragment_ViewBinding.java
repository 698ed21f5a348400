/*
 * Connects a GPayFragment to its layout by attaching debounced click listeners: googlePayButton
 * calls onGooglePayButtonClick and skipButton calls onSkip. Neither button is kept in a field, and
 * both ids are required, so the layout must contain them or construction fails.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see GPayFragment
 */
public class GPayFragment_ViewBinding implements Unbinder {

    public GPayFragment_ViewBinding(final GPayFragment target, View source) {
        View view = Utils.findRequiredView(source, R.id.googlePayButton, "method 'onGooglePayButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onGooglePayButtonClick();
            }

        });
        // Reusing the local variable is harmless because the first listener is already attached to
        // the Google Pay button.
        view = Utils.findRequiredView(source, R.id.skipButton, "method 'onSkip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onSkip();
            }

        });
    }

    @Override
    public void unbind() {
    }
}
