/*
 * Forwards each overridden lifecycle and event callback first to the FragmentActivity superclass
 * and then to every registered ActivityBehavior, in the order they were added, passing this
 * activity along. Behaviors are held in one list that addActivityBehavior and
 * removeActivityBehavior edit, and a UIFlowManager can be attached and is reset when set. Each
 * callback override is final, so subclasses change behavior by registering ActivityBehavior
 * objects rather than by overriding. An Exception from super or a behavior is logged through
 * logError and swallowed, while an Error is logged and rethrown.
 */
package com.eldatec.framework.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.eldatec.framework.app.uiflow.UIFlowManager;

import java.util.ArrayList;

/**
 * Base class that is used to add common functionality to all of the application activities.
 */
public class BaseActivity extends FragmentActivity {
  /**
   * Insertion order is dispatch order, and no duplicate check is made, so a behavior added twice
   * receives each callback twice.
   */
  private final ArrayList<ActivityBehavior> behaviorsList = new ArrayList<>();
  /**
   * Stays null until setUIFlowManager is called, which is why getUIFlowManager can return null.
   */
  private UIFlowManager uiFlowManager;

  protected BaseActivity() {
  }

  /**
   * Add an {@link ActivityBehavior} to this activity for any activity event(like onCreate, onResume)
   * @see ActivityBehavior
   */
  public final void addActivityBehavior(final ActivityBehavior callback) {
    // A null callback is stored as is, and the next dispatch then throws a NullPointerException on
    // it, which the callback's catch block logs, skipping the behaviors after it.
    behaviorsList.add(callback);
  }

  /**
   * Remove the {@link ActivityBehavior} from this activity.
   */
  public final void removeActivityBehavior(final ActivityBehavior callback) {
    // Removes only the first entry equal to callback; if none is registered, the list is
    // unchanged.
    behaviorsList.remove(callback);
  }

  /**
   * Set the {@link UIFlowManager} of this activity and reset it.
   */
  public void setUIFlowManager(final UIFlowManager tfgUIFlowManager) {
    // Rejecting null here keeps the reset call below from dereferencing null and keeps a
    // previously set manager in place.
    if(tfgUIFlowManager == null) {
      throw new IllegalArgumentException("null");
    }
    this.uiFlowManager = tfgUIFlowManager;
    // Reset runs on every call, including when the same manager is set again.
    this.uiFlowManager.reset();
  }

  /**
   * Return the {@link UIFlowManager} of this activity.
   * @return the {@link UIFlowManager} or null if there is not one.
   */
  public UIFlowManager getUIFlowManager() {
    return uiFlowManager;
  }

  @Override
  public final void onCreate(final Bundle bundle) {
    try {
      // Super runs first so the framework has created the activity's state before behaviors use
      // it.
      super.onCreate(bundle);
      // The size is read once, so a behavior added during this loop is not called until the next
      // callback, and removing one during the loop shifts indexes and can end in an
      // IndexOutOfBoundsException that the catch below logs.
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onCreate(this, bundle);
      }
    } catch (final Exception e) {
      // An Exception from super or any behavior stops the remaining behaviors for this callback
      // and is not propagated, so the activity keeps running.
      logError(e);
    } catch (final Error error) {
      logError(error);
      // Errors are logged and then rethrown, so the platform still sees them.
      throw error;
    }
  }

  @Override
  public final void onPostCreate(final Bundle bundle) {
    try {
      super.onPostCreate(bundle);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onPostCreate(this, bundle);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onStart() {
    try {
      super.onStart();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onStart(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onResume() {
    try {
      super.onResume();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onResume(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onPostResume() {
    try {
      super.onPostResume();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onPostResume(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onPause() {
    try {
      super.onPause();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onPause(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onStop() {
    try {
      super.onStop();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onStop(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onDestroy() {
    try {
      super.onDestroy();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onDestroy(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onBackPressed() {
    // Super is not called here, so the superclass's default back handling does not run and the
    // registered behaviors alone decide what Back does; with no behaviors, Back does nothing.
    try {
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onBackPressed(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onNewIntent(final Intent intent) {
    try {
      super.onNewIntent(intent);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onNewIntent(this, intent);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onWindowFocusChanged(final boolean hasFocus) {
    try {
      super.onWindowFocusChanged(hasFocus);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onWindowFocusChanged(this, hasFocus);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onSaveInstanceState(final Bundle bundle) {
    try {
      // Super writes the view hierarchy state into the bundle first, and each behavior then adds
      // its own entries to that same bundle.
      super.onSaveInstanceState(bundle);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onSaveInstanceState(this, bundle);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onRestoreInstanceState(final Bundle bundle) {
    try {
      // Behaviors see the bundle after super has restored the views, so they can override restored
      // view state.
      super.onRestoreInstanceState(bundle);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onRestoreInstanceState(this, bundle);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    try {
      // Super lets FragmentActivity route the result to fragments before behaviors receive the
      // same codes and data.
      super.onActivityResult(requestCode, resultCode, data);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onActivityResult(this, requestCode, resultCode, data);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onConfigurationChanged(final Configuration newConfig) {
    try {
      super.onConfigurationChanged(newConfig);
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onConfigurationChanged(this, newConfig);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  @Override
  public final void onLowMemory() {
    try {
      super.onLowMemory();
      for (int i = 0, length = behaviorsList.size(); i < length; i++) {
        behaviorsList.get(i).onLowMemory(this);
      }
    } catch (final Exception e) {
      logError(e);
    } catch (final Error error) {
      logError(error);
      throw error;
    }
  }

  /**
   * Subclasses can override this hook to report failures elsewhere; by default it writes the
   * throwable to Log.e under a fixed tag.
   */
  protected void logError(final Throwable throwable) {
    Log.e("BaseActivity", "Default error log", throwable);
  }
}
