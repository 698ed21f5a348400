/*
 * Click listener for the shops map screen, chosen by kind. Kind 0 asks LocationUtil for the last
 * location and passes a ShopsOnMapEventHandler for this fragment to receive it. Any other kind has
 * the hosting BaseToolbarActivity show the Hura dialog.
 */
package app.ui;

import android.view.View;

import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.ShopsOnMapContentFragment;
import cz.quatano.ticketka.fragment.ShopsOnMapEventHandler;
import cz.quatano.ticketka.util.LocationUtil;

public final class ShopsMapClickListener implements View.OnClickListener {
    public final int kind;
    public final ShopsOnMapContentFragment fragment;

    public ShopsMapClickListener(ShopsOnMapContentFragment shopsOnMapContentFragment, int kind) {
        this.kind = kind;
        this.fragment = shopsOnMapContentFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ShopsOnMapContentFragment fragment = this.fragment;

                LocationUtil.getLastLocation(fragment.getActivity(), new ShopsOnMapEventHandler(fragment));
                return;
            default:
                // The hosting activity must be a BaseToolbarActivity, or the cast below throws
                // ClassCastException.
                ShopsOnMapContentFragment fragment2 = this.fragment;

                ((BaseToolbarActivity) fragment2.getActivity()).showHuraDialog();
                return;
        }
    }
}
