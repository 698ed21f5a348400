package com.google.android.gms.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (the availability check needs the Play
 * services app): Play services always counts as available, so there is no error to resolve.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** No error can be resolved here, so no dialog is shown and the answer is false. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode,
                                           DialogInterface.OnCancelListener cancelListener) {
        return false;
    }
}
