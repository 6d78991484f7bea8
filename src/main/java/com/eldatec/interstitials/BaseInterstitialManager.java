/*
 * Chooses which ad provider shows an interstitial and moves to another after repeated misses.
 * setup must run first, because it stores the list, the retry limit and the conditions that every
 * other method reads. showInterstitial keeps currentProvider and misses between calls.
 * changeProvider walks the list in a circle, skipping providers the conditions disable.
 */
package com.eldatec.interstitials;

import android.app.Activity;

import java.util.List;

/**
 * Shows interstitials from a list of providers. The current provider is the first enabled one in
 * list order until it misses maxRetries times in a row; then the next enabled one takes over.
 */
public class BaseInterstitialManager {

	public enum ChangingProviderMode {
		PRIORITY_LIST
	}

	private List<InterstitialProvider> providers;
	private int maxRetries;
	private InterstitialConditions conditions;

	//index of the current provider in providers, -1 until one is chosen
	private int currentProvider = -1;
	//shows asked of the current provider in a row that found no ad
	private int misses;

	/**
	 * Initialises every provider with the activity and gives each the listeners. PRIORITY_LIST is
	 * the only mode.
	 */
	protected void setup(Activity activity, List<InterstitialProvider> providers,
			ChangingProviderMode changingProviderMode, int maxRetries,
			InterstitialListeners listeners, InterstitialConditions conditions) {
		this.providers = providers;
		this.maxRetries = maxRetries;
		this.conditions = conditions;

		for (InterstitialProvider provider : providers) {
			provider.init(activity);
			provider.setListeners(listeners);
		}
	}

	/**
	 * Asks every enabled provider to preload, not just the current one, so a provider taken over
	 * later may already have an ad.
	 */
	public void cacheAllInterstitials(String tag) {
		for (InterstitialProvider provider : providers) {
			if (conditions.isProviderEnabled(provider)) {
				provider.fetch(tag);
			}
		}
	}

	/**
	 * Shows on the current provider if it has an ad, and fetches its next one; otherwise fetches
	 * there again and counts a miss.
	 */
	protected void showInterstitial(String tag) {
		if (!conditions.areInterstitialsEnabled() || !conditions.shouldShowInterstitial(tag)) {
			return;
		}

		// Also chooses again when the current provider has been disabled since the last call.
		if (currentProvider < 0 || !conditions.isProviderEnabled(providers.get(currentProvider))) {
			changeProvider();
		}
		// changeProvider leaves -1 when no provider is enabled, and then nothing is shown.
		if (currentProvider < 0) {
			return;
		}

		InterstitialProvider provider = providers.get(currentProvider);
		if (provider.isAvailable(tag)) {
			misses = 0;
			provider.show(tag);
			// Fetches right after showing so the next call may find an ad ready.
			provider.fetch(tag);
		} else {
			provider.fetch(tag);
			misses++;
			// With maxRetries 3, the third miss in a row switches provider; with 0 or 1, the first
			// miss does.
			if (misses >= maxRetries) {
				changeProvider();
			}
		}
	}

	/**
	 * PRIORITY_LIST: the next enabled provider after the current one, going round to the start of
	 * the list; -1 if none is enabled.
	 */
	private void changeProvider() {
		// Cleared here so the provider being chosen starts with no misses counted.
		misses = 0;
		int size = providers.size();
		for (int i = 1; i <= size; i++) {
			// Adding size keeps the index non-negative when currentProvider is -1: with size 3 and
			// i = 1, (-1 + 1 + 3) % 3 = 0, so the search starts at the head. Otherwise i runs up
			// to size, so the current provider is tried last.
			int next = (currentProvider + i + size) % size;
			if (conditions.isProviderEnabled(providers.get(next))) {
				currentProvider = next;
				return;
			}
		}
		currentProvider = -1;
	}
}
