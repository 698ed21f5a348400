/*
 * A single mutable LiveData slot, null until a repository or view model creates it.
 */
package cz.quatano.ticketka.data;

import androidx.lifecycle.MutableLiveData;

public class SimpleMemCache<TYPE> implements LiveDataCache<TYPE>
{
    public MutableLiveData liveData;
}
