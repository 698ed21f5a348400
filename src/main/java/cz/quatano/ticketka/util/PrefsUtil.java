/*
 * Reads and writes app settings in the preferences from App.getPreferences: the push device id,
 * the push-enabled flag, one pending server operation stored by enum name, the GPay wizard flag
 * and the no-location-dialog flag. Every write uses apply, so it is saved to disk in the
 * background. The operation methods are synchronized on the class, so saving, reading and
 * conditional clearing cannot interleave.
 */
package cz.quatano.ticketka.util;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.firebase.ServerOperation;

public abstract class PrefsUtil {

    private static final String KEY_PUSH_DEVICE_ID_1 = "KEY_PUSH_DEVICE_ID_1";
    public static final String KEY_NO_LOCATION_DIALOG = "KEY_NO_LOCATION_DIALOG";


    public static String getPushDeviceId() {
        return App.getPreferences().getString(KEY_PUSH_DEVICE_ID_1, null);
    }

    /**
     * The device id the server answered on registration; null removes it.
     */
    public static void setPushDeviceId(String deviceId) {
        App.getPreferences().edit().putString(KEY_PUSH_DEVICE_ID_1, deviceId).apply();
    }

    public static boolean isPushingEnabled() {
        // Defaults to true when the key has never been written.
        return App.getPreferences().getBoolean("KEY_PUSHING_ENABLED", true);
    }

    public static synchronized void saveUnfinishedOperation (ServerOperation operation) {
        // Only one operation is kept; saving replaces any earlier one, stored as the enum
        // constant's name.
        App.getPreferences().edit().putString("KEY_UNFINISHED_OPERATION", operation.name()).apply();
    }

    /**
     * The stored unfinished operation, or null when there is none.
     */
    public static synchronized ServerOperation getUnfinishedOperation() {
        final String operationName = App.getPreferences().getString("KEY_UNFINISHED_OPERATION", null);
        // valueOf throws IllegalArgumentException if the stored name is not a constant of
        // ServerOperation.
        return (operationName != null) ? ServerOperation.valueOf(operationName) : null;
    }

    public static synchronized void clearUnfinishedOperation (ServerOperation operation) {
        final String operationName = App.getPreferences().getString("KEY_UNFINISHED_OPERATION", null);
        final ServerOperation persistedOperation = (operationName != null) ?
                ServerOperation.valueOf(operationName) : null;
        // Removes the record only when it holds the given operation, so finishing one operation
        // cannot erase a different one saved meanwhile. A null argument throws
        // NullPointerException here.
        if (!operation.equals(persistedOperation)) return;
        App.getPreferences().edit().remove("KEY_UNFINISHED_OPERATION").apply();
    }

    /**
     * Same key as GPayFragment and DrawerActivity use.
     */
    public static void setGPayWizardShown() {
        App.getPreferences().edit().putBoolean("GPAY_WIZZARD_SHOWN", true).apply();
    }

    // --------------------------------------------------------------------------------------------
    // no location dialog
    // --------------------------------------------------------------------------------------------
    public static void setNoLocationDialog(boolean show) {
        // Stored under the public key, so other code can read the flag through
        // KEY_NO_LOCATION_DIALOG.
        App.getPreferences().edit().putBoolean(KEY_NO_LOCATION_DIALOG, show).apply();
    }

}
