package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: the ad format asked for.
 */
public enum AppLovinAdSize {
	INTERSTITIAL
}
