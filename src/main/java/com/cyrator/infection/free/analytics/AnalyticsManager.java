/*
 * Sends game events to Flurry and Google Analytics through one shared instance. init creates it
 * from an Activity and getInstance returns it. init also reports an app view carrying campaign
 * data read from the launch intent's URI. startSession and endSession bracket the Activity's
 * visible time for both services. The UNIQ events and the rating events go through sendOnce, which
 * stores a flag per event name in private preferences, so each is sent at most once while those
 * preferences last. Outcome and difficulty events are also sent on every call under a second name.
 */
package com.cyrator.infection.free.analytics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.cyrator.infection.free.data.GameDataManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class AnalyticsManager {
	private static AnalyticsManager analytics = null;
	private static final String SHARED_PREFERENCE_TAG = "Analytics";
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	private static final String EVENT_FIRST_COUNTRY_SELECTED_UNIQ = "GameScreen_FirstCountrySelectedUNIQ";
	private static final String EVENT_TAPPED_PLAY_UNIQ = "MainScreen_PlayTappedUNIQ";
	private static final String EVENT_DIFFICULTY_SELECTED_UNIQ = "Start%sTappedUNIQ";
	private static final String EVENT_DIFFICULTY_SELECTED = "Start%sTapped";
	private static final String EVENT_SELECTED_COUNTRY_POPUP_DISMISSED_UNIQ = "GameScreen_SelectedCountryPopUpDismissedUNIQ";
	private static final String EVENT_DEFEAT_BY_DEATH_UNIQ = "GameScreen_DefeatByDeathUNIQ";
	private static final String EVENT_DEFEAT_BY_DEATH = "GameScreen_DefeatByDeath";
	private static final String EVENT_DEFEAT_BY_CURE_UNIQ = "GameScreen_DefeatByCureUNIQ";
	private static final String EVENT_DEFEAT_BY_CURE = "GameScreen_DefeatByCure";
	private static final String EVENT_VICTORY_UNIQ = "GameScreen_VictoryUNIQ";
	private static final String EVENT_VICTORY = "GameScreen_Victory";
	private static final String EVENT_TRAIT_PURCHASED_UNIQ = "DiseaseScreen_TraitPurchasedUNIQ";
	private static final String EVENT_RETENTION = "EVENT_RETURN_RATE_DAY_";
	private static final String EVENT_RATING_ACCEPTED = "RatingPopupUserAccepted";
	private static final String EVENT_RATING_CANCELLED = "RatingPopupUserCancelled";
	private static final String EVENT_RATING_DISPLAYED = "RatingPopupDisplayed";

	private Activity activity;

	private SharedPreferences shdPref;

	/**
	 * These private preferences hold one flag per event name for sendOnce.
	 */
	private AnalyticsManager(Activity context) {
		this.activity = context;
		shdPref = activity.getSharedPreferences(SHARED_PREFERENCE_TAG, Activity.MODE_PRIVATE);
	}
	
	/**
	 * Each call replaces the shared instance, so the most recent Activity is the one used for
	 * sessions and tracking.
	 */
	public static void init(Activity context) {
		if (context == null)
			throw new IllegalArgumentException("context cannot be null");

		// creation of analytic manager
		analytics = new AnalyticsManager(context);
		Uri uri = context.getIntent().getData();
		EasyTracker.getInstance(context).send(MapBuilder.createAppView().setAll(googleGetReferrerMapFromUri(uri)).build());
	}
	
	/**
	 * Throws IllegalArgumentException until init has run.
	 */
	public static AnalyticsManager getInstance() {
		if (analytics == null)
			throw new IllegalArgumentException("you must call init() first");

		return analytics;
	}

	/**
	 * Call when the Activity starts and pair it with endSession when it stops; Flurry is switched
	 * to HTTPS before the session opens.
	 */
	public void startSession() {
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onStartSession(activity, FLURRY_ID);

		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public void endSession() {
		FlurryAgent.onEndSession(activity);
		EasyTracker.getInstance(activity).activityStop(activity);
	}

	public void traitPurchased() {
		sendOnce(EVENT_TRAIT_PURCHASED_UNIQ);
	}
	
	/**
	 * Records the first defeat by death once, and every defeat by death under the plain name.
	 */
	public void defeatByDeath() {
		sendOnce(EVENT_DEFEAT_BY_DEATH_UNIQ);
		FlurryAgent.logEvent(EVENT_DEFEAT_BY_DEATH);
		sendGoogleEvent(EVENT_DEFEAT_BY_DEATH);
	}

	public void defeatByCure() {
		sendOnce(EVENT_DEFEAT_BY_CURE_UNIQ);
		FlurryAgent.logEvent(EVENT_DEFEAT_BY_CURE);
		sendGoogleEvent(EVENT_DEFEAT_BY_CURE);
	}

	public void victory() {
		sendOnce(EVENT_VICTORY_UNIQ);
		FlurryAgent.logEvent(EVENT_VICTORY);
		sendGoogleEvent(EVENT_VICTORY);
	}

	public void firstCountrySelected() {
		sendOnce(EVENT_FIRST_COUNTRY_SELECTED_UNIQ);
	}

	public void tappedPlay() {
		sendOnce(EVENT_TAPPED_PLAY_UNIQ);
	}

	public void difficultySelected(GameDataManager.Difficulty difficulty) {
		// The format fills %s with the difficulty name, so a name X gives StartXTappedUNIQ once
		// and StartXTapped on every call.
		String onceEventName = String.format(EVENT_DIFFICULTY_SELECTED_UNIQ, difficulty.getName());
		sendOnce(onceEventName);
		String eventName = String.format(EVENT_DIFFICULTY_SELECTED, difficulty.getName());
		FlurryAgent.logEvent(eventName);
		sendGoogleEvent(eventName);
	}

	public void selectedCountryPopUpDismissed() {
		sendOnce(EVENT_SELECTED_COUNTRY_POPUP_DISMISSED_UNIQ);
	}
	
	/**
	 * Because this goes through sendOnce, only the first display is ever reported.
	 */
	public void ratingPopupDisplayed() {
		sendOnce(EVENT_RATING_DISPLAYED);		
	}

	public void userCancelledRating() {
		sendOnce(EVENT_RATING_CANCELLED);			
	}

	public void userAcceptedRating() {
		sendOnce(EVENT_RATING_ACCEPTED);	
	}
	
	/**
	 * Not deduplicated here: day 7 sends EVENT_RETURN_RATE_DAY_7 on every call, so
	 * RetentionManager keeps its own sent flags.
	 */
	public void retentionEvent(int dayNumber){
		String eventName = EVENT_RETENTION + dayNumber;
		FlurryAgent.logEvent(eventName);
		sendGoogleEvent(eventName);
	}

	private void sendOnce(String eventName) {
		// A missing key counts as not sent. The flag is written only after both sends, with
		// commit, so it is stored before the method returns.
		if(!shdPref.getBoolean(eventName, false)){
			FlurryAgent.logEvent(eventName);
			sendGoogleEvent(eventName);
			shdPref.edit().putBoolean(eventName, true).commit();
		}
	}

	private void sendGoogleEvent(String eventName) {
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		if (easyTracker != null)
			easyTracker.send(MapBuilder.createEvent(eventName, eventName, eventName, null).build());
	}

	public void onError(String priority, String errorSource, Throwable t) {
	}

	private String throwableToString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}

	private static final String GOOGLE_CAMPAIGN_SOURCE_PARAM = "utm_source";

	/**
	 * Builds Google campaign fields from a launch URI. If the query has utm_source, the whole URL
	 * is parsed for campaign parameters. Otherwise, a URI with an authority is recorded as a
	 * referral whose source is that authority, so host h gives source h. A null URI, or one with
	 * neither, yields an empty map.
	 */
	public static Map<String,String> googleGetReferrerMapFromUri(Uri uri) {
		MapBuilder paramMap = new MapBuilder();
		// If no URI, return an empty Map.
		if (uri == null) {
			return paramMap.build();
		}
		// Campaign parameters are only parsed when a source parameter is present.
		if (uri.getQueryParameter(GOOGLE_CAMPAIGN_SOURCE_PARAM) != null) {
			paramMap.setCampaignParamsFromUrl(uri.toString());
		} else if (uri.getAuthority()!=null) {
			// "&cm" and "&cs" are the campaign medium and source keys.
			paramMap.set("&cm", "referral");
			paramMap.set("&cs", uri.getAuthority());
		}
		// Return a map of the campaign params
		return paramMap.build();
	}
}
