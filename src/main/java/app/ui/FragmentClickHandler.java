/*
 * Click listener shared by two fragments and chosen by kind. Kinds 0 and 1 both cast the fragment
 * to DashboardFragment and ask its activity, as a BaseToolbarActivity, to show the Hura dialog.
 * Any other kind casts the fragment to AddCardFragment and submits the card.
 */
package app.ui;

import android.view.View;

import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.AddCardFragment;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.base.BaseProgressFragment;

public final class FragmentClickHandler implements View.OnClickListener {
    public final int kind;
    public final BaseProgressFragment fragment;

    public FragmentClickHandler(BaseProgressFragment baseProgressFragment, int kind) {
        this.kind = kind;
        this.fragment = baseProgressFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The fragment passed in must match the kind, and its activity must be a
                // BaseToolbarActivity, or a cast throws ClassCastException.
                DashboardFragment dashboardFragment = (DashboardFragment) this.fragment;

                ((BaseToolbarActivity) dashboardFragment.getActivity()).showHuraDialog();
                return;
            case 1:
                DashboardFragment dashboardFragment1 = (DashboardFragment) this.fragment;

                ((BaseToolbarActivity) dashboardFragment1.getActivity()).showHuraDialog();
                return;
            default:
                // Kinds other than 0 and 1 need an AddCardFragment, or this cast throws.
                AddCardFragment addCardFragment = (AddCardFragment) this.fragment;

                addCardFragment.submitCard();
                return;
        }
    }
}
