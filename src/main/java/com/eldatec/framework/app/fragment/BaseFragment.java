/*
 * Fans out each fragment lifecycle callback to a list of FragmentBehavior objects, so subclasses
 * can compose reusable behaviour instead of overriding the callbacks, most of which are final.
 * Each callback first runs the Fragment superclass step, then calls every registered behavior in
 * the order it was added. An Exception from either step goes to logError() and is swallowed, which
 * also skips the behaviors not yet called; an Error is logged and rethrown. Subclasses supply
 * their view through setupLayout().
 */
package com.eldatec.framework.app.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldatec.framework.app.activity.BaseActivity;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

	/**
	 * Registration order is dispatch order, and the same behavior may appear more than once, in
	 * which case it is called once per entry.
	 */
	private final ArrayList<FragmentBehavior> behaviorsList = new ArrayList<FragmentBehavior>();

	protected BaseFragment() {

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			// The size is read once before the loop, so a behavior added during this dispatch is
			// first called on the next callback.
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onActivityCreated(this, savedInstanceState);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		// This check sits outside the try block, so the IllegalArgumentException reaches the
		// caller instead of being logged, and neither the superclass nor any behavior sees the
		// activity.
		if (!(activity instanceof BaseActivity))
			throw new IllegalArgumentException("Activity must be an BaseActivity");
		try {
			super.onAttach(activity);
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onAttach(this, (BaseActivity) activity);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	/**
	 * Unlike the other lifecycle callbacks this one is not final, so an override that skips
	 * super.onConfigurationChanged() also stops the behaviors from being notified.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onConfigurationChanged(this, newConfig);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onCreate(this, savedInstanceState);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Neither step is wrapped in try, so an exception from setupLayout() propagates; behaviors
		// receive whatever view setupLayout() returned.
		View view = setupLayout(inflater, container, savedInstanceState);
		onPostCreateView(view);
		return view;
	}

	@Override
	public final void onDestroy() {
		try {
			super.onDestroy();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onDestroy(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onDestroyView() {
		try {
			super.onDestroyView();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onDestroyView(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onDetach() {
		try {
			super.onDetach();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onDetach(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onPause() {
		try {
			super.onPause();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onPause(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	/**
	 * Dispatched from onCreateView() after setupLayout(); with no superclass step, an Exception
	 * from one behavior skips the rest.
	 */
	public final void onPostCreateView(View view) {
		try {
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onPostCreateView(this, view);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onResume() {
		try {
			super.onResume();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onResume(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onStart() {
		try {
			super.onStart();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onStart(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	@Override
	public final void onStop() {
		try {
			super.onStop();
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onStop(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	/**
	 * Not an Android callback: it runs no superclass step and notifies behaviors only when a
	 * caller invokes it; onLeaveForeground() below is its counterpart.
	 */
	public final void onEnterForeground() {
		try {
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onEnterForeground(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	public final void onLeaveForeground() {
		try {
			int size = behaviorsList.size();
			for (int i = 0; i < size; i++)
				behaviorsList.get(i).onLeaveForeground(this);

		} catch (Exception e) {
			logError(e);
		} catch (Error e) {
			logError(e);
			throw e;
		}
	}

	/**
	 * Must build and return the fragment's root view, which onCreateView() hands back to the
	 * framework.
	 */
	public abstract View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected final void addFragmentBehavior(FragmentBehavior behavior) {
		behaviorsList.add(behavior);
	}

	/**
	 * Every Exception and Error caught by the dispatch methods ends here; an override changes how
	 * they are reported, not whether they are swallowed.
	 */
	protected void logError(Throwable t) {
		Log.e("BaseFragment", "Default error log", t);
	}

	protected final void removeFragmentBehavior(FragmentBehavior behavior) {
		// ArrayList.remove(Object) drops only the first equal entry, so a behavior added twice
		// stays registered once.
		behaviorsList.remove(behavior);
	}
}
