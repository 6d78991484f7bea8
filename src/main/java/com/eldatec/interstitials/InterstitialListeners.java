/*
 * Ad events that providers forward from their SDKs, each passing the ad's tag.
 */
package com.eldatec.interstitials;

public interface InterstitialListeners {
	public void onShow(String tag);

	public void onClick(String tag);

	public void onClose(String tag);

	public void onFailedToShow(String tag);
}
