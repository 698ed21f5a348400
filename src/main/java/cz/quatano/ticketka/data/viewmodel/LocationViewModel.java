package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.location.FusedLocationProviderClient;

import transport.TaggedCallback;
import cz.quatano.ticketka.App;

public class LocationViewModel extends ViewModel
{
    public MutableLiveData locationLiveData;

    /**
     * A SecurityException here posts null, so observers must treat null as no location.
     */
    public final void requestLocation()
    {
        FusedLocationProviderClient fusedLocationProviderClient = new FusedLocationProviderClient(App.instance);
        try
        {
            // locationLiveData must be assigned before this call, because this class never creates
            // it.
            fusedLocationProviderClient.b().d(new TaggedCallback(8, LocationViewModel.this));
        }
        catch(SecurityException securityexception)
        {
            locationLiveData.k(null);
        }

    }
}
