package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry Analytics SDK: writes each call to the log and keeps nothing.
 */
public class FlurryAgent {
	private static final String LOG_TAG = "FlurryAgent";

	public static void setUseHttps(boolean useHttps) {
		Log.d(LOG_TAG, "setUseHttps " + useHttps);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(LOG_TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(LOG_TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		Log.d(LOG_TAG, "logEvent " + eventId);
	}
}
