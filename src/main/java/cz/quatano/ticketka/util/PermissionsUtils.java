/*
 * Turns the result code of ContextCompat.checkSelfPermission into a boolean that is true only for
 * PERMISSION_GRANTED.
 */
package cz.quatano.ticketka.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public abstract class PermissionsUtils {

    /**
     * Whether the app holds the given runtime permission.
     */
    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
