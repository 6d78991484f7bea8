/*
 * Decides when the remote configuration must be downloaded again and runs the download off the
 * main thread. updateIfNecessary checks the last update time and app version stored by
 * DataManager; when they are stale, it starts an AsyncTask that fetches the URL, parses it with
 * JsonParser and hands the entries to DataManager.writeConfig. The optional UpdateListener is told
 * by that task when an update starts, finishes or fails.
 */
package com.eldatec.remoteconfig;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

class UpdateManager {
	
	private final String remoteFileURL;
	/**
	 * Measured in hours; the constructor rejects zero and negative values.
	 */
	private final long cacheHoursToExpire;	
	private final DataManager dataManager;
	private final String appVersion;
	
	private final HashMap<String, ConfigItem> configItems;
	/**
	 * May be null; it is read at callback time inside the task.
	 */
	private UpdateListener listener = null;
		
	/* package */ UpdateManager(Context context, String remoteFileURL, long updateInterval,
			HashMap<String, ConfigItem> configItems, String currentAppVersion, UpdateListener listener,
			DataManager dataManager) {
	
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		}
		if (remoteFileURL == null || remoteFileURL.equals("")) {
			throw new IllegalArgumentException("Invalid url!");
		}
		if (updateInterval <= 0) {
			throw new IllegalArgumentException(
					"Update Interval must be greater than 0");
		}
		if(currentAppVersion == null){
			throw new IllegalArgumentException("App version cannot be null!");
		}
		if (configItems == null) {
			throw new IllegalArgumentException("ConfigItems cannot be null!");
		}

		this.listener = listener;
		this.remoteFileURL = remoteFileURL;
		this.cacheHoursToExpire = updateInterval;
		this.dataManager = dataManager;
		this.appVersion = currentAppVersion;
		this.configItems = configItems;
	}
	
	public void forceUpdate() {
		// Skips the staleness check; each call starts a separate download task.
		new UpdateRemoteConfigFileTask().execute(remoteFileURL);
	}
	
	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}
	
	public void updateIfNecessary() {
		if (isUpdateNeeded()) {
			new UpdateRemoteConfigFileTask().execute(remoteFileURL);
		}
	}
	
	private boolean isUpdateNeeded() {

		// Starts as true, so a missing or different stored version forces an update; on first run
		// the stored version is null and never equals the current one.
		boolean updateNeeded = true;

		try {
			long lastUpdateDate = dataManager.getLastUpdateTime();
			
			if (this.appVersion.equals(dataManager.getLastUpdateAppVersion())) {
				updateNeeded = false;
				// For 24 hours the limit is 86,400,000 ms.
				if ((new Date().getTime() - lastUpdateDate) > (DateUtils.HOUR_IN_MILLIS * this.cacheHoursToExpire)) {
					// With an interval of 6 hours, an update written 7 hours ago is 25,200,000 ms
					// old, which is above 21,600,000, so the file is fetched again.
					updateNeeded = true;
				}
				
			}
		} catch (NumberFormatException nfe) {
		}

		return updateNeeded;

	}	
	
	private class UpdateRemoteConfigFileTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			// Listener callbacks run on the AsyncTask's worker thread, not on the UI thread.
			if(listener != null){
				listener.onUpdateStarted();
			}
			try {
				// Parse and store errors reach this catch as IOException too.
				downloadRemoteConfigFile(urls[0]);
				if(listener != null){
					listener.onUpdateFinished();
				}
			} catch (IOException e) {
				if(listener != null){
					listener.onUpdateFailed();
				}
				return false;
			}
			return true;
		}
	}

	private void downloadRemoteConfigFile(String urlString)
			throws IOException {

		JsonParser parser = new JsonParser();

		try {
			String json = downloadUrl(urlString);

			HashMap<String, ConfigItem> entries = parser.parse(json,
					configItems, this.appVersion);

			// A null result from parse, as after a JSON error, makes this call throw, and the
			// generic catch then fails the update.
			dataManager.writeConfig(entries);

		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// A file that can't be parsed or stored fails the update as a network failure does.
			throw new IOException(e);
		}
	}

	private String downloadUrl(String urlString) throws IOException {
		
		URL url = new URL(urlString);
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		// Timeouts are in ms: 10 s waiting for data and 15 s to connect; when one expires, the
		// resulting IOException fails the update.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		
		conn.connect();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		String line;
		StringBuilder total = new StringBuilder();

		while ((line = reader.readLine()) != null) {
			// readLine strips line breaks, so lines are joined directly; JSON accepts this because
			// its newlines are only whitespace between tokens.
			total.append(line);
		}
		
		return total.toString();
	}

}
