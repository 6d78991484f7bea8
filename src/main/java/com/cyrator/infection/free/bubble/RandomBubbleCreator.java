/*
 * Chooses, on a random roll, one currently infected country to host a bubble. The chance starts at
 * 0.133 and drops by 0.00056 each time the infected list is rebuilt, never going below 0.03. The
 * list is rebuilt only when the roll passes or when a caller asks for it directly.
 */
package com.cyrator.infection.free.bubble;

import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Controls the generation of random bubbles.
 *
 */
public class RandomBubbleCreator {

	private Map<String, Country> countries;
	String[] countryNames;
	List<Country> infectedCountries;

	private float probability;
	private static float INITIAL_RANDOM_BUBBLE_PROBABILITY = 0.133f;
	private static float RANDOM_BUBBLE_PROB_DECREMENT = 0.00056f;
	private static float MIN_RANDOM_BUBBLE_PROBABILITY = 0.03f;


	public RandomBubbleCreator(Map<String, Country> countries) {

		this.countries = countries;
		// The names are copied into an array once, so only the countries present at construction
		// are ever scanned.
		countryNames = countries.keySet().toArray(new String[countries.size()]);
		infectedCountries = new ArrayList<Country>();
		probability = INITIAL_RANDOM_BUBBLE_PROBABILITY;
	}

	public Country createRandomBubble() {

		Country bubbleCountry = null;
		// When the roll passes but no country is infected yet, null is returned just as for a
		// failed roll.
		if (RandomUtils.getRandom01() < probability) {

			List<Country> candidates = getInfectedCountryList();
			if (candidates.size() > 0)
				bubbleCountry = candidates.get(RandomUtils.randomNaturalUpTo(candidates.size()));
		}

		return bubbleCountry;
	}

	public List<Country> getInfectedCountryList() {

		Country currentCountry;
		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes under its holder.
		infectedCountries.clear();

		for (int i = 0; i < countryNames.length; i++) {

			currentCountry = countries.get(countryNames[i]);

			if (currentCountry.getInfected() > 0)
				infectedCountries.add(currentCountry);
		}
		// The probability of creating a random bubble becomes lower as the time passes
		probability = Math.max(probability - RANDOM_BUBBLE_PROB_DECREMENT, MIN_RANDOM_BUBBLE_PROBABILITY);
		
		// Starting from 0.133, the floor of 0.03 is reached after about 184 rebuilds (0.103 /
		// 0.00056).
		return infectedCountries;
	}


}
