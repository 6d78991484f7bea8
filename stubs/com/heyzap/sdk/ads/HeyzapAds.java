package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the HeyZap SDK: start keeps the status listener that InterstitialAd reports to.
 */
public class HeyzapAds {
	private static final String LOG_TAG = "HeyzapAds";

	static OnStatusListener statusListener;

	public static void start(Activity activity, int flags, OnStatusListener listener) {
		Log.d(LOG_TAG, "start " + flags);
		statusListener = listener;
	}

	public interface OnStatusListener {
		public void onShow(String tag);

		public void onClick(String tag);

		public void onHide(String tag);

		public void onFailedToShow(String tag);

		public void onAvailable(String tag);

		public void onFailedToFetch(String tag);
	}
}
