/*
 * Fragment for the infection summary screen, which inflates the infection_summary layout and
 * delegates all view wiring to InfectionSummaryFragmentBehavior.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class InfectionSummaryFragment extends BaseFragment {

    /**
     * The behavior is registered in the constructor so it is in place before the base fragment
     * creates its view.
     */
    public InfectionSummaryFragment() {
        // add the fragment's generic behavior implementation
        addFragmentBehavior(new InfectionSummaryFragmentBehavior());
    }

    /**
     * The layout is inflated with no parent, so its root is sized by whatever container the base
     * fragment places it in.
     */
    @Override
    public View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate your layout here
        return inflater.inflate(R.layout.infection_summary, null);
    }

    @Override
    protected void logError(Throwable t) {
        Log.e("GraphicsFragment", "Error", t);
    }
}
