/*
 * Base for the app's activities. It places fragments in the container named by getContainerId and
 * passes back and Up presses to fragments. It also runs the error screen round trip and the rating
 * prompts. startErrorActivity opens ErrorActivity under request 35689, and onActivityResult turns
 * its result into the current fragment's onReady or into finishing this activity. Each resume of
 * fragments outside the wizard walks a three-stage rating schedule kept in the ratePrefs
 * preferences, and every start and stop is reported to Application.
 */
package cz.quatano.ticketka.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.quatano.misc.MiscUtils;
import cz.quatano.ticketka.activity.ErrorActivity;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.fragment.InitializationFragment;
import cz.quatano.ticketka.fragment.RateDialogFragment;
import cz.quatano.ticketka.fragment.base.BaseFragment;
import cz.newlib.application.Application;

import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Id of the view that holds fragments; addFragmentWithTag refuses 0.
     */
    public abstract int getContainerId();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 898 comes from ErrorActivity's retry and 1714 from its back press. Any other result code
        // for 35689 is ignored.
        if (requestCode != 35689) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (resultCode == 898) {
            BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
            if (baseFragment != null) {
                baseFragment.onReady();
            }
        } else if (resultCode == 1714) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Iterator it;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean handled = false;
        // A null list is treated as no fragments and falls through to the default back handling.
        if (fragments != null) {
            it = fragments.iterator();
            handled = false;

            // Once a fragment has handled the back press, the rest are not asked.
            while (it.hasNext()) {
                Fragment fragment = (Fragment) it.next();
                if (fragment instanceof BaseFragment) {
                    // A BaseFragment counts as having handled back when areChildFragmentsReady
                    // returns true; other fragment types are skipped.
                    if (handled || ((BaseFragment) fragment).areChildFragmentsReady()) {
                        handled = true;
                    }
                }
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up in the toolbar behaves exactly like the back button.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // The wizard never shows rating prompts.
        if (!(this instanceof WizardActivity)) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ratePrefs", Context.MODE_PRIVATE);
            // Written only when absent, so the stored time stays that of the first resume and the
            // day thresholds count from it.
            if (!sharedPreferences.contains("APP_FIRST_OPENED")) {
                sharedPreferences.edit().putLong("APP_FIRST_OPENED", System.currentTimeMillis()).commit();
            }
            // Rating is offered after 10 dashboard visits, again after 7 days and a last time after 14 days.
            if (!sharedPreferences.getBoolean("CANCELLED", false)) {
                // The else-if chain shows at most one dialog per resume. For example, a user who
                // reaches 10 visits on day 9 gets stage one then, and stage two at the next
                // resume, because the 7-day mark has already passed.
                if (!sharedPreferences.getBoolean("STAGE_ONE_DIALOG_OPENED", false)) {
                    if (sharedPreferences.getInt("DASHBOARD_OPENED_COUNT", 0) >= 10) {
                        RateDialogFragment newInstance = RateDialogFragment.newInstance(false);
                        newInstance.show(supportFragmentManager, null);
                        sharedPreferences.edit().putBoolean("STAGE_ONE_DIALOG_OPENED", true).apply();
                    }
                } else if (!sharedPreferences.getBoolean("STAGE_TWO_DIALOG_OPENED", false)) {
                    // 604800000 ms is 7 × 24 × 3600 × 1000; the 14-day value below is twice that.
                    if (sharedPreferences.getLong("APP_FIRST_OPENED", 0L) + 604800000L <= System.currentTimeMillis()) {
                        RateDialogFragment newInstance2 = RateDialogFragment.newInstance(false);
                        newInstance2.show(supportFragmentManager, null);
                        sharedPreferences.edit().putBoolean("STAGE_TWO_DIALOG_OPENED", true).apply();
                    }
                } else if (sharedPreferences.getLong("APP_FIRST_OPENED", 0L) + 1209600000L <= System.currentTimeMillis()) {
                    // The last prompt passes true and then sets CANCELLED, which stops every later
                    // check.
                    RateDialogFragment newInstance3 = RateDialogFragment.newInstance(true);
                    newInstance3.show(supportFragmentManager, null);
                    getApplicationContext().getSharedPreferences("ratePrefs", Context.MODE_PRIVATE).edit().putBoolean("CANCELLED", true).apply();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Application.onActivityStarted();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Tells Application whether this stop is part of the activity finishing.
        Application.onActivityStopped(isFinishing());
    }

    /**
     * The fragment's class name is always its tag, and the tag argument is not used.
     */
    public void replaceFragment(InitializationFragment initializationFragment, String tag) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("View cannot be null.");
        }
        MiscUtils.hideKeyboard(decorView.getContext(), decorView);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace, so any fragment already in the container stays beneath the new one,
        // and no back stack entry is made.
        transaction.add(getContainerId(), initializationFragment, initializationFragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    public Fragment getCurrentFragment() {
        // Null when the container holds no fragment, which onActivityResult checks for.
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    public void addFragment(BaseFragment baseFragment, boolean addToBackStack) {
        // The back stack name is the class name too.
        addFragmentWithTag(baseFragment, addToBackStack, baseFragment.getClass().getName());
    }

    /**
     * The tag is always the class name. backStackName only names the back stack entry, and is used
     * only when addToBackStack is true.
     */
    public void addFragmentWithTag(BaseFragment baseFragment, boolean addToBackStack, String backStackName) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("View cannot be null.");
        }
        MiscUtils.hideKeyboard(decorView.getContext(), decorView);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = getContainerId();
        String name = baseFragment.getClass().getName();
        // A zero id is rejected only after the keyboard is hidden, and the transaction already
        // begun is dropped uncommitted.
        if (containerId != 0) {
            // replace removes what the container held; with addToBackStack, the back button can
            // bring it back.
            transaction.replace(containerId, baseFragment, name);
            if (addToBackStack) {
                transaction.addToBackStack(backStackName);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
            return;
        }
        throw new IllegalArgumentException("Must use non-zero containerViewId");
    }

    public final void startErrorActivity(int descriptionResId) {
        Intent intent = new Intent(this, ErrorActivity.class);
        // 0 means no description, and ErrorActivity then keeps its layout's default text.
        if (descriptionResId != 0) {
            intent.putExtra("ERROR_DESCRIPTION_RES_ID", descriptionResId);
        }
        startActivityForResult(intent, 35689);
    }
}
