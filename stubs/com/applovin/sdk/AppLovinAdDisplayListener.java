package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: an ad shown and hidden.
 */
public interface AppLovinAdDisplayListener {
	public void adDisplayed(AppLovinAd ad);

	public void adHidden(AppLovinAd ad);
}
