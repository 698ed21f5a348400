/*
 * Click listener for the search screen's card toggle. Kind 0 calls updateCardSelection(1), and any
 * other kind calls updateCardSelection(0), so kinds 0 and 1 select opposite values.
 */
package app.ui;

import android.view.View;

import cz.quatano.ticketka.fragment.SearchFragment;

public final class SearchToggleListener implements View.OnClickListener {
    public final int kind;
    public final SearchFragment fragment;

    public SearchToggleListener(SearchFragment searchFragment, int kind) {
        this.kind = kind;
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.updateCardSelection(1);
                return;
            default:
                this.fragment.updateCardSelection(0);
                return;
        }
    }
}
