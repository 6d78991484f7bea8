package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: loading hands a new ad to the listener at once, on the calling
 * thread. Nothing leaves the machine.
 */
public class AppLovinAdService {
	/**
	 * The size is ignored, and failedToReceiveAd is never called here.
	 */
	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
		listener.adReceived(new AppLovinAd());
	}
}
