/*
 * Screen fragment for the game: it inflates the game layout and attaches a GameFragmentBehavior in
 * its constructor, so the behavior is registered before the fragment is used.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class GameFragment extends BaseFragment {

	public GameFragment() {
		addFragmentBehavior(new GameFragmentBehavior());
	}

	@Override
	public View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game, null);
	}
}
