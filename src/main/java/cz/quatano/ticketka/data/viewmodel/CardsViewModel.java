/*
 * Gives screens the card holder of the app-wide card repository, so every instance observes the
 * same repository data.
 */
package cz.quatano.ticketka.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.CardsRepository;

public class CardsViewModel extends ViewModel
{

    public final MutableLiveData liveData;
    public final CardsRepository cardsRepository;

    public CardsViewModel()
    {
        liveData = new MutableLiveData();
        cardsRepository = App.instance.cardsRepository;
    }

    /**
     * Starts a card load when the holder is empty.
     */
    public final MutableLiveData getCards()
    {
        return cardsRepository.getCards();
    }
}
