package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK: one shared instance with one interstitial slot, ready once
 * cached. Showing reports didShowInterstitial and then didDismissInterstitial at once, on the
 * calling thread, and empties the slot. Nothing leaves the machine.
 */
public class Chartboost {
	private static final String LOG_TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static final Chartboost instance = new Chartboost();

	private ChartboostDelegate delegate;
	private boolean cached;

	public static Chartboost sharedChartboost() {
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		Log.d(LOG_TAG, "onCreate " + appId);
		this.delegate = delegate;
	}

	public void setAnimationsOff(boolean animationsOff) {
		Log.d(LOG_TAG, "setAnimationsOff " + animationsOff);
	}

	/**
	 * Caches without asking delegate.shouldRequestInterstitial.
	 */
	public void cacheInterstitial() {
		cached = true;
		delegate.didCacheInterstitial(DEFAULT_LOCATION);
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	public void showInterstitial() {
		if (cached) {
			cached = false;
			delegate.didShowInterstitial(DEFAULT_LOCATION);
			delegate.didDismissInterstitial(DEFAULT_LOCATION);
		}
	}

	/**
	 * Always false here; the SDK's version returns true when it closed a showing ad.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onStart(Activity activity) {
		Log.d(LOG_TAG, "onStart");
	}

	public void startSession() {
		Log.d(LOG_TAG, "startSession");
	}

	public void onStop(Activity activity) {
		Log.d(LOG_TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(LOG_TAG, "onDestroy");
	}
}
