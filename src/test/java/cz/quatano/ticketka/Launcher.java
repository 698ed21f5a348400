/*
 * Runs the app's start once under Robolectric with native graphics and reports where it lands: it
 * launches the wizard, allows location, waits until the initialization screen hands over, prints
 * the visible texts and saves the window as target/launch.png. main runs the class through
 * JUnitCore so the Robolectric runner and the TestApi rule are active, and turns the result into
 * the process exit code.
 */
package cz.quatano.ticketka;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.fragment.InitializationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user does (App, then the launcher WizardActivity, location allowed) under
 * Robolectric, with the API stand-in running; prints the texts of the screen it reaches and saves a
 * PNG of it. Not a test: `mvn -q test-compile exec:exec@launch` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * The rule serves the API during the launch; the start-up loads have nothing to answer them
     * without it.
     */
    @Rule
    public TestApi api = new TestApi();

    public static void main(String[] args) {
        // Robolectric reads this property when its runner starts, so it has to be set before
        // runClasses.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exit code 0 when the start succeeded, 1 when the test failed.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        WizardActivity activity = TestApi.launch();
        TestApi.grantLocation(activity);
        // the start-up loads are done once InitializationFragment hands over to the next screen
        TestApi.await(() -> {
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(activity.getContainerId());
            return screen != null && !(screen instanceof InitializationFragment);
        });
        // The decor view's root covers the whole window, so the picture includes the action bar as
        // well as the fragment.
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getSupportFragmentManager()
                .findFragmentById(activity.getContainerId()).getClass().getSimpleName());
        printTexts(root);
        // Sized from the laid-out root; createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
    }

    /**
     * Walks the tree depth-first; a view that isn't VISIBLE is skipped together with all its
     * children, and empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
