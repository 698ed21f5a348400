/*
 * Binds ShopsOnMapContentFragment's views by id into its fields, after the base binding has bound
 * the base class's fields. Butter Knife's findRequiredView throws when an id is missing from the
 * layout, and castView throws when a view is not of the field's type, so layout and field types
 * must agree. The reload view also gets a RefreshButtonClickListener, which routes debounced taps
 * to onRefreshButtonClicked.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseShopsContentFragment_ViewBinding;
import cz.quatano.ticketka.ui.StoreDetailView;

public class ShopsOnMapContentFragment_ViewBinding extends BaseShopsContentFragment_ViewBinding {
    public ShopsOnMapContentFragment_ViewBinding(ShopsOnMapContentFragment fragment, View source) {
        super(fragment, source);
        fragment.mMapView = Utils.castView(Utils.findRequiredView(source, R.id.map, "field 'mMapView'"), R.id.map, "field 'mMapView'", MapView.class);
        fragment.mLayoutSearchOnMap = Utils.castView(Utils.findRequiredView(source, R.id.layout_search_on_map, "field 'mLayoutSearchOnMap'"), R.id.layout_search_on_map, "field 'mLayoutSearchOnMap'", RelativeLayout.class);
        fragment.mFabMyLocation = Utils.castView(Utils.findRequiredView(source, R.id.fab_mylocation, "field 'mFabMyLocation'"), R.id.fab_mylocation, "field 'mFabMyLocation'", Button.class);
        fragment.mFabSearch = Utils.castView(Utils.findRequiredView(source, R.id.fab_search, "field 'mFabSearch'"), R.id.fab_search, "field 'mFabSearch'", Button.class);
        // Kept as a plain View, so no cast is needed; its click listener is set right after.
        fragment.mReloadButton = Utils.findRequiredView(source, R.id.reloadPinsButton, "field 'mReloadButton' and method 'onRefreshButtonClicked'");
        fragment.mReloadButton.setOnClickListener(new RefreshButtonClickListener(fragment));
        fragment.mStoreSheet = Utils.castView(Utils.findRequiredView(source, R.id.searchStoreDetail, "field 'mStoreSheet'"), R.id.searchStoreDetail, "field 'mStoreSheet'", StoreDetailView.class);
    }
}
