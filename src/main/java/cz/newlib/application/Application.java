/*
 * Extends the platform Application with two static methods that do nothing; because they are
 * static, callers need no application instance to report to them.
 */
package cz.newlib.application;

/**
 * Base application class. BaseActivity reports each activity's start and stop to it; nothing in
 * the app asks for that state, so the reports are only hooks.
 */
public class Application extends android.app.Application {

    public static void onActivityStarted() {
    }

    /**
     * Called from onStop; isFinishing tells whether the activity goes away for good.
     */
    public static void onActivityStopped(boolean isFinishing) {
    }
}
