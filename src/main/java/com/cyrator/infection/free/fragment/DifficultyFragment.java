/*
 * Screen fragment for the difficulty layout. Its view logic lives in the
 * DifficultyFragmentBehavior added in the constructor. It declares the same COUNTRY_KEY string as
 * CountryInfoFragment, though nothing in this class reads it.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class DifficultyFragment extends BaseFragment {

	public static final String COUNTRY_KEY = "Country_Key";
	
	@Override
	protected void logError(Throwable t) {
		Log.e("GraphicsFragment", "Error", t);		
	}

	public DifficultyFragment() {
		addFragmentBehavior(new DifficultyFragmentBehavior());
	}
	
	@Override
	public View setupLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root ignores the container, so the layout root's own layout
		// parameters are not resolved against a parent here.
		return inflater.inflate(R.layout.difficulty, null);
	}
	
}
