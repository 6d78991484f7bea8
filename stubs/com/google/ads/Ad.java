package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK: an ad, as its listener callbacks name it.
 */
public interface Ad {
}
