package com.inmobi.monetization;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK: the callbacks of an IMInterstitial.
 */
public interface IMInterstitialListener {
	public void onShowInterstitialScreen(IMInterstitial interstitial);

	public void onLeaveApplication(IMInterstitial interstitial);

	public void onDismissInterstitialScreen(IMInterstitial interstitial);

	public void onInterstitialLoaded(IMInterstitial interstitial);

	public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);

	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error);
}
