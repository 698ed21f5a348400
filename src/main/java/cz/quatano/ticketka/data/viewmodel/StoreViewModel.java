/*
 * Keeps one store object in a holder that screens can observe.
 */
package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cz.quatano.ticketka.model.api.StoreTO;

public class StoreViewModel extends ViewModel
{

    public final MutableLiveData storeLiveData;

    public StoreViewModel()
    {
        storeLiveData = new MutableLiveData();
    }

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    public final void setStore(StoreTO storeTO)
    {
        storeLiveData.setValue(storeTO);
    }
}
