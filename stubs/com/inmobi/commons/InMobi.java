package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the InMobi SDK: initialising writes to the log and nothing else.
 */
public class InMobi {
	private static final String LOG_TAG = "InMobi";

	public static void initialize(Activity activity, String propertyId) {
		Log.d(LOG_TAG, "initialize " + propertyId);
	}
}
