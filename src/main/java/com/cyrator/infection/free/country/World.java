/*
 * Sums population, infected and dead counts over the countries and compares summed research to the
 * disease's cure requirement. It keeps the map's values() view, so later changes to the map show
 * up in these totals.
 */
package com.cyrator.infection.free.country;

import com.cyrator.infection.free.disease.Disease;

import java.util.Collection;
import java.util.Map;

/**
 * Adapter to simplify the access to the set of countries in game.
 *
 */
public class World {

	private Collection<Country> countries;

	private Disease disease;


	public World(Map<String, Country> countries, Disease disease) {

		this.countries = countries.values();
		this.disease = disease;
	}


	public long getPopulation() {

		// Summing in a long lets the world total exceed the int range.
		long total = 0;

		for (Country c : countries)
			total += c.getPopulation();

		return total;
	}


	public long getInfected() {

		long total = 0;

		for (Country c : countries)
			total += c.getInfected();

		return total;
	}

	public long getDead() {

		long total = 0;

		for (Country c : countries)
			total += c.getDead();

		return total;
	}


	public float totalCureResearched() {

		long total = 0;

		for (Country c : countries)
			total += c.cureResearched();

		// The result is the summed research divided by the requirement. It is not capped, so it
		// can exceed 1.
		return total / disease.cureRequirement();
	}

	public int totalCureResearchedPercentage() {

		// The cast truncates: a ratio of 0.456 gives 45, and 1.25 gives 125, which is then capped
		// at 100.
		int curePercentage = (int) (totalCureResearched() * 100);

		if (curePercentage >= 100)
			curePercentage = 100;

		return curePercentage;
	}

}
