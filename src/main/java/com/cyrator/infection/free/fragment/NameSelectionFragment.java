/*
 * Fragment for the disease naming screen, which inflates the name layout and delegates view setup
 * and music handling to NameSelectionFragmentBehavior.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class NameSelectionFragment extends BaseFragment {

    /**
     * The behavior is added in the constructor so it is attached before any view or lifecycle
     * callback runs.
     */
    public NameSelectionFragment() {
        // add the fragment's generic behavior implementation
        addFragmentBehavior(new NameSelectionFragmentBehavior());
    }

    /**
     * Inflated without a parent; the base fragment attaches the returned view.
     */
    @Override
    public View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate your layout here
        return inflater.inflate(R.layout.name, null);
    }

    @Override
    protected void logError(Throwable t) {
        Log.e("GraphicsFragment", "Error", t);
    }

}
