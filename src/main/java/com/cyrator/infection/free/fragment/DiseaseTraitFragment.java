/*
 * Fragment for the disease trait screen; its constructor attaches a DiseaseTraitFragmentBehavior
 * that does the screen's work, and setupLayout only inflates R.layout.disease.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class DiseaseTraitFragment extends BaseFragment {

	@Override
	protected void logError(Throwable t) {
		Log.e("GraphicsFragment", "Error", t);
	}
	
	public DiseaseTraitFragment(){
		addFragmentBehavior(new DiseaseTraitFragmentBehavior());
	}
	
	@Override
	public View setupLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null root, so the container is not used as the parent here.
		return inflater.inflate(R.layout.disease, null);
	}	
}
