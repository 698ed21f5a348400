/*
 * Receives the device location for the shop search in ShopsContainerFragment. When a location is
 * known, it calls PrefsUtil.setNoLocationDialog(true) and searches shops around that location.
 * When the location is null, the fragment falls back to its default location instead.
 */
package app.ui;

import android.location.Location;

import cz.quatano.ticketka.fragment.ShopsContainerFragment;
import cz.quatano.ticketka.logic.LocationSettingsDialogLogic;
import cz.quatano.ticketka.util.LocationUtil;
import cz.quatano.ticketka.util.PrefsUtil;

/**
 * Listener of the location result for the shop search
 */
public final class LocationResultListener implements LocationUtil.LocationListener,
        LocationSettingsDialogLogic.OnLocationSettingsDialogCanceledListener {

    public final ShopsContainerFragment fragment;

    public LocationResultListener(ShopsContainerFragment shopsContainerFragment) {
        fragment = shopsContainerFragment;
    }

    @Override
    public final void onLocationReceived(Location location) {
        ShopsContainerFragment fragment = this.fragment;

        // Results arriving while the fragment is not added are dropped.
        if (fragment.isAdded()) {
            if (location != null) {
                // This preference is set only when a location actually arrived, and before the
                // search starts.
                PrefsUtil.setNoLocationDialog(true);
                // The search gets an empty text along with the received location.
                fragment.searchShops("", location);
            } else {
                fragment.fallbackToDefaultLocation();
            }
        }
    }
}
