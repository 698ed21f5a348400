/*
 * Click listener for a card's error indicator. On a click it shows the error dialog for the card's
 * last balance update error, using the adapter's context. The error text is read at click time
 * from the card captured at construction.
 */
package app.ui;

import android.view.View;

import cz.quatano.ticketka.api.CardBalanceErrorUtil;
import cz.quatano.ticketka.fragment.MyCardsFragment;
import cz.quatano.ticketka.model.db.CardDB;

public final class CardErrorClickListener implements View.OnClickListener {
    public final MyCardsFragment.CardsAdapter adapter;
    public final CardDB card;

    public CardErrorClickListener(MyCardsFragment.CardsAdapter cardsAdapter, CardDB cardData) {
        this.adapter = cardsAdapter;
        this.card = cardData;
    }

    @Override
    public final void onClick(View view) {
        CardBalanceErrorUtil.showErrorDialogForCardErrorMessage(
                this.adapter.getContext(),
                this.card.lastBalanceUpdateError
        );
    }
}
