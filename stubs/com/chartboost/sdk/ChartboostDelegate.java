package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost SDK: the callbacks Chartboost reports to. Only the interstitial
 * ones are ever called here.
 */
public interface ChartboostDelegate {
	public boolean shouldRequestInterstitial(String location);

	public boolean shouldDisplayInterstitial(String location);

	public boolean shouldDisplayMoreApps();

	public boolean shouldRequestMoreApps();

	public boolean shouldDisplayLoadingViewForMoreApps();

	public void didShowInterstitial(String location);

	public void didDismissInterstitial(String location);

	public void didCloseInterstitial(String location);

	public void didClickInterstitial(String location);

	public void didCacheInterstitial(String location);

	public void didFailToLoadInterstitial(String location);

	public void didShowMoreApps();

	public void didDismissMoreApps();

	public void didCloseMoreApps();

	public void didClickMoreApps();

	public void didCacheMoreApps();

	public void didFailToLoadMoreApps();

	public void didFailToLoadUrl(String location);

	public boolean shouldRequestInterstitialsInFirstSession();
}
