package com.eldatec.remoteconfig;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton. Call init once, then use getInstance.
 */
public class RemoteConfig {

	public static final String LOG_TAG = "RemoteConfig";

	private static RemoteConfig remoteConfig = null;

	private final DataManager dataManager;

	private final UpdateManager updateManager;


	/**
	 * 
	 * @param context
	 * @param url
	 * @param updateInterval hours until the cached file expires
	 * @param configItemsList
	 * @param listener (may be null)
	 */
	private RemoteConfig(Context context, String url, long updateInterval,
			List<ConfigItem> configItemsList, UpdateListener listener) {

		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		}
        if (configItemsList == null) {
            throw new IllegalArgumentException("ConfigItems cannot be null!");
        }

        // When two items share a name, the later one replaces the earlier.
        HashMap<String, ConfigItem> configItems = new HashMap<String, ConfigItem>();

        for (ConfigItem item : configItemsList) {
            configItems.put(item.name, item);
        }

        // Get current version
        String appVersion = "";

        // appVersion stays "" if the lookup fails. A null versionName makes the DataManager
        // constructor throw.
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // We should never get here, since we're getting our own
            // package name
        }

        this.dataManager = new DataManager(context, configItems, appVersion);
        // UpdateManager rejects a null or empty url and an interval of 0 or less. init passes
        // cacheHoursToExpire here, so 0 throws.
        this.updateManager = new UpdateManager(context, url,
                updateInterval, configItems, appVersion, listener,
                dataManager);

        // Construction checks at once whether an update is needed and may start a background
        // download.
        this.updateManager.updateIfNecessary();
	}

    /**
     * Reads a ConfigItem of array of floats
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as a float
     *             array
     * @return Float[] the value in the config
     */
    public Float[] readConfigArrayFloat(String name) {
        return dataManager.readConfigArrayFloat(name);
    }

    /**
     * Reads a ConfigItem of array of integers
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as an integer
     *             array
     * @return Integer[] the value in the config
     */
    public Integer[] readConfigArrayInteger(String name) {
        return dataManager.readConfigArrayInteger(name);
    }

    /**
     * Reads a ConfigItem of array of strings
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as a string
     *             array
     * @return String[] the value in the config
     */
    public String[] readConfigArrayString(String name) {
        return dataManager.readConfigArrayString(name);
    }

    /**
     * Reads a ConfigItem that is a float
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as a float
     * @return Float the value in the config
     */
    public Float readConfigFloat(String name) {
        return dataManager.readConfigFloat(name);
    }

    /**
     * Reads a ConfigItem that is an integer
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as a integer
     * @return Integer the value in the config
     */
    public Integer readConfigInteger(String name) {
        return dataManager.readConfigInteger(name);
    }

    /**
     * Reads a ConfigItem that is a string
     *
     * @param name
     *            the name of the config variable
     * @throws UndefinedConfigItemException
     *             when no config item was registered under this name
     * @throws WrongTypeException
     *             when the value for this key can't be retrieved as a string
     * @return String the value in the config
     */
    public String readConfigString(String name) {
        return this.dataManager.readConfigString(name);
    }

    /**
     * Sets a listener for file update
     *
     * @param listener
     */
    public void setListener(UpdateListener listener) {
        // The new listener also receives callbacks from a download that is already running, since
        // the task reads the field when it finishes.
        this.updateManager.setUpdateListener(listener);
    }

    /**
     * Updates the remote file if the cache has expired or the app version
     * has changed since the last update.
     */
    public void updateIfNecessary() {
        this.updateManager.updateIfNecessary();
    }

    /**
     * Updates the remote file no matter what.
     */
    public void forceUpdate() {
        // Skips the version and cache-age checks.
        this.updateManager.forceUpdate();
    }

    /**
     * Gets an instance of remote config. init method must be called before in order to initialize RemoteConfig object instance.
     * @return RemoteConfig instance of the RemoteConfig
     * @throws IllegalStateException when init method is not called before getting the instance.
     */
    public static RemoteConfig getInstance() {
        // Throws until init has completed. If the constructor threw, remoteConfig is still null.
        synchronized (RemoteConfig.class) {
            if (remoteConfig == null) {
                throw new IllegalStateException("Call init() first!");
            }
            return remoteConfig;
        }
    }

	/**
	 * Initialize Remote Config for future use. If it is initialize more than once nothing happens.
	 * @param appContext the application context.
	 * @param url URL of the file.
	 * @param cacheHoursToExpire the number of hours that must pass until the file is outdated.
	 * @param configItems the list of configuration items that can be used in the app.
	 * @param listener the UpdateListener for the remote config (may be null).
	 */
	public static void init(Context appContext, String url, int cacheHoursToExpire, List<ConfigItem> configItems, UpdateListener listener){
		// While an instance exists, later calls are ignored and their arguments never take effect.
		synchronized (RemoteConfig.class) {
			if(remoteConfig == null){
				remoteConfig = new RemoteConfig(appContext, url, cacheHoursToExpire, configItems, listener);
			}
		}
	}
}
