package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: an ad request, which carries nothing here.
 */
public class AdRequest {
	/**
	 * No constants here, unlike the SDK's ErrorCode, which names causes such as NO_FILL.
	 */
	public enum ErrorCode {
	}
}
