/*
 * Single shared interstitial ad manager built on BaseInterstitialManager; init(activity) must run
 * before getInstance(), which otherwise throws IllegalStateException. Construction reads the
 * config, user data and analytics singletons, opens the app's private shared preferences, builds
 * the provider list in the order the config names them and caches ads for the single
 * "SplashScreen" location. The conditions object lets an ad show only when the install is old
 * enough, the app has been opened more than once, interstitials are enabled and the rating pop-up
 * has been shown. Close events go to a persistent close listener and to a one-shot listener given
 * to showInterstitial.
 */
package com.cyrator.infection.free.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.data.Config;
import com.cyrator.infection.free.data.UserDataManager;
import com.eldatec.interstitials.BaseInterstitialManager;
import com.eldatec.interstitials.InterstitialConditions;
import com.eldatec.interstitials.InterstitialListeners;
import com.eldatec.interstitials.InterstitialProvider;
import com.eldatec.interstitials.providers.AppLovinInterstitialProvider;
import com.eldatec.interstitials.providers.ChartboostInterstitialProvider;
import com.eldatec.interstitials.providers.HeyZapInterstitialProvider;
import com.eldatec.interstitials.providers.InMobiInterstitialProvider;

import java.util.ArrayList;
import java.util.Locale;

public class InterstitialsManager extends BaseInterstitialManager {

    private static final String LOG_TAG = "Interstitial";

    private static final String INTERSTITIAL_LOCATION = "SplashScreen";
    private static final String SHARED_PREFS_NAME = "com.cyrator.infection.free";
    private static final String SHARED_PREFS_KEY_INSTALL_DATE = "InstallDate";

    /**
     * Created once by init() and shared afterwards; getInstance() reads it under the class lock.
     */
    private static InterstitialsManager instance;

    private Activity myActivity = null;
    private Config config = null;
    private UserDataManager userData = null;
    private SharedPreferences sharedPrefs = null;
    private AnalyticsManager analyticsListener = null;

    /**
     * Persistent listener told about every interstitial close until it is replaced.
     */
    private OnInterstitialCloseListener closeListener = null;
    /**
     * One-shot listener set by showInterstitial and cleared after the next close.
     */
    private InterstitialListeners temporalListener = null;

    /**
     * Handed to the base manager in setup(); only show and close events are forwarded, failures
     * and clicks are ignored.
     */
    private InterstitialListeners listeners = new InterstitialListeners() {
        @Override
        public void onClose(String location) {
            // Exceptions from either listener are logged and reported to analytics but not
            // rethrown; Errors are reported and then rethrown.
            try {
                if (closeListener != null){
                    closeListener.onClose();
                }

                if (temporalListener != null) {
                    temporalListener.onClose(location);
                    // Clearing it stops a later close from reaching the caller of an earlier
                    // showInterstitial.
                    temporalListener = null;
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, Log.getStackTraceString(e));
                analyticsListener.onError(LOG_TAG, "onClose", e);
            } catch (Error e) {
                Log.d(LOG_TAG, Log.getStackTraceString(e));
                analyticsListener.onError(LOG_TAG, "onClose", e);
                throw e;
            }
        }

        @Override
        public void onShow(String location) {
            // Only the one-shot listener hears about shows; the persistent close listener does
            // not.
            if (temporalListener != null) {
                temporalListener.onShow(location);
            }
        }

        @Override
        public void onFailedToShow(String location) {

        }

        @Override
        public void onClick(String location) {

        }

    };



    /**
     * Passed to the base manager so it can ask, per location, whether to show and which providers
     * are on.
     */
    private InterstitialConditions conditions = new InterstitialConditions() {
        @Override
        public boolean shouldShowInterstitial(String location) {
            // The location is ignored, so every location is gated by the same global rules.
            return checkGlobalConditions();
        }

        @Override
        public boolean areInterstitialsEnabled() {
            // Requires both the enabled flag and at least one enabled provider in the config.
            return config.areInterstitialsEnabled() && (config.getNumInterstitialsProvidersEnabled() > 0);
        }

        @Override
        public boolean isProviderEnabled(InterstitialProvider provider) {
            return config.checkInterstitialProviderEnabled(provider.getName());
        }

    };

    /**
     * The fields are assigned first because setupInterstitials reads config and myActivity, and
     * caching runs only after setup has registered the providers.
     */
    private InterstitialsManager(Activity activity) {
        config = Config.getInstance();
        userData = UserDataManager.getInstance();
        analyticsListener = AnalyticsManager.getInstance();
        sharedPrefs = activity.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        myActivity = activity;

        setupInterstitials();
        cacheAllInterstitials(INTERSTITIAL_LOCATION);
    }

