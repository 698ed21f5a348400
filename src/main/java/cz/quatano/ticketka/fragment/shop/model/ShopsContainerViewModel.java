/*
 * Plain public fields on an androidx ViewModel holding the shop screen's location, selected store,
 * map model and store array, with no logic.
 */
package cz.quatano.ticketka.fragment.shop.model;

import android.location.Location;

import androidx.lifecycle.ViewModel;

import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.model.api.StoreTO;

public class ShopsContainerViewModel extends ViewModel {

    public Location location;
    public StoreTO selectedStore;
    public ShopsOnMapModel shopsOnMapModel;
    public StoreTO[] stores;
}
