/*
 * Declares every remotely configurable setting with its default and hands that list to
 * RemoteConfig once, in init. Afterwards each getter asks RemoteConfig for the current value under
 * its key, so a value served later takes effect on the next call without a restart. init must run
 * before getInstance, which otherwise throws.
 */
package com.cyrator.infection.free.data;

import android.app.Activity;

import com.cyrator.infection.free.R;
import com.eldatec.remoteconfig.ConfigItem;
import com.eldatec.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Singleton over RemoteConfig. Each getter reads the value last served by the config server at
 * R.string.config_url, or its default below until one has been served.
 */
public class Config {

    /**
     * Hours a fetched configuration is reused before RemoteConfig fetches it again.
     */
    private static final int CACHE_HOURS_TO_EXPIRE = 24;

    private static final String RATING_TITLE = "rating_title";
    private static final String RATING_MESSAGE = "rating_message";
    private static final String RATING_MIN_VICTORIES = "rating_min_victories";
    // 1 means on, 0 off
    private static final String INTERSTITIALS_ENABLED = "interstitials_enabled";
    private static final String INTERSTITIAL_PROVIDERS_SEQUENCE = "interstitial_providers_sequence";
    private static final String INTERSTITIAL_PROVIDERS_ENABLED = "interstitial_providers_enabled";
    private static final String INTERSTITIAL_MAX_RETRIES = "interstitial_max_retries";
    private static final String INTERSTITIAL_MIN_MS_AFTER_INSTALL = "interstitial_min_ms_after_install";

    /**
     * Default of both the provider sequence and the enabled provider list.
     */
    private static final String[] PROVIDERS = {"Chartboost", "HeyZap", "InMobi", "AppLovin"};

    /**
     * Each item pairs a key with its default and type, and the getters below read each key with
     * the method for that type. The install delay default is 24 * 60 * 60 * 1000 = 86,400,000 ms,
     * one day, which fits in an int.
     */
    private static final List<ConfigItem> ITEMS = Arrays.asList(
            new ConfigItem(RATING_TITLE, "Rate the game", ConfigItem.Type.STRING),
            new ConfigItem(RATING_MESSAGE, "If you enjoy playing, please take a moment to rate it. Thanks for your support!",
                    ConfigItem.Type.STRING),
            new ConfigItem(RATING_MIN_VICTORIES, 2, ConfigItem.Type.INTEGER),
            new ConfigItem(INTERSTITIALS_ENABLED, 1, ConfigItem.Type.INTEGER),
            new ConfigItem(INTERSTITIAL_PROVIDERS_SEQUENCE, PROVIDERS, ConfigItem.Type.ARRAY_STRING),
            new ConfigItem(INTERSTITIAL_PROVIDERS_ENABLED, PROVIDERS, ConfigItem.Type.ARRAY_STRING),
            new ConfigItem(INTERSTITIAL_MAX_RETRIES, 3, ConfigItem.Type.INTEGER),
            new ConfigItem(INTERSTITIAL_MIN_MS_AFTER_INSTALL, 24 * 60 * 60 * 1000, ConfigItem.Type.INTEGER));

    private static Config instance;

    /**
     * Starts RemoteConfig, which fetches the served values in the background when its cache is
     * missing or old. Later calls change nothing.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            RemoteConfig.init(activity.getApplicationContext(), activity.getString(R.string.config_url),
                    CACHE_HOURS_TO_EXPIRE, ITEMS, null);
            instance = new Config();
        }
    }

    public static Config getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call init() first!");
        }
        return instance;
    }

    private RemoteConfig remoteConfig() {
        return RemoteConfig.getInstance();
    }

    public String getRatingTitle() {
        return remoteConfig().readConfigString(RATING_TITLE);
    }

    public String getRatingMessage() {
        return remoteConfig().readConfigString(RATING_MESSAGE);
    }

    public int getRatingMinVictory() {
        return remoteConfig().readConfigInteger(RATING_MIN_VICTORIES);
    }

    public boolean areInterstitialsEnabled() {
        // Any value but 0 counts as on, so a served 2 also enables interstitials.
        return remoteConfig().readConfigInteger(INTERSTITIALS_ENABLED) != 0;
    }

    public ArrayList<String> getInterstitialProvidersListSequence() {
        // Copied into a new ArrayList, so the caller gets a list it can change without writing
        // through to the served array.
        return new ArrayList<String>(Arrays.asList(remoteConfig().readConfigArrayString(INTERSTITIAL_PROVIDERS_SEQUENCE)));
    }

    public int getNumInterstitialsProvidersEnabled() {
        return remoteConfig().readConfigArrayString(INTERSTITIAL_PROVIDERS_ENABLED).length;
    }

    /**
     * Names match as InterstitialsManager matches them: without regard to case, after trimming.
     */
    public boolean checkInterstitialProviderEnabled(String name) {
        for (String enabled : remoteConfig().readConfigArrayString(INTERSTITIAL_PROVIDERS_ENABLED)) {
            // Both sides are lower-cased with Locale.US, so the match does not depend on the
            // device language; name must not be null.
            if (enabled.toLowerCase(Locale.US).trim().equals(name.toLowerCase(Locale.US).trim())) {
                return true;
            }
        }
        return false;
    }

    public int getInterstitialMaxRetriesBeforeChange() {
        return remoteConfig().readConfigInteger(INTERSTITIAL_MAX_RETRIES);
    }

    public long getInterstitialMinMillisecondsToStartAfterInstall() {
        // Widened from the int the configuration stores, so a served value is limited to the int
        // range, about 24 days in milliseconds.
        return remoteConfig().readConfigInteger(INTERSTITIAL_MIN_MS_AFTER_INSTALL);
    }
}
