/*
 * Handles a row tap in a store list dialog by picking the store at that index from the list
 * captured at construction. Kind 0 sets it on a DashboardFragment's store view model. Any other
 * kind stores it as the selected store of a ShopsOnMapContentFragment's container view model and
 * then opens the store sheet.
 */
package app.ui;

import android.content.DialogInterface;

import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.ShopsOnMapContentFragment;
import cz.quatano.ticketka.fragment.base.BaseProgressFragment;
import cz.quatano.ticketka.model.api.StoreTO;

import java.util.ArrayList;

/**
 * which is the tapped row and must index stores, whose order matches the names shown.
 */
public final class StoreSelectListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BaseProgressFragment fragment;
    /**
     * A raw list, so each picked element is cast to StoreTO; a non-StoreTO element throws
     * ClassCastException.
     */
    public final ArrayList stores;

    public StoreSelectListener(BaseProgressFragment baseProgressFragment, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.fragment = baseProgressFragment;
        this.stores = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The kind must match the fragment's type, or the cast in its branch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((DashboardFragment) this.fragment).storeViewModel.setStore((StoreTO) this.stores.get(which));
                break;
            default:
                ShopsOnMapContentFragment shopsOnMapContentFragment = (ShopsOnMapContentFragment) this.fragment;
                shopsOnMapContentFragment.containerViewModel.selectedStore = (StoreTO) this.stores.get(which);
                // The selected store is assigned before this call, so it is already in place when
                // the sheet opens.
                shopsOnMapContentFragment.showStoreSheet();
                break;
        }
    }
}
