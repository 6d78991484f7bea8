package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: the outcome of loading an ad.
 */
public interface AppLovinAdLoadListener {
	public void adReceived(AppLovinAd ad);

	public void failedToReceiveAd(int errorCode);
}
