/*
 * Shows one banner ad in a given container while the device has a network connection, and tears it
 * down again. createAdView builds the ad view, tags it "Ad" and loads a request; repeated calls
 * and destroyAdView use that tag to find the view. A listener hides the ad when loading fails and
 * shows the ad and its parent when an ad arrives. Every step runs inside try blocks that discard
 * exceptions, so failures pass silently.
 */
package com.cyrator.infection.free.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdUtils {
	private static final String AD_TYPE_IAB_LEADERBOARD = "IAB_LEADERBOARD";
	private static final String AD_TYPE_BANNER = "BANNER";

	public static void createAdView(Activity activity, ViewGroup adContainer) {
		try {
			if(Build.VERSION.RELEASE.startsWith("4") && !Build.VERSION.RELEASE.startsWith("4")) {
				destroyAdView(activity, adContainer);
				adContainer.setVisibility(View.GONE);
				return;
			}
			
			if (AdUtils.isOnline(activity)) {
				// An existing tagged view means an ad is already in place, so a repeated call adds
				// no second one.
				if (adContainer.findViewWithTag("Ad") != null) {
					return;
				}
				
				// Any resource value other than the two known types falls back to BANNER.
				String adTypeStr = activity.getString(R.string.GenericAd_Type).toLowerCase().trim();
				AdSize adSize=AdSize.BANNER;
				if(AD_TYPE_BANNER.equalsIgnoreCase(adTypeStr)) {
					adSize = AdSize.BANNER;
				} else if(AD_TYPE_IAB_LEADERBOARD.equalsIgnoreCase(adTypeStr)) {
					adSize = AdSize.IAB_LEADERBOARD;
				}
				
				AdView adView = new AdView(activity, adSize, "YOUR_AD_UNIT_ID");
				adContainer.addView(adView);
				adView.setAdListener(new CustomAdListener(adView));
				// The tag is set before loading so that later calls to createAdView or
				// destroyAdView can find this view.
				adView.setTag("Ad");
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
				adContainer.setVisibility(View.VISIBLE);
				adView.setVisibility(View.VISIBLE);
			} else {
				// When offline, the container is hidden and no ad is requested.
				adContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}

	public static void destroyAdView(Activity activity, ViewGroup adContainer) {
		try {
			AdView adView = (AdView) adContainer.findViewWithTag("Ad");

			if (adView != null) {
				try {
					adView.stopLoading();
				} catch (Exception e) {}
				// The view is detached from the container before destroy; the parent check covers
				// a view that is still attached elsewhere.
				adContainer.removeAllViews();
				adContainer.removeAllViewsInLayout();
				ViewGroup adViewParent = (ViewGroup) adView.getParent();
				if (adViewParent != null) {
					adViewParent.removeAllViews();
					adViewParent.removeAllViewsInLayout();
				}
				adView.destroy();
			}
		} catch (Exception e) {}
	}

	private static boolean isOnline(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still connecting counts as online; no active network gives null
		// info and returns false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private static class CustomAdListener implements AdListener {
		private AdView adView = null;

		public CustomAdListener(AdView adView) {
			this.adView = adView;
		}

		@Override
		public void onDismissScreen(Ad ad) {}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			// Only the ad view is hidden; the container keeps its visibility.
			try {
				adView.setVisibility(View.GONE);
			} catch (Exception e) {}
		}

		@Override
		public void onLeaveApplication(Ad ad) {}

		@Override
		public void onPresentScreen(Ad ad) {}

		@Override
		public void onReceiveAd(Ad ad) {
			try {
				adView.setVisibility(View.VISIBLE);
				((View) adView.getParent()).setVisibility(View.VISIBLE);
			} catch (Exception e) {}
		}
	}
}
