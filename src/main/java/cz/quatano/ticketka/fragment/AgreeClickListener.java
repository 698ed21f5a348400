/*
 * Forwards debounced clicks from Butter Knife's DebouncingOnClickListener to
 * WelcomeFragment.agree; WelcomeFragment_ViewBinding attaches it to the agree view.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AgreeClickListener extends DebouncingOnClickListener {

    public final WelcomeFragment target;

    public AgreeClickListener(WelcomeFragment target) {
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        this.target.agree();
    }
}
