package com.inmobi.monetization;

/**
 * Stand-in for the InMobi SDK: why an interstitial failed. The stand-in never fails.
 */
public enum IMErrorCode {
}
