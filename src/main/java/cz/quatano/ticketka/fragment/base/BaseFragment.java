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
    public void A(Bundle bundle) {
        super.A(bundle);
        // update flag B from usesDrawer() and notify the host when it changes
        boolean enabled = usesDrawer();
        // The host is notified only on a change, so an unchanged usesDrawer() value triggers
        // nothing.
        if (B != enabled) {
            B = enabled;
            if (v() && !y) {
                s.g();
            }
        }
    }

    /**
     * Adds the disabled logo item when the menu is empty
     *
     * @param menu menu to be filled with items
     */
    @Override
    public void B(final Menu menu, final MenuInflater inflater) {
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
        // Subclasses override this to set their own title. It is used only when u is null.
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
        if (!v()) {
            return false;
        }

        boolean childrenReady = false;

        final List<Fragment> children = o().L();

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
     * Hook for subclasses, does nothing by default
     */
    public void onReady() {
    }

    @Override
    public final void E() {
        D = true;
        // Set back to false only in O, once a new view is ready.
        viewDestroyed = true;
    }

    @Override
    public void I() {
        D = true;
        // Cleared on pause, so resumed is true only between K and I.
        resumed = false;
    }

    @Override
    public void K() {
        D = true;
        // When m() returns null, resumed keeps its previous value.
        if (m() != null) {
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
    public void O(View view, Bundle bundle) {

        final FragmentActivity activity = m();

        if (activity instanceof BaseToolbarActivity) {
            setupActionBar(n().q(), ((BaseToolbarActivity) activity).toolbar);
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
        // When u is not null, the current bar title is left unchanged.
        if (u == null) {
            bar.q(getTitleResId());
        }
    }
}
