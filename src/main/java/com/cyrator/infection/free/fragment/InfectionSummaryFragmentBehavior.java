/*
 * Fills the infection summary screen with one list row per country known to the country loader and
 * wires the back button. The countries map is turned into an array by walking its key set, and
 * that array backs a CountryAdapter using the country_item_view row layout. The list is made
 * non-clickable and non-focusable with no dividers, so it only displays data. The back arrow
 * forwards to the activity's back handling.
 */
package com.cyrator.infection.free.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.adapter.CountryAdapter;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

import java.util.Arrays;
import java.util.Map;

public class InfectionSummaryFragmentBehavior extends FragmentBehavior {

    /**
     * Built anew every time the view is created, from the countries map as it is at that moment.
     */
    private CountryAdapter countryAdapter;

    @Override
    public void onPostCreateView(final BaseFragment fragment, View view) {
        final BaseFragment baseFragment = fragment;

        // get countries and accessing the map structure to fill the initial array structure to fill the adapter
        Map <String, Country> countriesMap = CountryLoader.getInstance().getCountries();
        // The rows follow the iteration order of the map's key set; with 3 countries the arrays
        // below hold 3 entries each.
        Object[] keysCountriesObject = countriesMap.keySet().toArray();
        // copyOf with String[].class gives a typed key array; this holds because the map's keys
        // are declared as String.
        String[] keysCountries = Arrays.copyOf(keysCountriesObject, countriesMap.size(), String[].class);

        Country[] countries = new Country[countriesMap.size()];
        for(int i = 0; i < countriesMap.size(); i++){
            countries[i] = countriesMap.get(keysCountries[i]);
        }
        // init and fill the list adapter
        countryAdapter = new CountryAdapter(fragment.getActivity(), R.layout.country_item_view, countries);


        Typeface lightTypefaceJosefin = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Light.ttf");
        // init elements and apply changes to it
        TextView summaryTxt = (TextView) view.findViewById(R.id.infection_summary_title_txt);
        summaryTxt.setTypeface(lightTypefaceJosefin);
        ImageView backBtn = (ImageView) view.findViewById(R.id.infection_summary_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has been detached, when getActivity()
                // returns null, so the back press is skipped then.
                if( baseFragment.getActivity() != null ) {
                    baseFragment.getActivity().onBackPressed();
                }
            }
        });
        // fill the list view
        ListView countryList = (ListView) view.findViewById(R.id.infection_summary_country_list_view);
        // Rows are for display only, so the list takes neither clicks nor focus and draws no
        // divider lines.
        countryList.setClickable(false);
        countryList.setFocusable(false);
        countryList.setDividerHeight(0);
        countryList.setAdapter(countryAdapter);
    }
}
