/*
 * When a dialog is canceled, for example with back or an outside tap, the shops container shows
 * its empty view.
 */
package app.ui;

import android.content.DialogInterface;

import cz.quatano.ticketka.fragment.ShopsContainerFragment;

public final class ShopsContainerCancelListener implements DialogInterface.OnCancelListener {
    public final ShopsContainerFragment fragment;

    public ShopsContainerCancelListener(ShopsContainerFragment shopsContainerFragment) {
        fragment = shopsContainerFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        fragment.setEmptyViewVisible(true);
    }
}
