package cz.newlib.application;

/**
 * Base application class. Counts the activities that are started, so the app knows whether it is
 * in the foreground.
 */
public class Application extends android.app.Application {
    private static int startedActivities;

    public static synchronized void onActivityStarted() {
        startedActivities++;
    }

    /**
     * Called from onStop; isFinishing tells whether the activity goes away for good.
     */
    public static synchronized void onActivityStopped(boolean isFinishing) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

}
