package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.AdapterView;

import cz.quatano.ticketka.model.api.StoreTO;

/**
 * A tapped row selects its store in the container's shared view model and asks the container to
 * show it on the map. The list fragment's parent must be a ShopsContainerFragment.
 */
public final class ShopItemClickListener implements AdapterView.OnItemClickListener {

    public final ShopsAsListContentFragment fragment;

    public ShopItemClickListener(ShopsAsListContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        ShopsAsListContentFragment listFragment = this.fragment;

        ShopsAsListContentFragment.OnStoreListItemSelectedListener listItem = (ShopsAsListContentFragment.OnStoreListItemSelectedListener)listFragment.getParentFragment();

        // position indexes stores directly, so the row order must match the stores array. The
        // trailing spacer row has no store.
        if (position == listFragment.stores.length) {
            return;
        }
        StoreTO store = listFragment.stores[position];
        ShopsContainerFragment containerFragment = (ShopsContainerFragment) listItem;
        containerFragment.viewModel.selectedStore = store;
        // the map opens on the selected store
        containerFragment.toggleMapList();
    }
}
