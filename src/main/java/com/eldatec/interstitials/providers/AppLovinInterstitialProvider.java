/*
 * Adapts the AppLovin SDK to InterstitialProvider. init creates one dialog and hooks up its
 * display listener. fetch asks the ad service for the next interstitial, and the load listener
 * stores it in loadedAd. show takes that ad, clears the field and renders it. The display listener
 * reports show and close to the shared listeners, tagged with the last shown tag, and init must
 * run before fetch, show or hide, which use activity and dialog.
 */
package com.eldatec.interstitials.providers;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.eldatec.interstitials.InterstitialListeners;
import com.eldatec.interstitials.InterstitialProvider;

/**
 * Adapter over the AppLovin SDK. It keeps the last loaded ad and renders it in one dialog; the tag
 * arguments are not passed on, so every tag uses that one ad.
 */
public class AppLovinInterstitialProvider implements InterstitialProvider {

	private static final String APPLOVIN_NAME = "AppLovin";

	//we hold the listeners because we might want to set them a little bit later
	private InterstitialListeners listeners;

	//we hold a reference to the activity given to initialize us
	private Activity activity;

	private AppLovinInterstitialAdDialog dialog;

	//the ad loaded and not shown yet, or null
	private AppLovinAd loadedAd;

	private String currentTag;

	public void init(Activity activity) {
		if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");
		AppLovinSdk.initializeSdk(activity);
		dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
		dialog.setAdDisplayListener(applovinDisplayListener);
		this.activity = activity;
	}

	@Override
	public void show(String tag) {
		// Clearing loadedAd before rendering makes isAvailable false until another load arrives,
		// so each ad is shown at most once.
		if (loadedAd != null) {
			AppLovinAd ad = loadedAd;
			loadedAd = null;
			// Kept for the display callbacks, which receive only the ad and not the tag.
			currentTag = tag;
			dialog.showAndRender(ad);
		}
	}

	@Override
	public void hide(String tag) {
		// Dismisses whatever the dialog is showing; the tag is not checked.
		dialog.dismiss();
	}

	@Override
	public void fetch(String tag) {
		// Each call starts another load, and the last ad received replaces any earlier one that
		// was not shown.
		AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, applovinLoadListener);
	}

	@Override
	public boolean isAvailable(String tag) {
		return loadedAd != null;
	}

	@Override
	public void setListeners(InterstitialListeners listeners) {
		this.listeners = listeners;
	}

	@Override
	public String getName() {
		return APPLOVIN_NAME;
	}

	/**
	 * The lifecycle calls do nothing here, and onActivityBackPressed always returns false.
	 */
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
		return false;
	}

	private AppLovinAdLoadListener applovinLoadListener = new AppLovinAdLoadListener() {

		@Override
		public void adReceived(AppLovinAd ad) {
			loadedAd = ad;
		}

		// A failed load changes nothing: loadedAd keeps any earlier ad or stays null.
		@Override
		public void failedToReceiveAd(int errorCode) {
			//not interested
		}
	};

	/**
	 * Built when the instance is created, so it already exists when init hands it to the dialog.
	 */
	private AppLovinAdDisplayListener applovinDisplayListener = new AppLovinAdDisplayListener() {

		@Override
		public void adDisplayed(AppLovinAd ad) {
			// listeners stays null until setListeners runs; events before then are dropped.
			if (listeners != null) {
				listeners.onShow(currentTag);
			}
		}

		@Override
		public void adHidden(AppLovinAd ad) {
			if (listeners != null) {
				listeners.onClose(currentTag);
			}
		}
	};
}
