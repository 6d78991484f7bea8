/*
 * Yes/no checks gating interstitials overall, per provider, and per tag.
 */
package com.eldatec.interstitials;

public interface InterstitialConditions {
	public boolean shouldShowInterstitial(String tag);

	public boolean isProviderEnabled(InterstitialProvider provider);

	public boolean areInterstitialsEnabled();
}
