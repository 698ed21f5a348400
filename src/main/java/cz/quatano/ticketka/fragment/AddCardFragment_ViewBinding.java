/*
 * Wires an AddCardFragment's views from an inflated view tree: it fills the add-card item, save
 * button and cards container fields, and sends save clicks to saveResults. All lookups run in the
 * constructor, so the source tree must already hold every required id or construction fails at the
 * first missing one.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see AddCardFragment
 */
public class AddCardFragment_ViewBinding implements Unbinder {

    public AddCardFragment_ViewBinding(final AddCardFragment target, View source) {
        target.addCardItem = Utils.findRequiredView(source, R.id.add_card_item, "field 'addCardItem'");
        // One lookup serves both the field and the click listener, so the save view is found once
        // and then cast to Button.
        View view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'saveResults'");
        target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
        // The debouncing listener drops a click that arrives too soon after another, so a fast
        // double tap does not run saveResults twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.saveResults();
            }

        });
        target.cardsContainer = Utils.castView(Utils.findRequiredView(source, R.id.cards_container, "field 'cardsContainer'"), R.id.cards_container, "field 'cardsContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }

}
