package com.eldatec.interstitials.providers;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.eldatec.interstitials.InterstitialListeners;
import com.eldatec.interstitials.InterstitialProvider;

/**
 * Adapter over the static HeyZap API. The activity lifecycle hooks do nothing here.
 */
public class HeyZapInterstitialProvider implements InterstitialProvider {

	private static final String HEYZAP_NAME = "HeyZap";

	//we hold the listeners because we might want to set them a little bit later
	private InterstitialListeners listeners;

	//we hold a reference to the activity given to initialize us
	private Activity activity;

	public void init(Activity activity) {
		if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");
		// The listener registered at start routes HeyZap status events to the listeners.
		HeyzapAds.start(activity, 1,heyzapListeners);

		// Stored only after start returns without throwing. Until then, show does nothing because
		// activity is null.
		this.activity = activity;
	}

	@Override
	public void show(String tag) {
		//before we try to show an interstitial, we check if we are opened and running
		if(this.activity!=null && !this.activity.isFinishing()){
			// When the activity is finishing or init has not run, nothing is shown and no failure
			// is reported to the listeners.
			InterstitialAd.display(activity, tag);
		}

	}

	@Override
	public void hide(String tag) {
		InterstitialAd.dismiss();
	}

	@Override
	public void fetch(String tag) {
		InterstitialAd.fetch(tag);
	}

	@Override
	public boolean isAvailable(String tag) {
		return InterstitialAd.isAvailable(tag);
	}

	@Override
	public void setListeners(InterstitialListeners listeners) {
		this.listeners = listeners;
	}

	@Override
	public String getName() {
		return HEYZAP_NAME;
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityDestroy() {

	}



	@Override
	public boolean onActivityBackPressed() {
		// Never consumes the back press.
		return false;
	}


	//heyzapListeners is needed like some kind of adapter pattern
	private HeyzapAds.OnStatusListener heyzapListeners = new  HeyzapAds.OnStatusListener() {

		@Override
		public void onAvailable(String tag) {
			//not interested

		}

		@Override
		public void onShow(String tag) {
			if(listeners!=null){
				listeners.onShow(tag);
			}
		}

		@Override
		public void onClick(String tag) {
			if(listeners!=null){
				listeners.onClick(tag);
			}
		}

		@Override
		public void onHide(String tag) {
			if(listeners!=null){
				listeners.onClose(tag);
			}
		}

		@Override
		public void onFailedToFetch(String tag) {
			//not interested
		}

		@Override
		public void onFailedToShow(String tag) {
			if(listeners!=null){
				listeners.onFailedToShow(tag);
			}
		}
	};
}
