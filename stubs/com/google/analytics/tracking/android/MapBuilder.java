package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder: gathers the hit parameters that EasyTracker.send
 * logs, and writes the campaign URL it is given to the log.
 */
public class MapBuilder {
	private static final String LOG_TAG = "MapBuilder";
	private final Map<String, String> params = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public MapBuilder set(String paramName, String paramValue) {
		params.put(paramName, paramValue);
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}

	/**
	 * Only logs here, while the SDK's version reads campaign parameters from the URL into the hit.
	 */
	public MapBuilder setCampaignParamsFromUrl(String url) {
		Log.d(LOG_TAG, "setCampaignParamsFromUrl " + url);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
