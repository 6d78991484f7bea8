/*
 * Backs a display-only list of countries. The constructor orders the list once with the comparator
 * below: highest share of healthy people first, then highest infected share, then name. The list
 * reuses rows, which are CountryItemView instances. Each row carries a Tag that remembers which
 * country and item count it last showed, so getView re-binds a row only when either of these
 * changes. Countries are keyed by name: add replaces an entry that has the same name, and getData
 * and remove(String) find entries by name with a linear scan.
 */
package com.cyrator.infection.free.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.view.CountryItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CountryAdapter extends ArrayAdapter<Country> {
	/**
	 * Healthy means population minus dead and infected. For example, 1000 people with 100 dead and
	 * 200 infected gives a healthy share of 0.7, which sorts ahead of a country at 0.5 because
	 * compare returns -1. With zero population the ratios are NaN, so every comparison is false
	 * and the order falls through to the name.
	 */
	private Comparator<Country> comparator = new Comparator<Country>() {
		@Override
		public int compare( Country lhs, Country rhs ) {
			long leftHealthy = lhs.getPopulation() - (lhs.getDead()+lhs.getInfected());
			float leftProportion = (float)leftHealthy / (float)lhs.getPopulation();

			long rightHealthy = rhs.getPopulation() - (rhs.getDead()+rhs.getInfected());
			float rightProportion = (float)rightHealthy / (float)rhs.getPopulation();
			
			float leftInfProportion = (float)lhs.getInfected() / (float)lhs.getPopulation();
			float rightInfProportion = (float)rhs.getInfected() / (float)rhs.getPopulation();
			
			int ret;
			if( leftProportion > rightProportion )
				ret = -1;
			else if( rightProportion > leftProportion )
				ret = 1;
			else {
				if (leftInfProportion > rightInfProportion)
					ret = -1;
				else if (rightInfProportion > leftInfProportion)
					ret = 1;
				else
					ret = lhs.getName().compareTo( rhs.getName() );
			}
			return ret;
		}
	};
	
	/**
	 * The list is sorted once here; later add and remove calls do not re-sort it. The countries
	 * are copied into a list of the adapter's own, which add and remove can change.
	 */
	public CountryAdapter( Context context, int textViewResourceId, Country[] objects ) {
		super(context, textViewResourceId, new ArrayList<Country>(Arrays.asList(objects)));
		sort(comparator);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryItemView currentView = (CountryItemView) convertView;
		Country country = getItem(position);
		
		// A new view gets a Tag with an empty name and a count of -1, so its first pass always
		// binds.
		if (currentView == null) {
			currentView = new CountryItemView(getContext());
			currentView.setTag(new Tag());
		}
		
		Tag tag = (Tag)currentView.getTag();
		// Re-binds when the row now shows a different country or the list size has changed; a
		// reused view showing the same name at the same count keeps its old contents.
		if (!tag.countryName.equals(country.getName()) || tag.lastCount != getCount()) {
			currentView.updateView(getContext(), country);
			tag.countryName = country.getName();
			tag.lastCount = getCount();
			currentView.setTag(tag);
		} 
			
		return currentView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public Country getData(String name) {
		Country country = null;
		// Scans from the end, so the match at the highest position is returned; returns null when
		// no name matches.
		for (int i = getCount()-1; i >= 0; --i ) {
			country = getItem(i);
			if (country.getName().equals(name)) {
				break;
			}
			country = null;
		}
		return country;
	}
	
	@Override
	public void add(Country object) {
		// A country with the same name is removed first, then the new one is appended at the end
		// without re-sorting.
		Country country = getData(object.getName());
		if (country == null) {
			super.add(object);
		} else {
			this.remove(country);
			super.add(object);
		}
	}

	public void remove(String name) {
		// A null or unknown name is ignored.
		if (name != null) {
			Country country = getData(name);
			if (country != null) {
				super.remove(country);
			}
		}
	}
	
	public void sort() {
	}
	
	private class Tag {
		public String countryName = "";
		public int lastCount = -1;
	}
}
