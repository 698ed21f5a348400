/*
 * Forwards a debounced tap on the search button to the fragment's showSearch, so quick repeat taps
 * open the search screen only once.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SearchButtonClickListener extends DebouncingOnClickListener {

    private final ShopsContainerFragment fragment;

    SearchButtonClickListener(
            ShopsContainerFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View view) {
        fragment.showSearch();
    }
}
