package cz.quatano.ticketka.fragment.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cz.quatano.ticketka.activity.DrawerActivity;

/**
 * Base class for fragment displaying drawer in action bar
 */
public abstract class BaseDrawerFragment extends BaseProgressFragment
{
    /**
     * Hides the home-as-up button and enables the drawer toggle
     */
    @Override
    public final void setupActionBar(final ActionBar actionBar, final Toolbar toolbar)
    {
        super.setupActionBar(actionBar, toolbar);

        // Unlike BaseHomeAsUpFragment, the host is cast without a check, so this fragment requires
        // a DrawerActivity host.
        actionBar.setDisplayHomeAsUpEnabled(false);

        ((DrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);
    }
}
