/*
 * Asks the fused location provider for the last known location and hands the result to a tagged
 * callback bound to this view model.
 */
package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import transport.TaggedCallback;
import cz.quatano.ticketka.App;

public class LocationViewModel extends ViewModel
{
    public MutableLiveData location;

    public final void requestLocation()
    {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(App.instance);
        try
        {
            // location must be assigned before this call, because this class never creates it.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new TaggedCallback(8, this));
        }
        catch(SecurityException e)
        {
            // getLastLocation throws SecurityException when location permission is missing; null
            // is then posted, which works from any thread.
            location.postValue(null);
        }

    }
}
