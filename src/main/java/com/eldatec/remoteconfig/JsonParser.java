/*
 * Turns the downloaded JSON into ConfigItems for the registered names, choosing which top-level
 * groups to apply for the running app version. The root holds groups keyed by a version, by '='
 * plus an exact version, or by defaults; only keys registered in defaultValues are read, each
 * typed by its registered type.
 */
package com.eldatec.remoteconfig;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group "defaults", when the file has one, is applied first. The chosen version group is applied
 * after it, so its keys replace the defaults.
 */
class JsonParser {

	private static final String LOG_TAG = "RemoteConfigJsonParser";

	private static final char SPECIFIC_VERSION_GROUP_SYMBOL = '=';
	private static final String ALL_VERSIONS_DEFAULT_GROUP_NAME = "defaults";

	private final Gson gson;

	public JsonParser() {
		this.gson = new Gson();
	}

	public HashMap<String, ConfigItem> parse(String jsonString,
			HashMap<String, ConfigItem> defaultValues, String currentAppVersion)
			throws IOException, JSONException {

		HashMap<String, ConfigItem> entries = new HashMap<String, ConfigItem>();

		JSONObject jsonRoot = new JSONObject(jsonString);

		List<String> jsonTags = new ArrayList<String>();

		if (jsonRoot.has(ALL_VERSIONS_DEFAULT_GROUP_NAME)) {
			jsonTags.add(ALL_VERSIONS_DEFAULT_GROUP_NAME);
		}

		Iterator<String> it = jsonRoot.keys();

		List<String> jsonKeys = new ArrayList<String>();

		while (it.hasNext()) {
			jsonKeys.add(it.next());
		}

		String versionTag = "";

		// Picks the greatest plain version key not above the current version, compared as strings:
		// with groups 1.0, 1.2 and 2.0 and version 1.5, group 1.2 wins.
		for (String key : jsonKeys) {
			if (key.compareTo(ALL_VERSIONS_DEFAULT_GROUP_NAME) != 0
					&& key.charAt(0) != SPECIFIC_VERSION_GROUP_SYMBOL
					&& key.compareTo(versionTag) > 0
					&& key.compareTo(currentAppVersion) <= 0) {
				Log.d(LOG_TAG, key);
				versionTag = key;

			}
		}

		// An exact group such as =1.5 replaces whatever range group was picked above.
		if (jsonRoot.has(SPECIFIC_VERSION_GROUP_SYMBOL + currentAppVersion)) {

			versionTag = SPECIFIC_VERSION_GROUP_SYMBOL + currentAppVersion;
		}

		if (versionTag.compareTo("") != 0) {
			jsonTags.add(versionTag);
		}

		try {
			for (String jsonTag : jsonTags) {

				JSONObject jsonField = jsonRoot.getJSONObject(jsonTag);

				for (String key : defaultValues.keySet().toArray(new String[0])) {

					Log.d(LOG_TAG, key);
					if (jsonField.has(key)) {

						ConfigItem.Type type = defaultValues.get(key).getType();

						Log.d(LOG_TAG, key);
						// Types other than the three scalars are arrays; their elements are
						// re-serialized to a JSON string so that DataManager can store them as a
						// string.
						if (type != ConfigItem.Type.INTEGER && type != ConfigItem.Type.FLOAT && type != ConfigItem.Type.STRING) {

							JSONArray jsonArray = jsonField.getJSONArray(key);

							Object[] values = new Object[jsonArray.length()];

							for (int index = 0; index < jsonArray.length(); index++) {

								values[index] = jsonArray.get(index);

							}
							entries.put(
									key,
									new ConfigItem(key, gson.toJson(values),
											defaultValues.get(key).getType()));

						} else {

							Log.d(LOG_TAG, key + " - " + jsonField.get(key));

							entries.put(key,
									new ConfigItem(key, jsonField.get(key),
											defaultValues.get(key).getType()));
						}
					}
				}
			}

		} catch (JSONException e) {
			Log.e(LOG_TAG, "Problems to parse JSON", e);
			// A malformed group or value discards all entries, so the method returns null rather
			// than a partial result.
			entries = null;
		}

		return entries;

	}

}
