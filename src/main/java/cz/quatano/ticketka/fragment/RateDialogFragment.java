/*
 * Builds an alert asking the user to rate the app. Yes records the choice in the "ratePrefs"
 * preferences, then opens the app's store page in the Google Play Store app, or in a browser when
 * that app cannot handle the link. The IS_FINAL argument only changes the label of the dismiss
 * button.
 */
package cz.quatano.ticketka.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.R;

import java.util.List;

public class RateDialogFragment extends DialogFragment {

   /**
    * IS_FINAL true gives the negative button the plain "no" label; false gives it the "later"
    * label.
    */
   public static RateDialogFragment newInstance(boolean isFinal) {
      RateDialogFragment fragment = new RateDialogFragment();
      BundleBuilder b = new BundleBuilder();
      b.bundle.putBoolean("IS_FINAL", isFinal);
      fragment.setArguments(b.bundle);
      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      builder.setTitle(R.string.rate_dialog_title);
      builder.setMessage(R.string.rate_dialog_text);

      //Create the push button
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {

            // Stored before any navigation, so the flag is saved even if no activity can open the
            // link.
            getActivity().getApplicationContext().getSharedPreferences("ratePrefs", Context.MODE_PRIVATE).edit().putBoolean("CANCELLED", true).apply();

            //Search the Google Play application for our app.
            final String appPackageName = getActivity().getPackageName();
            // The market: scheme is matched by store apps installed on the device.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

            boolean marketFound = false;

            //Find the Google Play app
            final List<ResolveInfo> otherApps = getActivity().getPackageManager().queryIntentActivities(rateIntent, 0);

            // Only a resolver whose package is com.android.vending is used; other store apps that
            // accept the link are skipped.
            for (ResolveInfo otherApp : otherApps) {
               //If Google Play is available
               if (otherApp.activityInfo.applicationInfo.packageName
                       .equals("com.android.vending")) {

                  ActivityInfo otherAppActivity = otherApp.activityInfo;
                  ComponentName componentName = new ComponentName(
                          otherAppActivity.applicationInfo.packageName,
                          otherAppActivity.name
                  );
                  // The flags start the store in its own task instead of stacking it on this app's
                  // task.
                  rateIntent
                          .setFlags(
                                  Intent.FLAG_ACTIVITY_NEW_TASK |
                                          Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                          );
                  // Setting the component sends the intent straight to the Play Store activity
                  // found above, with no app chooser.
                  rateIntent.setComponent(componentName);
                  getActivity().startActivity(rateIntent);
                  marketFound = true;
                  break;
               }
            }

            //if GP not present on device, open web browser
            if (!marketFound) {
               Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
               getActivity().startActivity(webIntent);
            }
         }
      });

      Bundle args = getArguments();

      //Check if the dialog is final
      if (args.getBoolean("IS_FINAL")) {
         // A null listener means either label only dismisses the dialog, and nothing is written to
         // the preferences.
         builder.setNegativeButton(R.string.no, null);
      } else {
         builder.setNegativeButton(R.string.rate_dialog_later_button, null);
      }

      return builder.create();
   }
}
