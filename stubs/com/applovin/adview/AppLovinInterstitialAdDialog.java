package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for the AppLovin SDK: rendering an ad reports adDisplayed and then adHidden at once,
 * on the calling thread.
 */
public class AppLovinInterstitialAdDialog {
	private static final String LOG_TAG = "AppLovinInterstitialAdDialog";
	private AppLovinAdDisplayListener displayListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
		this.displayListener = displayListener;
	}

	public void showAndRender(AppLovinAd ad) {
		displayListener.adDisplayed(ad);
		displayListener.adHidden(ad);
	}

	/**
	 * Only logs here, while the SDK's dismiss closes a showing ad.
	 */
	public void dismiss() {
		Log.d(LOG_TAG, "dismiss");
	}
}
