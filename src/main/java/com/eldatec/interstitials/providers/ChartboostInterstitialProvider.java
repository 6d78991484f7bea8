package com.eldatec.interstitials.providers;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.eldatec.interstitials.InterstitialListeners;
import com.eldatec.interstitials.InterstitialProvider;

/**
 * Adapter over the shared Chartboost instance. The tag arguments are never passed on, so every tag
 * uses the same single cached interstitial.
 */
public class ChartboostInterstitialProvider implements InterstitialProvider {

	private static final String CHARTBOOST_NAME = "Chartboost";
	//we hold the listeners because we might want to set them a little bit later
	private InterstitialListeners listeners;
	//these strings are needed to initialize chartboost
	private final String chartboostId;
	//these strings are needed to initialize chartboost
	private final String chartboostSignature;
	//we hold a reference to the activity given to initialize us
	private Activity activity;

	/**
	 Constructor
	 @param chartboostId for chartboost interstitial provider.
	 @param chartboostSignature for chartboost interstitial provider.
	 */
	public ChartboostInterstitialProvider(String chartboostId,String chartboostSignature) {
		// Nulls are rejected here so init never hands them to cb.onCreate.
		if (chartboostId==null) throw new IllegalArgumentException("Id cannot be null!");
		if (chartboostSignature == null) throw new IllegalArgumentException("Signature cannot be null!");

		this.chartboostId = chartboostId;
		this.chartboostSignature = chartboostSignature;
	}


	public void init(Activity activity) {
		// The lifecycle methods use this stored activity. init must therefore run before
		// onActivityStart, onActivityStop or onActivityDestroy, or those calls receive null.
		if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");
		this.activity = activity;

		//get the shared chartboost instance and initialize it
		final Chartboost cb = Chartboost.sharedChartboost();
		// Registering the delegate here is what routes Chartboost show, click and close events to
		// the listeners.
		cb.onCreate(activity, chartboostId, chartboostSignature, chartboostDelegate);
		// Animations are on right after init. onActivityStart later turns them off, so they stay
		// off once the activity has started.
		cb.setAnimationsOff(false);
	}

	@Override
	public void show(String tag) {
		//getting the shared chartboost instance and asking it to show an interstitial
		Chartboost.sharedChartboost().showInterstitial();
		// Logged when the request is made, not when the ad appears. Actual display is reported
		// through didShowInterstitial.
		Log.d(CHARTBOOST_NAME, "SHOW");
	}

	@Override
	public void hide(String tag) {
		//getting the shared chartboost instance and asking it to hide
		Chartboost.sharedChartboost().onBackPressed();
	}

	@Override
	public void fetch(String tag) {
		// Caches into the single shared slot that isAvailable checks.
		Chartboost.sharedChartboost().cacheInterstitial();
	}

	@Override
	public boolean isAvailable(String tag) {
		return Chartboost.sharedChartboost().hasCachedInterstitial();
	}

	@Override
	public void setListeners(InterstitialListeners listeners) {
		// This may be null or set after init. Each delegate callback checks for null, so events
		// that arrive before this call are dropped.
		this.listeners = listeners;
	}

	@Override
	public String getName() {
		return CHARTBOOST_NAME;
	}

	@Override
	public void onActivityStart() {
		Chartboost.sharedChartboost().onStart(this.activity);
		// Runs after onStart with the stored activity, so a new session begins on every activity
		// start.
		Chartboost.sharedChartboost().startSession();
		Chartboost.sharedChartboost().setAnimationsOff(true);
	}

	@Override
	public void onActivityStop() {
		Chartboost.sharedChartboost().onStop(this.activity);
	}

	@Override
	public void onActivityDestroy() {
		Chartboost.sharedChartboost().onDestroy(this.activity);
	}


	@Override
	public boolean onActivityBackPressed() {
		// Returns Chartboost's answer on whether it handled the back press itself.
		return Chartboost.sharedChartboost().onBackPressed();
	}


