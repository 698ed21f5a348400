package cz.quatano.ticketka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import cz.quatano.ticketka.activity.WizardActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import stubs.api.ApiServer;

/**
 * Test helpers: the API stand-in on the port of the api_base_url setting, for each test, and waits
 * for values that the app delivers through the main looper.
 */
public class TestApi extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() {
        server = ApiServer.start(Uri.parse(App.instance.getString(R.string.api_base_url)).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Starts the app as its launcher icon does. */
    public static WizardActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.instance, WizardActivity.class);
        return Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
    }

    /** The user allows the permissions that the start asks for. */
    public static void grantLocation(WizardActivity activity) {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(App.instance).grantPermissions(permissions);
        activity.onRequestPermissionsResult(68, permissions, new int[permissions.length]);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T awaitValue(LiveData<?> liveData) {
        await(() -> liveData.getValue() != null);
        return (T) liveData.getValue();
    }
}
