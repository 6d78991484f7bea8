package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK: one shared instance with its ad service.
 */
public class AppLovinSdk {
	private static final String LOG_TAG = "AppLovinSdk";
	private static final AppLovinSdk instance = new AppLovinSdk();

	private final AppLovinAdService adService = new AppLovinAdService();

	public static void initializeSdk(Context context) {
		Log.d(LOG_TAG, "initializeSdk");
	}

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
