/*
 * Splits the string array passed as thumbnails into pages of up to three entries each, and shows
 * each page in a ProductsPagerFragment.
 */
package cz.quatano.ticketka.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.quatano.ticketka.fragment.ProductsPagerFragment;

public class ShopDetailProductsPagerAdapter extends FragmentStatePagerAdapter {

    private String[] products;

    public ShopDetailProductsPagerAdapter(FragmentManager fm, String[] thumbnails) {
        super(fm);
        this.products = thumbnails;
    }

    @Override
    public final Fragment getItem(int position) {
        // Every page holds three entries except possibly the last. With 7 entries, position 2
        // starts at index 6 and copies 7 - 6 = 1 entry.
        String[] productsPart = new String[(products.length - (position * 3)) < 3 ? products.length - (position * 3) : 3];
        System.arraycopy(products, (position * 3), productsPart, 0, productsPart.length);
        return ProductsPagerFragment.newInstance(productsPart);
    }

    @Override
    public final int getCount() {
        // This is the length divided by 3, rounded up: 6 entries give 2 pages, 7 give 3, and an
        // empty array gives 0.
        if ((products.length % 3) == 0) {
            return products.length / 3;
        }
        return (products.length / 3) + 1;
    }
}
