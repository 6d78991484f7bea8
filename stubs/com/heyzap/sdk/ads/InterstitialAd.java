package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the HeyZap SDK: an interstitial per tag, available once fetched. Displaying one
 * reports onShow and then onHide at once, on the calling thread, and uses it up. Nothing leaves
 * the machine.
 */
public class InterstitialAd {
	private static final String LOG_TAG = "InterstitialAd";
	private static final Set<String> available = new HashSet<String>();

	/**
	 * Always succeeds here, and onFailedToFetch is never reported.
	 */
	public static void fetch(String tag) {
		available.add(tag);
		HeyzapAds.statusListener.onAvailable(tag);
	}

	public static boolean isAvailable(String tag) {
		return available.contains(tag);
	}

	public static void display(Activity activity, String tag) {
		if (available.remove(tag)) {
			HeyzapAds.statusListener.onShow(tag);
			HeyzapAds.statusListener.onHide(tag);
		} else {
			HeyzapAds.statusListener.onFailedToShow(tag);
		}
	}

	public static void dismiss() {
		Log.d(LOG_TAG, "dismiss");
	}
}
