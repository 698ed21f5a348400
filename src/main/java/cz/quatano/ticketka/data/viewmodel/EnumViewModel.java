/*
 * Exposes the app-wide enumeration repository to screens; the view model adds no state or loading
 * of its own.
 */
package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.ViewModel;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.EnumerationRepository;

public class EnumViewModel extends ViewModel
{

    public final EnumerationRepository enumerationRepository;

    public EnumViewModel()
    {
        enumerationRepository = App.instance.enumerationRepository;
    }

}
