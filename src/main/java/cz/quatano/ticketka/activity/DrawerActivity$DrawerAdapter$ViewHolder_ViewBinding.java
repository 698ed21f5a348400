/*
 * Fills a drawer row ViewHolder's layout and text fields from an inflated drawer_item view. Each
 * lookup fails at once if the view is missing or has the wrong type.
 */
package cz.quatano.ticketka.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see DrawerActivity.DrawerAdapter.ViewHolder
 */
public class DrawerActivity$DrawerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public DrawerActivity$DrawerAdapter$ViewHolder_ViewBinding(DrawerActivity.DrawerAdapter.ViewHolder target, View source) {
        // findRequiredView throws when the id is absent from source. castView throws when the
        // found view is not a FrameLayout.
        target.layout = Utils.castView(Utils.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'", FrameLayout.class);
        // Same rule for the text field, which must resolve to a TextView.
        target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", TextView.class);
    }

    /**
     * Nothing is cleared here, so the holder keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
