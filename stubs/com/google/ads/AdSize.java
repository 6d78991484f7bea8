package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: the banner sizes AdUtils picks from.
 */
public class AdSize {
	/**
	 * These carry no width or height here, unlike the SDK's sizes.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize IAB_LEADERBOARD = new AdSize();

	private AdSize() {
	}
}
