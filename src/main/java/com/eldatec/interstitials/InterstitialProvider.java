/*
 * Wraps one ad SDK: init with an activity first, then fetch, check and show interstitials by tag,
 * and forward activity lifecycle events.
 */
package com.eldatec.interstitials;

import android.app.Activity;

public interface InterstitialProvider {

	void init(Activity activity);

	public void show(String tag);

	public void hide(String tag);

	public void fetch(String tag);

	public boolean isAvailable(String tag);

	public void setListeners(InterstitialListeners listeners);

	String getName();

	public void onActivityStart();

	public void onActivityStop();

	public void onActivityDestroy();

	public boolean onActivityBackPressed();
}
