/*
 * Shows a changelog dialog at most once, tracking it with a single stored string in a private
 * preferences file. The dialog appears only when the installed version is 1.4 or starts with 1.4.T
 * or 1.4.P, and a stored value exists that is not 1.4. Once shown, 1.4 is stored, which blocks any
 * later showing. When nothing is stored yet, 1.4 is recorded without showing anything.
 */
package cz.quatano.ticketka.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import cz.quatano.ticketka.fragment.ChangeLogDialogFragment;

public class ChangeLogDialogLogic
{
	public static void showChangeLogIfNeeded(Context context, FragmentManager fragmentManager)
	{
		PackageInfo packageInfo;
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Without package info the version can't be checked, so nothing is shown or stored.
			return;
		}
		String updateVersion = getPreferences(context).getString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION", null);
		boolean firstUpdate = false;
		String updatedVersion = packageInfo.versionName;
		if (!TextUtils.isEmpty(updatedVersion) && ("1.4"
				.equals(updatedVersion) || updatedVersion.startsWith(
				"1.4.T") || updatedVersion
				.startsWith("1.4.P")))
		{
			firstUpdate = true;
		}

		// Example: with a stored value other than 1.4 and installed 1.4.P1, the dialog shows and
		// 1.4 is saved; with 1.4 already stored, nothing happens.
		if (firstUpdate && updateVersion != null && !"1.4"
				.equals(updateVersion))
		{
			new ChangeLogDialogFragment().show(fragmentManager, null);
			markChangeLogShown(context);
		}
		// A first call with no stored value only records 1.4, so the dialog is never shown on that
		// call.
		if (updateVersion == null)
		{
			markChangeLogShown(context);
		}
	}

	private static void markChangeLogShown(Context context)
	{
		getPreferences(context).edit().putString("LAST_CHANGE_LOG_DIALOG_SHOWN_VERSION",
				"1.4").apply();
	}

	/**
	 * The application context is used so every caller, whatever context it passes, reads and
	 * writes the same preferences file.
	 */
	private static SharedPreferences getPreferences(Context context)
	{
		return context.getApplicationContext().getSharedPreferences("changeLogDialogPrefs",
				Context.MODE_PRIVATE);
	}
}
