/*
 * Counts foreground starts of the app process in shared preferences under STARTS_COUNTER. The
 * constructor registers a process lifecycle observer only while the stored count is below 30. It
 * must run before the process reaches STARTED, or it throws. The registered observer then adds one
 * to the count on each ON_START.
 */
package cz.quatano.ticketka.logic;

import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import cz.quatano.ticketka.App;

/**
 * Counts how many times the user started the app. After 30 starts, counting stops.
 */
public class AppStartsCounter {

	public AppStartsCounter() {
		final SharedPreferences preferences = App.getPreferences();
		final int appStartsCount = preferences.getInt("STARTS_COUNTER", 0);
		// The limit is checked only here, so a process created with a count of 29 keeps counting
		// past 30 until the next process start.
		final boolean listenerShouldntBeCreated = appStartsCount >= 30;
		if (listenerShouldntBeCreated) {
			return;
		}
		final boolean listenerCreatedTooLate = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
		if (listenerCreatedTooLate) {
			throw new IllegalStateException("AppStartsCounter was created too late in app lifecycly. Please create instance in App's onCreate.");
		}
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
	}

	@SuppressWarnings("WeakerAccess")
	public class AppLifecycleListener implements LifecycleObserver {

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		private void onMoveToForeground() {
			final SharedPreferences preferences = App.getPreferences();
			final int appStartsCount = preferences.getInt("STARTS_COUNTER", 0);
			// A missing key reads as 0, so the first start stores 1.
			final int newAppStartsCount = appStartsCount + 1;
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("STARTS_COUNTER", newAppStartsCount).apply();
		}

	}
}
