package cz.quatano.ticketka.adapter;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for Dashboard cards
 *
 */
public class DashboardCardsAdapter extends PagerAdapter {

    public final Context context;

    public ArrayList cards;

    public DashboardCardsAdapter (Context context) {
        this.context = context;
    }

    /**
     * A null list gives no pages, but an empty list still reports one page rather than zero.
     */
    @Override
    public final int getCount() {
        if (cards == null){
            return 0;
        }
        return cards.size() == 0 ? 1 : cards.size();
    }
}
