/*
 * Fills WelcomeFragment.agreeTextView and attaches an AgreeClickListener to the agree view, so
 * taps reach agree. unbind is empty, so the fragment keeps these references and the listener stays
 * attached.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
    public WelcomeFragment_ViewBinding(WelcomeFragment fragment, View source) {
        fragment.agreeTextView = Utils.castView(Utils.findRequiredView(source, R.id.welcome_textView_aggree, "field 'agreeTextView'"), R.id.welcome_textView_aggree, "field 'agreeTextView'", TextView.class);
        final WelcomeFragment target = fragment;
        Utils.findRequiredView(source, R.id.agree, "method 'agree'").setOnClickListener(new AgreeClickListener(target));
    }

    @Override
    public void unbind() {
    }
}