	//chartboostDelegate is needed like some kind of adapter pattern
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

		/**
		 * Called before requesting an interstitial via the Chartboost API server.
		 *
		 * @return Whether or not to request the interstitial.
		 */
		@Override
		public boolean shouldRequestInterstitial(String location) {

			// No per-location filtering happens here, so every location may be requested and
			// displayed.
			return true;
		}

		/**
		 * Called before an interstitial will be displayed on the screen.
		 *
		 * @param location The name of the location to show.
		 * @return whether or not to show the interstitial.
		 */
		@Override
		public boolean shouldDisplayInterstitial(String location) {

			return true;
		}

		/**
		 * Called before the more apps page will be displayed on the screen.
		 *
		 * @return whether or not to show the More Apps page.
		 */
		@Override
		public boolean shouldDisplayMoreApps() {

			// More Apps is never displayed, requested or given a loading view. Only interstitials
			// go through this provider.
			return false;
		}


		/**
		 * Called before the more apps page will be requested by the Chartboost API server.
		 *
		 * @return whether or not to request the More Apps page.
		 */
		@Override
		public boolean shouldRequestMoreApps() {

			return false;
		}

		/**
		 * Called before the loading modal for MoreApps page will be showed.
		 *
		 * @return whether or not to show the loading modal for the more apps page.
		 */
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {

			return false;
		}

		/**
		 * Called after an interstitial has been displayed on the screen.
		 *
		 * @param location The name of the location that was shown to the user.
		 */
		@Override
		public void didShowInterstitial(String location) {
			if(listeners!=null){
				listeners.onShow(location);
			}
		}

		/**
		 * Called after an interstitial has been dismissed from the screen.
		 *
		 * @param location The name of the location where the interstitial was dismissed.
		 */
		@Override
		public void didDismissInterstitial(String location) {
			// Dismiss and close both map to onClose.
			if(listeners!=null){
				listeners.onClose(location);
			}
		}

		/**
		 * Called after an interstitial has been closed.
		 *
		 * @param location The name of the location where the interstitial was closed.
		 */
		@Override
		public void didCloseInterstitial(String location) {
			if(listeners!=null){
				listeners.onClose(location);
			}
		}

		/**
		 * Called after an interstitial has been clicked.
		 *
		 * @param location The name of the location where the interstitial was clicked.
		 */
		@Override
		public void didClickInterstitial(String location) {
			if(listeners!=null){
				listeners.onClick(location);
			}
		}

		/**
		 * Called after an interstitial has been cached.
		 *
		 * @param location The name of the location that was cached.
		 */
		@Override
		public void didCacheInterstitial(String location) {
			//not interested
		}

		/**
		 * Called after an interstitial has attempted to load but failed.
		 *
		 * @param location  The name of the location that failed to load.
		 */
		@Override
		public void didFailToLoadInterstitial(String location) {
			//not interested
		}

		/**
		 * Called after the More Apps page has been displayed on the screen.
		 *
		 */
		@Override
		public void didShowMoreApps() {
			//not interested
		}

		/**
		 * Called after the More Apps page has been dismissed from the screen.
		 *
		 */
		@Override
		public void didDismissMoreApps() {
			//not interested
		}

		/**
		 * Called after the More Apps page has been closed.
		 *
		 */
		@Override
		public void didCloseMoreApps() {
			//not interested
		}

		/**
		 * Called after the More Apps page has been clicked.
		 *
		 */
		@Override
		public void didClickMoreApps() {
			//not interested
		}

		/**
		 * Called after the More Apps page has been cached.
		 *
		 */
		@Override
		public void didCacheMoreApps() {
			//not interested
		}


		/**
		 * Called after a MoreApps has attempted to load but failed.
		 *
		 */
		@Override
		public void didFailToLoadMoreApps() {
			//not interested
		}
		@Override
		public void didFailToLoadUrl(String location) {
			//not interested
		}
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			// Allows interstitials to be requested during the app's first session as well.
			return true;
		}
	};
}
