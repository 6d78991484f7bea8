package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK: an empty banner view. Loading reports an ad received at once,
 * on the calling thread, and nothing leaves the machine.
 */
public class AdView extends View implements Ad {
	private static final String LOG_TAG = "AdView";
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		Log.d(LOG_TAG, "loadAd");
		if (adListener != null) {
			adListener.onReceiveAd(this);
		}
	}

	public void stopLoading() {
		Log.d(LOG_TAG, "stopLoading");
	}

	/**
	 * Only logs here, while the SDK's destroy releases the banner.
	 */
	public void destroy() {
		Log.d(LOG_TAG, "destroy");
	}
}
