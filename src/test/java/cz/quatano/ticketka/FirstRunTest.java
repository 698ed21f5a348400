/*
 * Drives the WizardActivity start under Robolectric against the TestApi rule's server: the
 * location request and its denial dialogs, the terms and card-type screens, and the add-card
 * screen with its checks and API errors. Each test builds the wizard, grants or denies location
 * through its shadow, then waits with TestApi.await for the fragment in the activity's container
 * to change, because screens switch asynchronously. The helpers at the end read the current
 * fragment, type into the last editable card row, and poll the shadows for the newest dialog or
 * started intent. Preferences and stored cards set before launch choose which screen the wizard
 * opens first.
 */
package cz.quatano.ticketka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.data.viewmodel.AccountViewModel;
import cz.quatano.ticketka.fragment.AddCardFragment;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.HelpCardNumberFragment;
import cz.quatano.ticketka.fragment.HelpPanCodeFragment;
import cz.quatano.ticketka.fragment.SelectCardFragment;
import cz.quatano.ticketka.fragment.WelcomeFragment;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.vo.AccountVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: the first run from the launcher, the location permission, adding cards and their help. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Permission name handed to setShouldShowRequestPermissionRationale, whose flag decides
     * whether a denial gets the explanation dialog or the settings dialog.
     */
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

    @Rule
    public TestApi api = new TestApi();

    // Job 1
    @Test
    public void deniedLocationIsExplainedAskedAgainThenLeadsToTheSettingsAndTheStartGoesOn() {
        // setup() runs create, start and resume, so the wizard has already asked for location by
        // the time get() returns.
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class, TestApi.launchIntent()).setup();
        WizardActivity wizard = controller.get();
        ShadowActivity.PermissionsRequest first = shadowOf(wizard).getLastRequestedPermission();
        // The wizard asks with request code 68, and deny() answers with the same code, so the two
        // must stay equal.
        assertEquals(68, first.requestCode);

        // With the rationale flag true the denial is answered by the explanation dialog, whose
        // positive button asks for the permission again.
        shadowOf(App.instance.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        deny(wizard);
        AlertDialog explanation = awaitDialog(null);
        assertEquals(text(R.string.permissions_explanation_text), message(explanation));
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Compared by identity: the shadow records a new request object only when the wizard asks
        // again.
        TestApi.await(() -> shadowOf(wizard).getLastRequestedPermission() != first);
        assertEquals(68, shadowOf(wizard).getLastRequestedPermission().requestCode);

        // With the rationale flag false the next denial must lead to the settings dialog instead
        // of a second explanation.
        shadowOf(App.instance.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        deny(wizard);
        // Passing the explanation dialog makes the wait skip it while it is still the latest
        // dialog.
        AlertDialog toSettings = awaitDialog(explanation);
        assertEquals(text(R.string.permissions_enable_in_settings_text), message(toSettings));
        toSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent carries the app's package URI, so it opens this app's details
        // screen.
        ShadowActivity.IntentForResult settings = awaitStarted(wizard, "android.settings.APPLICATION_DETAILS_SETTINGS",
                "package:" + App.instance.getPackageName());
        assertEquals(39, settings.requestCode);

        // Pause, result, resume mirrors coming back from the settings screen; even a cancelled
        // result must let the start go on to the welcome screen.
        controller.pause();
        shadowOf(wizard).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        TestApi.await(() -> current(wizard) instanceof WelcomeFragment);
        // the store page opens on the start only, not again when the user comes back
        int storePages = 0;
        // Drains every intent the wizard started so far; the loop ends when the shadow's queue
        // returns null.
        for (Intent started; (started = shadowOf(wizard).getNextStartedActivity()) != null; ) {
            storePages += "market://details?id=com.example.companionapp".equals(started.getDataString()) ? 1 : 0;
        }
        assertEquals(1, storePages);
    }

    // Job 2
    @Test
    public void startWithStoredCardsLoadsAllAndOpensTheDashboardWithTheLaunchExtras() {
        // A stored card plus the first-run flag set to false make the wizard skip the welcome
        // screen and go to the drawer.
        TestApi.addCard("1000000001", "1234");
        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();
        Intent launch = TestApi.launchIntent().putExtra("cardNumber", "1000000001");
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, launch).setup().get();
        // The wizard moves on only after location is answered, so the grant comes before waiting
        // for the drawer intent.
        TestApi.grantLocation(wizard);

        Intent toDrawer = TestApi.nextStarted(wizard, DrawerActivity.class);
        assertTrue(wizard.isFinishing());
        // the account's state as the API answers it for this card (in the loyalty programme)
        assertTrue(((AccountVO) AccountViewModel.loadAccount().getValue()).isInHDRProgram());
        assertEquals("1000000001", toDrawer.getStringExtra("cardNumber"));

        // Building DrawerActivity from the wizard's intent checks that the launch extra reaches
        // the dashboard fragment's arguments.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, toDrawer).setup().get();
        Fragment dashboard = current(drawer);
        assertTrue(dashboard instanceof DashboardFragment);
        assertEquals("1000000001", dashboard.getArguments().getString("ARG_SELECTED_CARD_NUMBER"));
    }

    // Job 3, with two cards added in one go
    @Test
    public void firstRunAcceptsTheTermsSelectsACardTypeAndAddsCardsUntilTheDashboard() {
        WizardActivity wizard = TestApi.launch();
        TestApi.grantLocation(wizard);
        ViewGroup types = cardTypes(wizard);
        View next = wizard.findViewById(R.id.next);
        // Next stays disabled until at least one card type is checked.
        assertFalse(next.isEnabled());
        types.getChildAt(0).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        TestApi.await(() -> current(wizard) instanceof AddCardFragment);
        AddCardFragment adding = (AddCardFragment) current(wizard);
        // isTutorial is set because the add-card screen was reached from the start of the app.
        assertTrue(adding.isTutorial);
        enter(adding, "1000000001", "1234").findViewById(R.id.add_card).performClick();
        // Adding appends a fresh editable row, so two children means one added row plus the empty
        // one below it.
        TestApi.await(() -> rows(adding).getChildCount() == 2);
        assertEquals("1000000001", ((TextView) rows(adding).getChildAt(0).findViewById(R.id.card_number)).getText().toString());
        // The second card is typed but not added; save has to submit it together with the added
        // one, which gives two stored cards.
        enter(adding, "2000000002", "5678");
        adding.requireView().findViewById(R.id.save).performClick();

        TestApi.nextStarted(wizard, DrawerActivity.class);
        assertTrue(wizard.isFinishing());
        assertFalse(App.getPreferences().getBoolean("KEY_IS_FIRST_RUN", true));
        assertEquals(2, TestApi.storedCards());
        // the account of the new card list, posted again later, opens no second DrawerActivity
        AccountViewModel.loadAccount().setValue(AccountViewModel.loadAccount().getValue());
        // idle() runs the main looper so the observers see the posted value before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    // Job 3 in the graphics mode of the README's start, where the icons are decoded from files
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardTypesShowTheirIconsUnderNativeGraphics() {
        WizardActivity wizard = TestApi.launch();
        TestApi.grantLocation(wizard);
        TestApi.await(() -> current(wizard) instanceof WelcomeFragment);
        // an icon file that can't be read shows the placeholder
        App.instance.enumerationRepository.enumeration.cards[1].largeIconPath = "/missing/icon.png";
        cardTypes(wizard);
    }

    @Test
    public void recreatedCardTypesKeepTheirChecksAndTakeATypeAddedMeanwhile() {
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class, TestApi.launchIntent()).setup();
        TestApi.grantLocation(controller.get());
        cardTypes(controller.get()).getChildAt(0).performClick();
        Enumeration enumeration = App.instance.enumerationRepository.enumeration;
        // copyOf pads the new slot with null, so index 3 is filled with the third type before
        // recreation builds a fourth checkbox.
        enumeration.cards = java.util.Arrays.copyOf(enumeration.cards, 4);
        enumeration.cards[3] = enumeration.cards[2];

        // recreate() rebuilds the activity and its fragments from saved state; the checked first
        // box shows the selection survived.
        controller.recreate();
        ViewGroup types = current(controller.get()).requireView().findViewById(R.id.cards_container);
        assertTrue(((CheckBox) types.getChildAt(0)).isChecked());
        types.getChildAt(3).performClick();
        assertTrue(((CheckBox) types.getChildAt(3)).isChecked());
        assertTrue(controller.get().findViewById(R.id.next).isEnabled());
    }

    /** Agrees to the terms and gives the card-type screen's checkboxes, each showing its icon. */
    private static ViewGroup cardTypes(WizardActivity wizard) {
        TestApi.await(() -> current(wizard) instanceof WelcomeFragment);
        wizard.findViewById(R.id.agree).performClick();
        TestApi.await(() -> current(wizard) instanceof SelectCardFragment);
        ViewGroup types = current(wizard).requireView().findViewById(R.id.cards_container);
        // Three types come from the API's enumeration; the test that grows the array calls this
        // before changing it.
        assertEquals(3, types.getChildCount());
        for (int i = 0; i < types.getChildCount(); i++) {
            CheckBox type = (CheckBox) types.getChildAt(i);
            // The checkboxes become visible asynchronously, so the drawable is inspected only
            // after that.
            TestApi.await(() -> type.getVisibility() == View.VISIBLE);
            // getCurrent() resolves a state-based button drawable to the one in use.
            assertTrue(type.getButtonDrawable().getCurrent() instanceof BitmapDrawable);
        }
        return types;
    }

    // Job 5
    @Test
    public void infoIconsOpenTheHelpForTheNumberAndThePan() {
        AddCardFragment adding = addCardScreen();
        BaseActivity activity = (BaseActivity) adding.requireActivity();
        adding.requireView().findViewById(R.id.info_card_number).performClick();
        TestApi.await(() -> current(activity) instanceof HelpCardNumberFragment);
        assertEquals(text(R.string.title_help_card_number), activity.getSupportActionBar().getTitle().toString());

        // Back pops the help fragment; the wait also needs the add-card view rebuilt before its
        // other info icon can be clicked.
        activity.onBackPressed();
        TestApi.await(() -> current(activity) == adding && adding.getView() != null);
        adding.requireView().findViewById(R.id.info_pan_code).performClick();
        TestApi.await(() -> current(activity) instanceof HelpPanCodeFragment);
        assertEquals(text(R.string.title_help_pan_code), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void cancelOnTheSettingsDialogGoesOnWithoutLocation() {
        WizardActivity wizard = TestApi.launch();
        // No rationale flag is set, so the first denial goes straight to the settings dialog,
        // whose negative button must be visible.
        deny(wizard);
        View cancel = awaitDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        TestApi.await(() -> current(wizard) instanceof WelcomeFragment);
    }

    @Test
    public void numberAndPanAreCheckedByLengthAndCardTypeBeforeTheApiIsAsked() {
        AddCardFragment adding = addCardScreen();
        View save = adding.requireView().findViewById(R.id.save);
        // A three-digit PAN is too short: save stays disabled and adding marks only the PAN field,
        // without asking the API.
        View row = enter(adding, "1000000001", "123");
        assertFalse(save.isEnabled());
        row.findViewById(R.id.add_card).performClick();
        assertNull(error(row, R.id.card_number_input));
        assertEquals(text(R.string.wrong_pan_length), error(row, R.id.card_pin_input));

        // This number has a valid length but matches no card type, so a dialog and the number
        // field report it while the row stays editable.
        enter(adding, "9000000009", "1234");
        assertTrue(save.isEnabled());
        row.findViewById(R.id.add_card).performClick();
        AlertDialog unknown = awaitDialog(null);
        assertEquals(text(R.string.unknow_card), message(unknown));
        assertEquals(text(R.string.wrong_sn), error(row, R.id.card_number_input));
        assertEquals(View.VISIBLE, row.findViewById(R.id.editable_layout).getVisibility());
        assertEquals(0, TestApi.storedCards());
    }

    @Test
    public void wrongPanAndDuplicateAreRefusedWithTheirMessages() {
        AddCardFragment adding = addCardScreen();
        // The API refuses this PAN with an authentication error; the row stays editable so it can
        // be corrected.
        View row = enter(adding, "1000000001", "9999");
        row.findViewById(R.id.add_card).performClick();
        AlertDialog wrongPan = awaitDialog(null);
        assertEquals(text(R.string.api_error_authentification), message(wrongPan));
        assertEquals(View.VISIBLE, row.findViewById(R.id.editable_layout).getVisibility());
        wrongPan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        enter(adding, "1000000001", "1234").findViewById(R.id.add_card).performClick();
        TestApi.await(() -> rows(adding).getChildCount() == 2);
        // The same number added again is refused as a duplicate, leaving one stored card.
        enter(adding, "1000000001", "1234").findViewById(R.id.add_card).performClick();
        assertEquals(text(R.string.error_text_duplicate_card), message(awaitDialog(wrongPan)));
        assertEquals(1, TestApi.storedCards());
    }

    @Test
    public void issuedCardIsNotStoredAndItsDialogOpensTheCardPortal() {
        AddCardFragment adding = addCardScreen();
        // The API answers this card as inactive: it isn't stored, and the dialog's positive button
        // opens the portal address in a view intent.
        enter(adding, "1000000003", "1111").findViewById(R.id.add_card).performClick();
        AlertDialog inactive = awaitDialog(null);
        assertEquals(text(R.string.inactive_card_portal), message(inactive));
        assertEquals(0, TestApi.storedCards());

        inactive.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(adding.requireActivity(), Intent.ACTION_VIEW, text(R.string.inactive_card_url));
    }

    /** A user past the first run without cards starts the app: the add-card screen in tutorial mode. */
    private static AddCardFragment addCardScreen() {
        // First run already done but no cards stored: the wizard opens the add-card screen
        // directly, in tutorial mode.
        App.getPreferences().edit().putBoolean("KEY_IS_FIRST_RUN", false).apply();
        WizardActivity wizard = TestApi.launch();
        TestApi.grantLocation(wizard);
        TestApi.await(() -> current(wizard) instanceof AddCardFragment);
        AddCardFragment adding = (AddCardFragment) current(wizard);
        assertTrue(adding.isTutorial);
        return adding;
    }

    private static void deny(WizardActivity wizard) {
        // Answers the wizard's last request as if every permission were refused; -1 is
        // PackageManager.PERMISSION_DENIED.
        String[] permissions = shadowOf(wizard).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, -1);
        wizard.onRequestPermissionsResult(68, permissions, results);
    }

    private static Fragment current(BaseActivity activity) {
        // The fragment now in the activity's container, wherever the app's own navigation put it.
        return activity.getSupportFragmentManager().findFragmentById(activity.getContainerId());
    }

    private static ViewGroup rows(AddCardFragment adding) {
        return adding.requireView().findViewById(R.id.cards_container);
    }

    /** Types into the last (editable) row and gives that row. */
    private static View enter(AddCardFragment adding, String number, String pan) {
        // The last child is always the editable row; added rows come before it.
        View row = rows(adding).getChildAt(rows(adding).getChildCount() - 1);
        ((EditText) row.findViewById(R.id.card_number_input)).setText(number);
        ((EditText) row.findViewById(R.id.card_pin_input)).setText(pan);
        return row;
    }

    /** Waits for the activity to start an intent with this action and data. */
    private static ShadowActivity.IntentForResult awaitStarted(Activity activity, String action, String data) {
        // A one-element array lets the lambda keep a match between polls.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestApi.await(() -> {
            ShadowActivity.IntentForResult started;
            // Each poll drains the shadow's queue; intents that don't match are consumed and
            // dropped, and draining stops at the first match.
            while (found[0] == null && (started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (action.equals(started.intent.getAction()) && data.equals(started.intent.getDataString())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a shown dialog other than the given one. */
    private static AlertDialog awaitDialog(Dialog previous) {
        // Needs a dialog that is showing and isn't the previous one; isShowing rules out a latest
        // dialog that was already dismissed.
        TestApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform view that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String error(View row, int input) {
        CharSequence error = ((EditText) row.findViewById(input)).getError();
        // null when the field carries no error, which the tests check with assertNull.
        return error == null ? null : error.toString();
    }

    private static String text(int id) {
        // Strings resolve through the app context, so expected texts match the locale the screens
        // use.
        return App.instance.getString(id);
    }
}
