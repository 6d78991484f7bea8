/*
 * Wraps one private SharedPreferences file: booleans for screens already shown, ints for counters
 * and the high score, and a long install time written on the first launch. Flags only ever go from
 * unset to true, and counters start at 0 when missing. Writes use apply, which updates the values
 * in memory at once and saves them in the background.
 */
package com.cyrator.infection.free.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the player's data kept between launches: tutorials seen, scores, the rating
 * pop-up and launch statistics. The preferences file is the one InterstitialsManager reads the
 * install date from.
 */
public class UserDataManager {

	private static final String SHARED_PREFS_NAME = "com.cyrator.infection.free";

	private static final String
	INSTALL_DATE = "InstallDate",
	TIMES_APP_OPENED = "TimesAppOpened",
	SELECT_COUNTRY = "HasShowedSelectCountry",
	DNA_TUTORIAL = "HasShowedDnaTutorial",
	DISEASE_TUTORIAL = "HasShowedDiseaseTutorial",
	OBJECTIVE_TUTORIAL = "HasShowedObjectiveTutorial",
	GUIDE_TUTORIAL = "HasShowedGuideTutorial",
	RATING_POPUP = "HasShowedRatingPopUp",
	HIGH_SCORE = "HighScore",
	VICTORIES = "VictoriesNumber",
	DEFEATS = "DefeatsNumber";

	private static UserDataManager instance = null;

	private SharedPreferences prefs;

	private UserDataManager(Context context) {
		prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Written only when missing, so the install time stays that of the first launch.
		if (!prefs.contains(INSTALL_DATE))
			prefs.edit().putLong(INSTALL_DATE, System.currentTimeMillis()).apply();
	}

	/**
	 * Runs once per launch, and counts it.
	 */
	public static void init(Context context) {
		// Each call makes a new instance and counts one more opening, so calling it twice in a
		// launch counts twice.
		instance = new UserDataManager(context);
		instance.increment(TIMES_APP_OPENED);
	}

	public static UserDataManager getInstance() {
		if (instance == null)
			throw new IllegalStateException("Call init() first!");
		return instance;
	}

	private void setFlag(String key) {
		prefs.edit().putBoolean(key, true).apply();
	}

	private void increment(String key) {
		// Reads the count, defaulting to 0, and writes it back plus one: a stored 3 becomes 4.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	}

	public int getTimesAppOpened() {
		return prefs.getInt(TIMES_APP_OPENED, 0);
	}

	public boolean getHasShowedSelectCountry() {
		return prefs.getBoolean(SELECT_COUNTRY, false);
	}

	public void setHasShowedSelectCountry() {
		setFlag(SELECT_COUNTRY);
	}

	public boolean getHasShowedDnaTutorial() {
		return prefs.getBoolean(DNA_TUTORIAL, false);
	}

	public void setHasShowedDnaTutorial() {
		setFlag(DNA_TUTORIAL);
	}

	public boolean getHasShowedDiseaseTutorial() {
		return prefs.getBoolean(DISEASE_TUTORIAL, false);
	}

	public void setHasShowedDiseaseTutorial() {
		setFlag(DISEASE_TUTORIAL);
	}

	public boolean getHasShowedObjectiveTutorial() {
		return prefs.getBoolean(OBJECTIVE_TUTORIAL, false);
	}

	public void setHasShowedObjectiveTutorial() {
		setFlag(OBJECTIVE_TUTORIAL);
	}

	public boolean getHasShowedGuideTutorial() {
		return prefs.getBoolean(GUIDE_TUTORIAL, false);
	}

	public void setHasShowedGuideTutorial() {
		setFlag(GUIDE_TUTORIAL);
	}

	/**
	 * Marks the rating pop-up as shown.
	 */
	public void setHasShowedRatingPopUp() {
		setFlag(RATING_POPUP);
	}

	public boolean getHasShowedRatingPopUp() {
		return prefs.getBoolean(RATING_POPUP, false);
	}

	public int getHighScore() {
		return prefs.getInt(HIGH_SCORE, 0);
	}

	public void setHighScore(int highScore) {
		// Overwrites the stored score unconditionally, so the caller decides whether the new score
		// is higher.
		prefs.edit().putInt(HIGH_SCORE, highScore).apply();
	}

	public void incrementVictoriesNumber() {
		increment(VICTORIES);
	}

	public int getVictoriesNumber() {
		return prefs.getInt(VICTORIES, 0);
	}

	public void incrementDefeatsNumber() {
		increment(DEFEATS);
	}
}
