package cz.quatano.ticketka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.fragment.WelcomeFragment;
import cz.quatano.ticketka.model.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TestApi api = new TestApi();

    @Test
    public void launchAsksForLocationThenLoadsCardTypesAndShowsTheTerms() {
        WizardActivity activity = TestApi.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 68 has to match the request code that TestApi.grantLocation passes back to
        // onRequestPermissionsResult.
        assertEquals(68, request.requestCode);

        TestApi.grantLocation(activity);

        // await runs the main looper for up to ten seconds until the container holds a
        // WelcomeFragment.
        TestApi.await(() -> activity.getSupportFragmentManager().findFragmentById(activity.getContainerId()) instanceof WelcomeFragment);
        Enumeration cardTypes = App.instance.enumerationRepository.enumeration;
        assertEquals(3, cardTypes.cards.length);
        TextView terms = activity.findViewById(R.id.welcome_textView_aggree);
        assertTrue(terms.getText().length() > 0);
    }
}
