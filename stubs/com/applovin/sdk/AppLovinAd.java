package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: a loaded ad, which carries nothing here.
 */
public class AppLovinAd {
}
