/*
 * Immutable rule that tells UIFlowManager which fragment class to show, and how (replace, push or
 * pop), when a given event arrives while a given fragment class is current. The three-argument
 * constructor defaults to REPLACE.
 */
package com.eldatec.framework.app.uiflow;

import com.eldatec.framework.app.fragment.BaseFragment;

public class UITransition {

	public static enum Type {
		REPLACE,
		PUSH,
		POP
	}

	private final Class<? extends BaseFragment> fragmentClassFrom;
	private final Class<? extends BaseFragment> fragmentClassTo;
	private final Type type;
	private final int eventId;

	public UITransition(
			final Class<? extends BaseFragment> fragmentFrom,
			final int eventId,
			final Class<? extends BaseFragment> fragmentTo) {
		this(fragmentFrom, eventId, fragmentTo, Type.REPLACE);
	}

	public UITransition(
			final Class<? extends BaseFragment> fragmentFrom, 
			final int eventId,
			final Class<? extends BaseFragment> fragmentTo,
			final Type type) {
		// Only POP may leave out the destination, because it returns to the fragment kept on the
		// manager's stack instead of creating a new one.
		if (fragmentFrom == null || (fragmentTo == null && type != Type.POP)) {
			throw new IllegalArgumentException("null");
		}
		this.fragmentClassFrom = fragmentFrom;
		this.fragmentClassTo = fragmentTo;
		this.type = type;
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	public Class<? extends BaseFragment> getFromFragment() {
		return fragmentClassFrom;
	}

	public Class<? extends BaseFragment> getToFragment() {
		return fragmentClassTo;
	}

	public Type getType() {
		return type;
	}
}
