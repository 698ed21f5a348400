/*
 * Gives the wizard pager a fixed set of three pages, each a new GPaySlideFragment built for its
 * position.
 */
package cz.quatano.ticketka.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.quatano.ticketka.fragment.GPaySlideFragment;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount = 3;

    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        // Only the last page gets true: pageCount - 1 is 2, so position 2 is flagged and positions
        // 0 and 1 are not.
        return GPaySlideFragment.newInstance(position, position == (pageCount - 1));
    }

    @Override
    public final int getCount() {
        return pageCount;
    }
}
