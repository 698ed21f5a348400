package cz.quatano.ticketka.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.ShopsOnMapContentFragment;

import java.util.List;

/** Fragment with common toolbar, menu and lifecycle handling */
public class BaseFragment extends Fragment {

    /** True only after fragment has been resumed, false after its paused */
    public boolean resumed;

    public boolean viewDestroyed = true;

    public BaseFragment() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // the options menu follows usesDrawer()
        setHasOptionsMenu(usesDrawer());
    }

    /**
     * Adds the disabled logo item when the menu is empty
     *
     * @param menu menu to be filled with items
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The logo is added only when nothing else put items into the menu.
        if (menu.size() == 0) {
            MenuItem logo_menu_item = menu.add(
                    0,
                    R.id.edenred_logo_menu_item,
                    0,
                    R.string.app_title);

            logo_menu_item.setIcon(R.drawable.ic_launcher_ab);
            logo_menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


            // Disabled, so the logo is shown but tapping it does nothing.
            logo_menu_item.setEnabled(false);
        }
    }

    /**
     * Get id of {@link String} resource used as action bar title
     *
     * @return id of {@link String} resource
     */
    public int getTitleResId() {
        // Subclasses override this to set their own title. It is used only when there is no parent fragment.
        return R.string.app_title;
    }


    /**
     * @return false for {@link ShopsOnMapContentFragment}, true otherwise
     */
    public boolean usesDrawer() {
        // Any subclass that needs a different choice overrides this method.
        return !(this instanceof ShopsOnMapContentFragment);
    }

    public boolean areChildFragmentsReady() {
        if (!isAdded()) {
            return false;
        }

        boolean childrenReady = false;

        final List<Fragment> children = getChildFragmentManager().getFragments();

        if (children != null) {
            for (Fragment childFragment : children) {
                if (childFragment instanceof BaseFragment) {
                    if (!childrenReady && !((BaseFragment) childFragment)
                            .areChildFragmentsReady()) {
                        childrenReady = false;
                        continue;
                    }

                    childrenReady = true;
                }
            }
        }

        return childrenReady;
    }

    /**
     * @return the host activity; every host of these fragments is a BaseActivity
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Hook for subclasses, does nothing by default
     */
    public void onReady() {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Set back to false only in onViewCreated, once a new view is ready.
        viewDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so resumed is true only between onResume and onPause.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getActivity() returns null, resumed keeps its previous value.
        if (getActivity() != null) {
            resumed = true;
        }
    }

    /**
     * In case of {@link BaseToolbarActivity} the action bar is set up.
     *
     * @param view   ignored
     * @param bundle ignored
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {

        final FragmentActivity activity = getActivity();

        if (activity instanceof BaseToolbarActivity) {
            setupActionBar(((BaseToolbarActivity) activity).getSupportActionBar(), ((BaseToolbarActivity) activity).toolbar);
        }

        // Cleared only after the action bar has been set up.
        viewDestroyed = false;
    }

    /**
     * Setup action bar
     *
     * @param bar     - action bar
     * @param toolbar {@link Toolbar} associated with action bar
     */
    public void setupActionBar(final ActionBar bar, final Toolbar toolbar) {
        // A child fragment leaves the current bar title unchanged.
        if (getParentFragment() == null) {
            bar.setTitle(getTitleResId());
        }
    }
}
