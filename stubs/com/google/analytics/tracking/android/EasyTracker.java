package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker: writes each call to the log and keeps nothing.
 */
public class EasyTracker {
	private static final String LOG_TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d(LOG_TAG, "activityStart " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d(LOG_TAG, "activityStop " + activity.getLocalClassName());
	}

	public void send(Map<String, String> params) {
		Log.d(LOG_TAG, "send " + params);
	}
}
