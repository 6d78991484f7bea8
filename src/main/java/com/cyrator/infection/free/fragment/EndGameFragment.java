/*
 * Fragment for the end-game screen; its constructor attaches an EndGameFragmentBehavior that does
 * the work, setupLayout inflates R.layout.endgame with no parent, and COUNTRY_KEY is a public
 * string constant for other classes.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class EndGameFragment extends BaseFragment {

	public static final String COUNTRY_KEY = "Country_Key";
	
	@Override
	protected void logError(Throwable t) {
		Log.e("GraphicsFragment", "Error", t);
	}

	public EndGameFragment() {
		addFragmentBehavior(new EndGameFragmentBehavior());
	}
	
	@Override
	public View setupLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.endgame, null);
	}

}
