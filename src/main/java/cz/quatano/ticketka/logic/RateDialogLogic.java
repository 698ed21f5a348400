package cz.quatano.ticketka.logic;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class RateDialogLogic {

	/**
	 * Counts Dashboard open count.
	 * Does nothing once the stage one dialog was opened.
	 */
	public static void countDashboardOpen(Context context) {
		// Uses the application context so the preferences are not tied to the caller.
		context = context.getApplicationContext();
		SharedPreferences rPrefs = context.getSharedPreferences("ratePrefs", Context.MODE_PRIVATE);
		boolean isDialogNotShown = !rPrefs.getBoolean("STAGE_ONE_DIALOG_OPENED", false);
		if (isDialogNotShown) {

			Integer count = rPrefs.getInt("DASHBOARD_OPENED_COUNT", 0);
			count++;
			// commit writes synchronously, so the count is stored when this returns.
			rPrefs.edit().putInt("DASHBOARD_OPENED_COUNT", count)
					.commit();
		}
	}
}
