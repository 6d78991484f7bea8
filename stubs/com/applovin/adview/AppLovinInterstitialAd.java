package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK: makes the dialog that shows interstitials.
 */
public class AppLovinInterstitialAd {
	/**
	 * Both arguments are ignored here, while the SDK's create binds the dialog to them.
	 */
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
		return new AppLovinInterstitialAdDialog();
	}
}
