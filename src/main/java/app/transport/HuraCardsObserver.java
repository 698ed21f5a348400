/*
 * Whenever the observed live data emits, the emitted list, null included, replaces the cards field
 * of the held HuraDoRestaurace.
 */
package app.transport;

import androidx.lifecycle.Observer;

import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.List;

/**
 * Observer by kind: 9 hands the observed cards to HuraDoRestaurace.
 */
public final class HuraCardsObserver implements Observer<List<CardVO>> {
    public final HuraDoRestaurace huraDoRestaurace;

    public HuraCardsObserver(int kind, HuraDoRestaurace huraDoRestaurace) {
        this.huraDoRestaurace = huraDoRestaurace;
    }

    @Override
    public final void onChanged(List<CardVO> cards) {
        huraDoRestaurace.cards = cards;
    }
}
