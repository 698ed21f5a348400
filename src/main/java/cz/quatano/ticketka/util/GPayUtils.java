/*
 * Builds an Intent for Google Pay: the launch intent of the installed app from the PackageManager,
 * or else a view intent for its Play Store page from Intentor.
 */
package cz.quatano.ticketka.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens Google Pay.
 */
public abstract class GPayUtils {

    private static final String GOOGLE_PAY_PACKAGE = "com.google.android.apps.walletnfcrel";

    /**
     * Starts the Google Pay app; when it is not installed, its store page.
     */
    public static Intent getGooglePayIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GOOGLE_PAY_PACKAGE);
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and that null picks the store page.
        if (intent == null) {
            intent = Intentor.createViewIntent("https://play.google.com/store/apps/details?id=" + GOOGLE_PAY_PACKAGE);
        }
        return intent;
    }
}
