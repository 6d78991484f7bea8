/*
 * Screen fragment for a single country, built from the country_info layout. All view setup is done
 * by the CountryInfoFragmentBehavior it attaches in its constructor, which reads the country name
 * from the argument stored under COUNTRY_KEY.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class CountryInfoFragment extends BaseFragment {

    public static final String COUNTRY_KEY = "Country_Key";

    @Override
    protected void logError(Throwable t) {
        Log.e("GraphicsFragment", "Error", t);
    }

    public CountryInfoFragment() {
        addFragmentBehavior(new CountryInfoFragmentBehavior());
    }

    @Override
    public View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.country_info, null);
    }

}