    /**
     * Throws rather than creating the instance, since building it needs an Activity.
     */
    public static InterstitialsManager getInstance(){
        synchronized(InterstitialsManager.class) {
            if (instance == null) {
                throw new IllegalStateException("Call init() first!");
            }
            return instance;
        }
    }

    /**
     * Only the first call builds the instance; later calls, even with another activity, keep the
     * first one.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            synchronized(InterstitialsManager.class) {
                if (instance == null) {
                    instance = new InterstitialsManager(activity);
                }
            }
        }
    }

    @Override
    public void cacheAllInterstitials(String location) {
        try {
            super.cacheAllInterstitials(location);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } catch (Error e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw e;
        }
    }

    private boolean checkGlobalConditions() {

        // When no install date is stored, getInstallDate returns -1, so the elapsed time is now +
        // 1 ms, which passes any minimum smaller than the current time; timesAppOpened must be at
        // least 2.
        boolean test = ((System.currentTimeMillis() -
                getInstallDate()) > config.getInterstitialMinMillisecondsToStartAfterInstall()) &&
                (userData.getTimesAppOpened() > 1) &&
                config.areInterstitialsEnabled() && userData.getHasShowedRatingPopUp();

        return test;
    }

    public void setupInterstitials() {
        int i, j, k;
        k = 0;
        // The order of this config list sets provider priority, because PRIORITY_LIST mode is used
        // below.
        ArrayList<String> activatedProvidersNamesList = config.getInterstitialProvidersListSequence();
        ArrayList<InterstitialProvider> providersList = new ArrayList<>();
        // add here the available providers

        ArrayList<InterstitialProvider> allAvailableProviders = new ArrayList<>();
        // One provider is added only on API level 14 or later, so on older devices a config entry
        // naming it matches nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            allAvailableProviders.add(new HeyZapInterstitialProvider());
        }
        allAvailableProviders.add(new ChartboostInterstitialProvider("YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE"));
        allAvailableProviders.add(new InMobiInterstitialProvider("YOUR_INMOBI_PROPERTY_ID"));
        allAvailableProviders.add(new AppLovinInterstitialProvider());

        BaseInterstitialManager.ChangingProviderMode changingProviderMode =
                BaseInterstitialManager.ChangingProviderMode.PRIORITY_LIST;

        int numActivatedProvidersList = activatedProvidersNamesList.size();
        int numAvailableProviders = allAvailableProviders.size();

        // For each configured name in order, every available provider whose trimmed lower-case
        // name equals it is appended; names that match nothing are skipped and a name listed twice
        // adds the same provider twice.
        for (i = 0; i < numActivatedProvidersList; i++) {
            for (j = 0; j < numAvailableProviders; j++) {
                InterstitialProvider p = allAvailableProviders.get(j);
                String ref = activatedProvidersNamesList.get(i).toLowerCase(Locale.US).trim();
                String name = p.getName().toLowerCase(Locale.US).trim();
                if (name != null && ref != null) {
                    if (name.equals(ref)) {
                        // k always equals the list size here, so add(k, p) appends.
                        providersList.add(k, p);
                        k++;
                    }
                }
            }
        }

        // setup base interstitial system
        setup(myActivity, providersList, changingProviderMode,
                config.getInterstitialMaxRetriesBeforeChange(),
                listeners, conditions);
    }

    /**
     * The one-shot listener is set before showing so its show and close callbacks reach the
     * caller; exceptions from showing are only logged.
     */
    public void showInterstitial(InterstitialListeners listener) {
        try {
            temporalListener = listener;
            showInterstitial(INTERSTITIAL_LOCATION);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns -1 when the preferences are unavailable or no install date has been stored under the
     * key.
     */
    private long getInstallDate() {
        long installDate = -1;
        if (sharedPrefs != null) {
            installDate = sharedPrefs.getLong(SHARED_PREFS_KEY_INSTALL_DATE, -1);
        }
        return installDate;
    }

    /**
     * Only one close listener is kept; each call replaces the previous one, and passing null stops
     * the notifications.
     */
    public void setOnInterstitialCloseListener(OnInterstitialCloseListener listener){
        this.closeListener = listener;
    }
    /**
     * Interface implemented by any class that needs to get notified about
     * interstitial close events of any kind.
     */
    public interface OnInterstitialCloseListener {
        /**
         * Called with no arguments after each interstitial closes, before the one-shot listener is
         * told.
         */
        void onClose();
    }
}
