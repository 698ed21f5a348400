/*
 * Forwards debounced clicks on the map's reload button to
 * ShopsOnMapContentFragment.onRefreshButtonClicked, passing the clicked view; the fragment's view
 * binding attaches it.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RefreshButtonClickListener extends DebouncingOnClickListener {

    public final ShopsOnMapContentFragment fragment;

    public RefreshButtonClickListener(ShopsOnMapContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View v) {
        this.fragment.onRefreshButtonClicked(v);
    }
}
