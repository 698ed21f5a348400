package app.ui;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import cz.quatano.ticketka.fragment.MyCardsFragment;
import cz.quatano.ticketka.model.db.CardDB;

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

    /**
     * Takes the swiped card off the list and deletes it through DeleteCardLoader, one loader per
     * card id in the activity's LoaderManager; the fragment's deleteLoaderCallbacks destroy it when
     * done.
     */
    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
        CardDB card = fragment.cards.remove(position);
        fragment.cardsAdapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_ID", card.id);
        LoaderManager.getInstance(fragment.getActivity()).initLoader(card.id, bundle, fragment.deleteLoaderCallbacks);
        return null;
    }

    /**
     * Only card rows swipe, not the trailing spacer row.
     */
    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        return fragment.cardsAdapter.getItem(position) != null;
    }
}
