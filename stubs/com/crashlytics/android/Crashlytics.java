package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics SDK: writes each call to the log and keeps nothing.
 */
public class Crashlytics {
	private static final String LOG_TAG = "Crashlytics";

	public static void start(Context context) {
		Log.d(LOG_TAG, "start");
	}
}
