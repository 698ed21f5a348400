package app.ui;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.squareup.otto.Bus;

import cz.quatano.ticketka.fragment.DashboardFragment;

/**
 * Shows the Play Services error dialog for errorCode only while the fragment's U flag is set.
 */
public final class DashboardPlayServicesRetry implements Runnable {
    public final DashboardFragment fragment;
    public final int errorCode;

    public DashboardPlayServicesRetry(DashboardFragment dashboardFragment, int i) {
        this.fragment = dashboardFragment;
        this.errorCode = i;
    }

    @Override
    public final void run() {
        Bus bus = DashboardFragment.bus;
        DashboardFragment dashboardFragment = this.fragment;

        // When U is false nothing is shown and the code is dropped.
        if (dashboardFragment.U) {
            FragmentActivity activity = dashboardFragment.m();

            // error code 1 is shown as 18 when the check on the activity passes
            int errorCode = this.errorCode;
            // Only code 1 can be remapped; every other code passes unchanged.
            if (errorCode == 1 && GooglePlayServicesUtilLight.c(activity)) {
                errorCode = 18;
            }

            GoogleApiAvailability.d.c(errorCode, 0, activity, null);
        }
    }
}
