package com.eldatec.framework.app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.eldatec.framework.app.activity.BaseActivity;

/**
 * <p>
 * Modular class for adding advanced, reusable functionality to life cycle
 * methods of BaseFragment. Subclasses may override any combination of
 * these methods and then add the behavior to the {@link BaseFragment}
 * using {@link BaseFragment#addFragmentBehavior(FragmentBehavior)}.
 * </p>
 */
public class FragmentBehavior {
	/**
	 * Every hook is a no-op, so override only the ones needed. BaseFragment calls each one after
	 * its own super call, and calls onPostCreateView() right after setupLayout().
	 */
	public void onAttach(BaseFragment fragment, BaseActivity activity) {}

	public void onCreate(BaseFragment fragment, Bundle savedInstanceState) {}
	public void onPostCreateView(BaseFragment fragment, View view) {}
	public void onActivityCreated(BaseFragment fragment, Bundle savedInstanceState) {}
	public void onStart(BaseFragment fragment) {}
	public void onResume(BaseFragment fragment) {}
	public void onPause(BaseFragment fragment) {}
	public void onStop(BaseFragment fragment) {}
	public void onDestroyView(BaseFragment fragment) {}
	public void onDestroy(BaseFragment fragment) {}
	public void onDetach(BaseFragment fragment) {}

	public void onConfigurationChanged(BaseFragment fragment, Configuration newConfig) {

	}

	/**
	 * Called only when BaseFragment.onEnterForeground() is invoked, never by the Fragment
	 * lifecycle.
	 */
	public void onEnterForeground(BaseFragment fragment) {

	}

	public void onLeaveForeground(BaseFragment fragment) {

	}
}
