/*
 * Supplies ViewPager pages from the card list that callers assign directly to the public cards
 * field. A null list gives no pages. An empty list gives a single add-card page. Otherwise there
 * is one page per card, showing its logo and name. Each page view is added to the container when
 * it is instantiated, removed when it is destroyed, and serves as its own key object. Because
 * every page reports POSITION_NONE, notifyDataSetChanged rebuilds all pages.
 */
package cz.quatano.ticketka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.cards.AddCardClickListener;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.model.vo.CardVO;
import cz.quatano.ticketka.ui.image.GlideApp;

import java.io.File;
import java.util.ArrayList;

/**
 * Pager adapter for Dashboard cards
 *
 */
public class DashboardCardsAdapter extends PagerAdapter {

    public final Context context;

    /**
     * Raw list whose elements are cast to CardVO when pages are built; it stays null until a
     * caller assigns it.
     */
    public ArrayList cards;

    public DashboardCardsAdapter (Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        if (cards == null){
            return 0;
        }
        // An empty list still reports one page so the add-card page can appear, e.g. 0 cards gives
        // 1 page and 3 cards give 3 pages.
        return cards.size() == 0 ? 1 : cards.size();
    }

    /**
     * One page per card with its logo and name; the single page of an empty list opens the
     * add-card screen.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View page;
        // The pager asks for pages only while getCount is positive, so cards is non-null when this
        // runs.
        if (cards.isEmpty()) {
            page = LayoutInflater.from(context).inflate(R.layout.view_dashboard_add_card, container, false);
            page.setOnClickListener(new AddCardClickListener(this));
        } else {
            CardVO card = (CardVO) cards.get(position);
            page = LayoutInflater.from(context).inflate(R.layout.view_dashboard_card, container, false);
            ImageView logo = page.findViewById(R.id.card_logo);
            // A null path or a file that is no longer on disk falls back to the placeholder
            // drawable instead of asking Glide to load it.
            if (card.iconPath != null && new File(card.iconPath).exists()) {
                GlideApp.with(context).load(new File(card.iconPath)).into(logo);
            } else {
                logo.setImageResource(R.drawable.card_placeholder);
            }
            ((TextView) page.findViewById(R.id.card_name)).setText(card.name);
        }
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Pages are rebuilt whenever the cards are set again, because a hidden card shifts the rest.
     */
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
