package com.eldatec.framework.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Class that provides a default implementation for Activity's callback methods. You can extend this class to implement and use your own activity-behavior from any Activity extending
 * the {@link BaseActivity}
 */
public class ActivityBehavior {
  /**
   * {@see Activity.onCreate(Bundle)}.
   */
  public void onCreate(BaseActivity activity, Bundle bundle) {
  }

  /**
   * {@see Activity.onPostCreate(Bundle)}.
   *
   * @param activity reference to current activity.
   */
  public void onPostCreate(BaseActivity activity, Bundle bundle) {
  }

  /**
   * {@see Activity.onStart()}.
   */
  public void onStart(BaseActivity activity) {
  }

  /**
   * {@see Activity.onRestart()}.
   */
  public void onRestart(BaseActivity activity) {
  }

  /**
   * {@see Activity.onResume()}.
   */
  public void onResume(BaseActivity activity) {
  }

  /**
   * {@see Activity.onPostResume()}.
   */
  public void onPostResume(BaseActivity activity) {
  }

  /**
   * {@see Activity.onPause()}.
   */
  public void onPause(BaseActivity activity) {
  }

  /**
   * {@see Activity.onStop()}.
   */
  public void onStop(BaseActivity activity) {
  }

  /**
   * {@see Activity.onDestroy()}.
   */
  public void onDestroy(BaseActivity activity) {
  }

  /**
   * {@see Activity.onBackPressed()}.
   */
  public void onBackPressed(BaseActivity activity) {
  }

  /**
   * {@see Activity.onNewIntent(Intent)}.
   */
  public void onNewIntent(BaseActivity activity, Intent intent) {
  }

  /**
   * {@see Activity.onWindowFocusChanged(boolean)}.
   */
  public void onWindowFocusChanged(BaseActivity activity, boolean hasFocus) {
  }

  /**
   * {@see Activity.onSaveInstanceState(Bundle)}.
   */
  public void onSaveInstanceState(BaseActivity activity, Bundle bundle) {
  }

  /**
   * {@see Activity#onRestoreInstanceState(Bundle)}.
   */
  public void onRestoreInstanceState(BaseActivity activity, Bundle bundle) {
  }

  /**
   * {@see Activity.onActivityResult(int, int, Intent)}.
   */
  public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
  }

  /**
   * {@see Activity.onConfigurationChanged(Configuration)}.
   */
  public void onConfigurationChanged(BaseActivity activity, Configuration newConfig) {
  }

  /**
   * {@see Activity.onLowMemory()}.
   */
  public void onLowMemory(BaseActivity activity) {
  }
}
