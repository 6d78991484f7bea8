/*
 * Drives fragment navigation inside one container view, using a table of transitions keyed by the
 * shown fragment's class and an event id. A subclass or same-package caller registers transitions
 * and the starting fragment class through the protected setters, and then calls init or reset to
 * show that starting fragment; handleEvent throws until then. A matching event pushes a new
 * fragment over the current one, pops back to the last covered fragment, or replaces everything
 * and forgets the history. currentFragment and previousFragmentsStack follow the FragmentManager's
 * back stack, and each change calls onLeaveForeground on the old fragment and onEnterForeground on
 * the new one.
 */
package com.eldatec.framework.app.uiflow;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.Stack;

public class UIFlowManager {

	private final int rootViewId;
	private final FragmentManager fragManager;
	private final FragmentFactory fragFactory;
	/**
	 * Searched in registration order, and the first entry matching both class and event wins, so a
	 * later entry with the same pair never fires.
	 */
	private final ArrayList<UITransition> transitionsList = new ArrayList<UITransition>();
	/**
	 * Holds the fragments covered by PUSH transitions, one for each back stack entry that
	 * addFragment adds; POP restores the top one and REPLACE empties the stack.
	 */
	private Stack<BaseFragment> previousFragmentsStack = new Stack<BaseFragment>();
	private Class<? extends BaseFragment> initialFragmentClass;
	private BaseFragment currentFragment;

	protected UIFlowManager(final FragmentManager fragManager, final FragmentFactory fragFactory, final int rootViewId) {
		if (fragManager == null || fragFactory == null) {
			throw new IllegalArgumentException("null");
		}
		this.fragManager = fragManager;
		this.fragFactory = fragFactory;
		this.rootViewId = rootViewId;
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	public synchronized void handleEvent(final int eventId) {
		handleEvent(eventId, null);
	}

	/**
	 * Matching uses exact class equality, so a subclass of a registered source class matches
	 * nothing. An event with no match is ignored, and data reaches only PUSH and REPLACE targets.
	 */
	public synchronized void handleEvent(final int eventId, final Bundle data) {
		if (currentFragment == null) {
			throw new IllegalStateException();
		}
		UITransition trans;
		final int numTransitions = transitionsList.size();
		for (int i = 0; i < numTransitions; i ++) {
			trans = transitionsList.get(i);
			if (trans.getFromFragment().equals(currentFragment.getClass())) {
				if (trans.getEventId() == eventId) {
					switch (trans.getType()) {
					case POP:
						removeFragment();
						break;
					case PUSH:
						addFragment(fragFactory.newFragment(trans.getToFragment()), data);
						break;
					case REPLACE:
						replaceFragment(fragFactory.newFragment(trans.getToFragment()), data);
						break;
					default:
						throw new UnsupportedOperationException(trans.getType().toString());
					}
					break;
				}
			}
		}
	}

	public synchronized void init() {
		reset();
	}

	public synchronized void reset() {
		// On the first run there is no current fragment to leave, so the new one only enters.
		replaceFragment(fragFactory.newFragment(initialFragmentClass), null);
	}


	protected void addFragment(final BaseFragment fragToShow, final Bundle data) {
		if (fragToShow == null) {
			throw new IllegalArgumentException("null");
		}
		fragToShow.setArguments(data);
		fragManager.beginTransaction()
				.add(rootViewId, fragToShow)
				.addToBackStack(null)
				.commit();
		// The old fragment is saved before currentFragment is reassigned, so removeFragment can
		// bring it back.
		previousFragmentsStack.push(currentFragment);
		currentFragment.onLeaveForeground();
		currentFragment = fragToShow;
		currentFragment.onEnterForeground();
	}

	protected void registerTransition(final UITransition newTransition) {
		if (newTransition == null) {
			throw new IllegalArgumentException("null");
		}
		transitionsList.add(newTransition);
	}

	/**
	 * Needs an earlier PUSH since the last replace; with an empty stack, Stack.pop throws
	 * EmptyStackException.
	 */
	protected void removeFragment() {
		fragManager.popBackStack();
		currentFragment.onLeaveForeground();
		currentFragment = previousFragmentsStack.pop();
		currentFragment.onEnterForeground();
	}

	protected void replaceFragment(final BaseFragment fragToShow, final Bundle data) {
		if (fragToShow == null) {
			throw new IllegalArgumentException("null");
		}
		fragToShow.setArguments(data);
		fragManager.beginTransaction()
			.replace(
					rootViewId,
					fragToShow
			)
			.commit();
		if (currentFragment != null)
			currentFragment.onLeaveForeground();
		currentFragment = fragToShow;
		currentFragment.onEnterForeground();
		previousFragmentsStack.clear();
	}

	/**
	 * Can be set only once; a second call throws IllegalStateException, even with the same class.
	 */
	protected void setInitialFragment(final Class<? extends BaseFragment> initialFragClass) {
		if (initialFragClass == null) {
			throw new IllegalArgumentException("null");
		}
		if (initialFragmentClass != null) {
			throw new IllegalStateException("Not initial");
		}
		initialFragmentClass = initialFragClass;
	}
}
