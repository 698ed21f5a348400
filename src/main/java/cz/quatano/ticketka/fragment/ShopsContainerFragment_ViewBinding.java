/*
 * Binds the fragment's empty view and content container, and wires the search button to showSearch
 * through a debouncing listener. Each lookup is required, so a layout without one of these ids
 * makes binding fail.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class ShopsContainerFragment_ViewBinding implements Unbinder {

    public ShopsContainerFragment_ViewBinding(
            ShopsContainerFragment target,
            View source
    ) {
        target.emptyView = Utils.findRequiredView(
                source,
                R.id.empty_view,
                "field 'emptyView'"
        );
        target.shopsFragmentContainer = Utils.castView(
                Utils.findRequiredView(
                        source,
                        R.id.shops_fragment_container,
                        "field 'shopsFragmentContainer'"
                ),
                R.id.shops_fragment_container,
                "field 'shopsFragmentContainer'",
                FrameLayout.class
        );
        View view;
        view = Utils.findRequiredView(
                source,
                R.id.fab_search,
                "method 'showSearch'"
        );
        // A click goes through SearchButtonClickListener, which calls target.showSearch.
        view.setOnClickListener(new SearchButtonClickListener(target));
    }

    @Override
    public void unbind() {
    }
}
