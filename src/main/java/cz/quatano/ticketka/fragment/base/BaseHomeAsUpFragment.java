package cz.quatano.ticketka.fragment.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cz.quatano.ticketka.activity.DrawerActivity;

/**
 * Base class for fragment showing the home-as-up button instead of the drawer toggle
 */
public abstract class BaseHomeAsUpFragment extends BaseProgressFragment
{
    /**
     * Disables the drawer toggle of {@link DrawerActivity} and shows the home-as-up button
     */
    @Override
    public void setupActionBar(final ActionBar actionBar, final Toolbar toolbar)
    {
        super.setupActionBar(actionBar, toolbar);

        // The check lets this fragment run in hosts without a drawer; only the actionBar call
        // always runs.
        if (getActivity() instanceof DrawerActivity)
        {
            ((DrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}
