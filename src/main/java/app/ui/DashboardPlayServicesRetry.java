package app.ui;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import cz.quatano.ticketka.fragment.DashboardFragment;

/**
 * Shows the Play Services error dialog for errorCode only while the fragment is resumed.
 */
public final class DashboardPlayServicesRetry implements Runnable {
    public final DashboardFragment fragment;
    public final int errorCode;

    public DashboardPlayServicesRetry(DashboardFragment dashboardFragment, int errorCode) {
        this.fragment = dashboardFragment;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        DashboardFragment dashboardFragment = this.fragment;

        // When the fragment is not resumed nothing is shown and the code is dropped.
        if (dashboardFragment.resumed) {
            FragmentActivity activity = dashboardFragment.getActivity();

            // error code 1 is shown as 18 while Play services may be updating
            int errorCode = this.errorCode;
            // Only code 1 can be remapped; every other code passes unchanged.
            if (GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(activity, errorCode)) {
                errorCode = 18;
            }

            GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, errorCode, 0, null);
        }
    }
}
