/*
 * Adapts InMobi interstitial ads to the InterstitialProvider contract, keeping one IMInterstitial
 * for each caller-supplied tag. init must run first: it initializes the SDK and creates the tag
 * map that every tag operation goes through. getInterstitial lazily creates and registers an ad
 * for an unseen tag, so show, fetch, hide and isAvailable accept any non-null tag. All ads share
 * one SDK listener, which forwards events to the registered InterstitialListeners under the tag
 * last passed to show.
 */
package com.eldatec.interstitials.providers;

import android.app.Activity;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.eldatec.interstitials.InterstitialListeners;
import com.eldatec.interstitials.InterstitialProvider;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitialProvider implements InterstitialProvider {

	private static final String INMOBI_NAME = "InMobi";
	/**
	 * Account id passed both to InMobi.initialize and to each IMInterstitial created for a tag.
	 */
	private final String inMobiId;

	private InterstitialListeners listeners;

	private HashMap<String, IMInterstitial> interstitialsMap;
	private Activity activity;
	
	/**
	 * Set only by show, so the shared listener reports every event under this tag, including a
	 * failed fetch of a different tag.
	 */
	private String currentTag;
	
	private IMInterstitialListener inmobiListeners = new IMInterstitialListener() {

		// Called when an ad is to be shown on the screen.
		@Override
		public void onShowInterstitialScreen(IMInterstitial interstitial) {
			if (listeners != null) {
				listeners.onShow(currentTag);
			}
		}

		// Called when the user clicks on an interstitial ad to go to another app.
		@Override
		public void onLeaveApplication(IMInterstitial interstitial) {
		}

		// Called when an interstitial ad is dismissed from the screen.
		@Override
		public void onDismissInterstitialScreen(IMInterstitial interstitial) {
			if (listeners != null) {
				listeners.onClose(currentTag);
			}
		}

		// Called when a new interstitial ad has been successfully fetched.
		@Override
		public void onInterstitialLoaded(IMInterstitial interstitial) {

		}

		// Called when a user taps on the interstitial ad.
		@Override
		public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
			if (listeners != null) {
				listeners.onClick(currentTag);
			}
		}

		// Called when an interstitial ad could not be fetched.
		@Override
		public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error) {
			// A failed fetch is reported as a failure to show, under the current tag.
			if (listeners != null) {
				listeners.onFailedToShow(currentTag);
			}
		}
	};

	public InMobiInterstitialProvider(final String id) {

		if (id == null) {
			throw new IllegalArgumentException("Id cannot be null!");
		}

		inMobiId = id;
	}

	@Override
	public void init(final Activity activity) {

		if (activity == null) {
			throw new IllegalArgumentException("Activity cannot be null!");
		}

		InMobi.initialize(activity, inMobiId);

		this.interstitialsMap = new HashMap<String, IMInterstitial>();

		this.activity = activity;

	}

	@Override
	public void show(String tag) {
		this.currentTag = tag;
		this.getInterstitial(tag).show();
	}

	@Override
	public void hide(String tag) {
		// Destroys the ad and drops it from the map, so the next call for this tag builds a new,
		// unloaded instance.
		this.getInterstitial(tag).destroy();
		this.deleteInterstitial(tag);
	}

	@Override
	public void fetch(String tag) {
		this.getInterstitial(tag).loadInterstitial();
	}

	@Override
	public boolean isAvailable(String tag) {
		// For an unknown tag this first registers a fresh instance, so even a plain check adds a
		// map entry.
		return IMInterstitial.State.READY.equals(getInterstitial(tag).getState());
	}

	@Override
	public void setListeners(InterstitialListeners listeners) {
		this.listeners = listeners;
	}

	@Override
	public String getName() {
		return INMOBI_NAME;
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
		// Ads created after this point receive a null activity from getInterstitial.
		this.activity = null;
	}

	@Override
	public boolean onActivityBackPressed() {
		return false;
	}

	/**
	 * Looks up or lazily creates the ad for a tag, wiring in the shared listener before storing
	 * it; throws for a null tag and needs init to have created the map.
	 */
	private IMInterstitial getInterstitial(final String tag) {

		if (tag == null) {
			throw new IllegalArgumentException("Tag cannot be null!");
		}

		IMInterstitial interstitial = this.interstitialsMap.get(tag);
		if (interstitial == null) {
			interstitial = new IMInterstitial(this.activity, this.inMobiId);
			interstitial.setIMInterstitialListener(inmobiListeners);
			this.interstitialsMap.put(tag, interstitial);

		}
		return interstitial;

	}

	private void deleteInterstitial(String tag) {
		this.interstitialsMap.remove(tag);
	}
}
