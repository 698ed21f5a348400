package app.ui;

import cz.quatano.ticketka.fragment.MyCardsFragment;

import de.timroes.android.listview.EnhancedListView;

/**
 * Swipe callbacks for the cards list, holding the MyCardsFragment they act on.
 */
public final class SwipeDismissHandler implements EnhancedListView.OnDismissCallback,
        EnhancedListView.OnShouldSwipeCallback {
    public final MyCardsFragment fragment;

    public SwipeDismissHandler(MyCardsFragment myCardsFragment) {
        this.fragment = myCardsFragment;
    }
}
