package cz.quatano.ticketka.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.ShopsContainerFragment;
import cz.quatano.ticketka.util.PrefsUtil;
import cz.quatano.ticketka.util.Utils;
import app.ui.LocationResultListener;

public abstract class LocationSettingsDialogLogic {

	/**
	 * Shows dialog with option to open settings to set location settings.
	 * @param activity         activity where to show dialog and act
	 * @param canceledListener notified when user cancels the dialog
	 * @return whether the dialog was shown
	 */
	public static boolean showLocationSettingsDialog(FragmentActivity activity, final
		LocationResultListener canceledListener) {
		// The preference defaults to true, so the dialog can appear until the user cancels it
		// once. A null activity also suppresses it.
		if (activity == null || !App.getPreferences().getBoolean(PrefsUtil.KEY_NO_LOCATION_DIALOG, true)) {
			//user doesn't want to show location dialog
			return false;
		}
		// Shown only while location is off. The method returns false otherwise.
		if (!Utils.isLocationEnabled(activity)) {

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle(R.string.gps_disabled_error_title);
			dialogBuilder.setMessage(R.string.gps_disabled_error_message);
			dialogBuilder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//user wants to show Android location settings, it's his/her unique choice we assume it's ok
					if (activity != null) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
					// Leaves the preference unchanged, so the dialog can appear again next time.
					dialog.cancel();
				}
			});

			dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// Cancelling stores that the dialog should not be shown again.
					PrefsUtil.setNoLocationDialog(false);
					if (canceledListener != null) {
						// falls back to a default location
						ShopsContainerFragment fr = canceledListener.fragment;
						String address = fr.getString(R.string.unknown_address);
						// Empty provider name. The fixed coordinates serve as the fallback
						// position, labelled with the unknown-address string.
						Location location = new Location("");
						location.setLatitude(50.079847);
						location.setLongitude(14.423083);
						fr.searchShops(address, location);
					}
				}
			});
			dialogBuilder.show();
			return true;
		}
		return false;
	}

	public interface OnLocationSettingsDialogCanceledListener {

	}

}
