/*
 * LiveData observer that reacts to results for one of three fragments, chosen by kind. Kind 0
 * closes the add-card screen and starts DrawerActivity with the old intent's extras. Kind 1
 * handles a marketing-consent update response, and any other kind handles a loyalty-program update
 * response. Together the response kinds lead the user through the Hura dialogs: the welcome dialog
 * leads on to the consent dialog when consent is missing, and the consent dialog leads on to the
 * congratulations dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.dialog.DialogClickListener;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.fragment.AddCardFragment;
import cz.quatano.ticketka.fragment.HuraCongratulationsDialog;
import cz.quatano.ticketka.fragment.HuraMarketingConsentDialog;
import cz.quatano.ticketka.fragment.HuraWelcomeDialog;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.model.apiv2.Items;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgram;
import cz.quatano.ticketka.model.apiv2.MarketingConsent;

import retrofit2.Response;

public final class FragmentResultObserver implements Observer {
    public final int kind;
    public final Fragment fragment;

    public FragmentResultObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                AddCardFragment addCardFragment = (AddCardFragment) this.fragment;
                Boolean success = (Boolean) obj;

                // The activity is asked to finish first, and its intent is still read below so the
                // extras carry over.
                addCardFragment.getActivity().finish();

                // Open the drawer activity and pass the extras of the original intent on to it
                Context context = addCardFragment.getContext();
                Intent oldIntent = addCardFragment.getActivity().getIntent();

                Intent intent = new Intent(context, DrawerActivity.class);
                // Extras are copied only when the old intent has some, so a launch without extras
                // starts DrawerActivity with none.
                if (oldIntent.getExtras() != null)
                    intent.putExtras(oldIntent.getExtras());

                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing DrawerActivity
                // in the task rather than adding another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                addCardFragment.startActivity(intent);
                return;
            case 1:
                HuraMarketingConsentDialog huraMarketingConsentDialog = (HuraMarketingConsentDialog) this.fragment;
                // For kind 1 the LiveData must carry a Retrofit Response of Items of
                // MarketingConsent; this generic cast is unchecked.
                Response<Items<MarketingConsent>> response = (Response<Items<MarketingConsent>>) obj;

                // Retrofit gives a null body for unsuccessful responses, which the checks below
                // allow for.
                Items<MarketingConsent> items = response.body();
                // Success needs isSuccessful(), a body, and a state other than FAILED; anything else
                // falls to the error branch.
                if (response.isSuccessful() && items != null && items.state != Items.ResponseStatus.FAILED) {
                    // hide the dialog and show congratulations
                    new HuraCongratulationsDialog().show(huraMarketingConsentDialog.getParentFragmentManager(), HuraCongratulationsDialog.class.getName());
                    huraMarketingConsentDialog.dismiss();
                } else {
                    // show info about the problem to the user

                    if (items != null && items.items != null && items.items.length > 0 && items.items[0].isCardNotFound()) {
                        // This dialog appears instead of the toast only when the first returned
                        // item reports card not found. For example, an items array of length 0
                        // falls through to the toast.
                        AlertDialog.Builder builder = new AlertDialog.Builder(huraMarketingConsentDialog.getActivity());
                        builder.setTitle(R.string.dialog_card_not_found_title);
                        builder.setMessage(R.string.dialog_card_not_found_message);
                        // Action 2 of DialogClickListener dismisses the dialog when OK is tapped.
                        builder.setPositiveButton(R.string.ok, new DialogClickListener(2));
                        Dialog dialog = builder.show();

                        try {
                            // LinkMovementMethod makes links in the message text tappable. Any
                            // failure while setting it is swallowed, and the dialog stays as
                            // shown.
                            TextView textView = dialog.findViewById(android.R.id.message);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        } catch (Exception ex) {
                            // Type cast might fail
                        }
                        // Returning here skips the general error toast below.
                        return;
                    }

                    // Every other failure, including an HTTP success whose state is FAILED, shows
                    // this same general error toast.
                    Toast.makeText(huraMarketingConsentDialog.getContext(), R.string.api_error_general, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                HuraWelcomeDialog huraWelcomeDialog = (HuraWelcomeDialog) this.fragment;
                // For other kinds the value must be a Response of Items of LoyaltyProgram; this
                // cast is unchecked.
                Response<Items<LoyaltyProgram>> response1 = (Response<Items<LoyaltyProgram>>) obj;

                Items<LoyaltyProgram> items1 = response1.body();
                if (response1.isSuccessful() && items1 != null && items1.state != Items.ResponseStatus.FAILED) {
                    // check if user has already consent to marketing, if not, show another dialog to obtain it
                    if (!App.huraDoRestaurace.getAccount().hasMarketingConsent()) {
                        // The consent dialog opens only when the account from App.huraDoRestaurace
                        // has no marketing consent. On success the welcome dialog is dismissed in
                        // either case.
                        new HuraMarketingConsentDialog().show(huraWelcomeDialog.getParentFragmentManager(), HuraMarketingConsentDialog.class.getName());
                    }

                    huraWelcomeDialog.dismiss();
                } else {
                    // show info about the problem to the user
                    Toast.makeText(huraWelcomeDialog.getContext(), R.string.api_error_general, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
