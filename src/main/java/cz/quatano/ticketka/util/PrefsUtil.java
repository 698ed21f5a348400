package cz.quatano.ticketka.util;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.firebase.ServerOperation;

public abstract class PrefsUtil {

    private static final String KEY_PUSH_DEVICE_ID_1 = "KEY_PUSH_DEVICE_ID_1";
    public static final String KEY_NO_LOCATION_DIALOG = "KEY_NO_LOCATION_DIALOG";


    public static String getPushDeviceId() {
        // Returns null when no id has been stored.
        return App.getPreferences().getString(KEY_PUSH_DEVICE_ID_1, null);
    }

    public static boolean isPushingEnabled() {
        // Defaults to enabled when never set.
        return App.getPreferences().getBoolean("KEY_PUSHING_ENABLED", true);
    }

    /**
     * Only one unfinished operation is stored, so saving replaces any earlier one.
     */
    public static synchronized void saveUnfinishedOperation (ServerOperation operation) {
        App.getPreferences().edit().putString("KEY_UNFINISHED_OPERATION", operation.name()).apply();
    }

    /**
     * Removes the stored operation only if it equals the given one, so an operation saved later is
     * kept.
     */
    public static synchronized void clearUnfinishedOperation (ServerOperation operation) {
        final String operationName = App.getPreferences().getString("KEY_UNFINISHED_OPERATION", null);
        // valueOf throws IllegalArgumentException if the stored name matches no ServerOperation
        // constant.
        final ServerOperation persistedOperation = (operationName != null) ?
                ServerOperation.valueOf(operationName) : null;
        if (!operation.equals(persistedOperation)) return;
        App.getPreferences().edit().remove("KEY_UNFINISHED_OPERATION").apply();
    }

    // --------------------------------------------------------------------------------------------
    // no location dialog
    // --------------------------------------------------------------------------------------------
    public static void setNoLocationDialog(boolean show) {
        App.getPreferences().edit().putBoolean(KEY_NO_LOCATION_DIALOG, show).apply();
    }

}
