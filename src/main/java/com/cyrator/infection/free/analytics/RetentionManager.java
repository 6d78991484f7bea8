/*
 * Reports how many days after install the app is opened, sending a retention event on selected
 * days. The install time and one sent flag per day are kept in private preferences named after the
 * package. On first run the constructor records the install time, which sends day 0, and caches
 * which day events are still pending. onAppOpen works out the current day and sends that day's
 * event if the day is listed and not yet sent, then marks it sent in both the preferences and the
 * cache.
 */
package com.cyrator.infection.free.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

public class RetentionManager {
	public interface Analytics {
		public void sendRetentionEvent(int dayNumber);
	}

	private static final long MILLISECONDS_DAY = 86400000;
	private static final long MILLISECONDS_HOUR = 3600000;

	private static final String SHARED_PREFS_PATH_SUFFIX = ".retention";
	private static final String KEY_INSTALL_DATE = "a";

	private static final String KEY_EVENT_SENT_ = "c_";

	// Days for which we will send an event
	private final int[] daysToSendEvent = { 1, 2, 3, 4, 5, 7, 10, 14, 21, 28, 35, 42 };

	private long installDate;

	private SharedPreferences sharedPrefs;

	private AnalyticsManager analytics;

	private static RetentionManager instance;

	private boolean considerUser;
	
	private SparseBooleanArray dayEventEnabled = new SparseBooleanArray();
	
	/**
	 * Only the first call creates the instance; later calls ignore their arguments.
	 */
	public static void init(Context context, AnalyticsManager analytics) {
		synchronized (RetentionManager.class) {
			if (instance == null) {
				instance = new RetentionManager(context, analytics);
			}
		}
	}
	
	public static RetentionManager getInstance() {
		synchronized (RetentionManager.class) {
			if (instance == null) {
				throw new IllegalArgumentException("Call init() first");
			}
			return instance;
		}
	}

	private RetentionManager(Context context, AnalyticsManager analytics) {
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		}

		if (analytics == null) {
			throw new IllegalArgumentException("Analytics cannot be null!");
		}

		String sharedPrefsPath = new StringBuilder(context.getPackageName()).append(SHARED_PREFS_PATH_SUFFIX)
				.toString();
		sharedPrefs = context.getSharedPreferences(sharedPrefsPath, Context.MODE_PRIVATE);

		this.analytics = analytics;

		installDate = sharedPrefs.getLong(KEY_INSTALL_DATE, -1);

		if (installDate == -1) {
			markNewInstallation();
		}
		
		for (int day : daysToSendEvent) {
			dayEventEnabled.put(day, isDayEventPending(day));
		}
	}

	/**
	 * Calling this again moves the install time to now and resends day 0 without clearing the
	 * per-day sent flags.
	 */
	public void markNewInstallation() {
		installDate = System.currentTimeMillis();

		sharedPrefs.edit().putLong(KEY_INSTALL_DATE, installDate).commit();

		analytics.retentionEvent(0);
	}

	public void onAppOpen() {
		if (installDate > 0 && daysToSendEvent != null) {
			long now = System.currentTimeMillis();
			// Adding half a day to the elapsed time and then dividing by a day with long division
			// rounds to the nearest day: 35 hours gives 47/24 = 1, and 36 hours gives 48/24 = 2.
			int day = (int) Math.floor(((now - installDate) + MILLISECONDS_DAY / 2)
					/ MILLISECONDS_DAY);

			for (int neededDay : daysToSendEvent) {
				if (neededDay == day) {
					// Reads the in-memory cache filled in the constructor rather than the
					// preferences.
					if (dayEventEnabled.get(neededDay)) {
						analytics.retentionEvent(neededDay);
						markEventSent(neededDay);
					}
				}
			}
		}
	}

	// mark event sent so we do not send it next time
	private void markEventSent(int dayNumber) {
		sharedPrefs.edit().putBoolean(KEY_EVENT_SENT_ + Integer.toString(dayNumber), true).commit();
		dayEventEnabled.put(dayNumber, false);
	}

	// returns true while the event for this day has not been sent yet
	private boolean isDayEventPending(int dayNumber) {
		return !sharedPrefs.getBoolean(KEY_EVENT_SENT_ + Integer.toString(dayNumber), false);
	}
}
