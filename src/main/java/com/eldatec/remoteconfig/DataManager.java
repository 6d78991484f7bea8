/*
 * Serves typed configuration values, preferring values stored in a private SharedPreferences file
 * over the defaults registered in the ConfigItem map. Each read checks that the name is registered
 * and that its declared type matches the method, then falls back to the registered value when
 * nothing is stored. writeConfig stores a parsed update and, in the same commit, the update time
 * and app version that UpdateManager reads to decide whether the cache is stale. Array items are
 * kept as JSON strings and decoded with Gson on read, while scalars use the matching typed
 * preference.
 */
package com.eldatec.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;

class DataManager {

	private static final String SHARED_PREFS_NAME = "com.eldatec.rconf";

	/**
	 * Bookkeeping keys, stored in the same preferences file as the config values, which are keyed
	 * by item name.
	 */
	private static final String CONFIG_INTERNAL_LAST_UPDATE_DATE = "LastUpdate";
	private static final String CONFIG_APP_VERSION = "appVersion";
	
	private final SharedPreferences sharedPrefs;
	
	private final String currentAppVersion;
	
	/**
	 * Registered items by name: the set of readable names, their declared types and their fallback
	 * values.
	 */
	private final HashMap<String, ConfigItem> configItems;
		
	/* package */ DataManager(Context appContext,
			HashMap<String, ConfigItem> configItems,
			String currentAppVersion) {
		
		if (appContext == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		}
		if (configItems == null) {
			throw new IllegalArgumentException("ConfigItems cannot be null!");
		}
		if(currentAppVersion == null){
			throw new IllegalArgumentException("App version cannot be null!");
		}
		this.currentAppVersion = currentAppVersion;
		this.configItems = configItems;
		this.sharedPrefs = appContext.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public Float[] readConfigArrayFloat(String name) {
		
		ConfigItem configItem = this.configItems.get(name);
		
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.ARRAY_FLOAT)) {
			throw new WrongTypeException();
		}
		
		Float[] floats;
		// Arrays are persisted as a JSON string under the item name, for example "[1.5,2.0]",
		// which Gson turns back into a Float[] of two elements.
		if (this.sharedPrefs.contains(name)) {
			Gson gson = new Gson();
			String json = this.sharedPrefs.getString(name, " ");
			floats = gson.fromJson(json, Float[].class);
		} else {			
			// Nothing has been stored yet, so the registered default array is returned as it is.
			floats = (Float[]) this.configItems.get(name).getValue();
		}

		return floats;
	}

	public Integer[] readConfigArrayInteger(String name) {
		
		ConfigItem configItem = this.configItems.get(name);
		
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.ARRAY_INTEGER)) {
			throw new WrongTypeException();
		}
		
		
		Integer[] integers;
		if (this.sharedPrefs.contains(name)) {
			
			Gson gson = new Gson();
			String json = this.sharedPrefs.getString(name, " ");
			integers = gson.fromJson(json, Integer[].class);
			
		} else {
			integers = (Integer[]) this.configItems.get(name).getValue();
		}

		return integers;
		
	}

	public String[] readConfigArrayString(String name) {
		
		ConfigItem configItem = this.configItems.get(name);
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.ARRAY_STRING)) {
			throw new WrongTypeException();
		}

		String[] strings;
		if (this.sharedPrefs.contains(name)) {
			Gson gson = new Gson();
			String json = this.sharedPrefs.getString(name, " ");
			strings = gson.fromJson(json, String[].class);
		} else {
			strings = (String[]) this.configItems.get(name).getValue();
		}

		return strings;
	}

	public Float readConfigFloat(String name) {
		
		ConfigItem configItem = this.configItems.get(name);
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.FLOAT)) {
			throw new WrongTypeException();
		}

		Float defValue = (Float) this.configItems.get(name).getValue();

		// The typed getter returns the stored float if there is one, otherwise the registered
		// default.
		return sharedPrefs.getFloat(name, defValue);
		
	}

	public Integer readConfigInteger(String name) {
		
		ConfigItem configItem = this.configItems.get(name);
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.INTEGER)) {
			throw new WrongTypeException();
		}

		Integer defValue = (Integer) configItems.get(name).getValue();

		return sharedPrefs.getInt(name, defValue);
		
    }

	public String readConfigString(String name) {
	
		ConfigItem configItem = this.configItems.get(name);
		if (configItem == null) {
			throw new UndefinedConfigItemException();
		}
		if (!configItem.getType().equals(ConfigItem.Type.STRING)) {
			throw new WrongTypeException();
		}
		
		String defValue = (String) configItems.get(name).getValue();
		return sharedPrefs.getString(name, defValue);
		
    }

	/* package */ String getLastUpdateAppVersion(){		
		return this.sharedPrefs.getString(CONFIG_APP_VERSION, null);
	}
	
	/* package */ long getLastUpdateTime() {
		// Returns -1 when no update has ever been written.
		return this.sharedPrefs.getLong(CONFIG_INTERNAL_LAST_UPDATE_DATE, -1);
	}
	
	/* package */ void writeConfig(HashMap<String, ConfigItem> entries) {

		SharedPreferences.Editor editor = sharedPrefs.edit();

		// Every parsed entry is written according to its declared type; array types reach the
		// default branch already serialized to a JSON string by JsonParser.
		for (String itemKey : entries.keySet().toArray(new String[0])) {
			
			ConfigItem.Type type = entries.get(itemKey).getType();
			
			ConfigItem item = entries.get(itemKey);
			
			switch (type) {
				case INTEGER:
					editor.putInt(itemKey, (Integer) item.getValue());
					break;
				case FLOAT:
					// Goes through Number because the parsed JSON value may be an Integer or a
					// Double; for example, 2 in the file becomes 2.0f.
					editor.putFloat(itemKey, ((Number) item.getValue()).floatValue());
					break;
				case STRING:
					editor.putString(itemKey, (String) item.getValue());
					break;
				default:
					editor.putString(itemKey, (String) item.getValue());
					break;
			}
		}
		
		// Time and version are put in the same editor, so one commit records them together with
		// the values.
		editor.putLong(CONFIG_INTERNAL_LAST_UPDATE_DATE, new Date().getTime());
		editor.putString(CONFIG_APP_VERSION, currentAppVersion);
		editor.commit();

	}
	
}
