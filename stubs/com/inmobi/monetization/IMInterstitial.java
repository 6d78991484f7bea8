package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the InMobi SDK: an interstitial that is READY once loaded. Showing it reports
 * onShowInterstitialScreen and then onDismissInterstitialScreen at once, on the calling thread,
 * and takes it back to INIT. Nothing leaves the machine.
 */
public class IMInterstitial {
	private static final String LOG_TAG = "IMInterstitial";

	public enum State {
		INIT, READY
	}

	private IMInterstitialListener listener;
	private State state = State.INIT;

	/**
	 * Both arguments are ignored here.
	 */
	public IMInterstitial(Activity activity, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		state = State.READY;
		listener.onInterstitialLoaded(this);
	}

	public State getState() {
		return state;
	}

	public void show() {
		Log.d(LOG_TAG, "show");
		if (state == State.READY) {
			state = State.INIT;
			listener.onShowInterstitialScreen(this);
			listener.onDismissInterstitialScreen(this);
		}
	}

	public void destroy() {
		Log.d(LOG_TAG, "destroy");
		state = State.INIT;
	}
}
