/*
 * Gives the land, sea and air transmitters shared dice rolls: shouldTransmitDisease weighs a
 * country's infected share by the transmitter's probability and the subclass's disease bonus, and
 * shouldCloseBorder turns the country's concern into a chance of closing. Subclasses supply the
 * bonus and the closing itself.
 */
package com.cyrator.infection.free.transmitter;

import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.Map;

/**
 * Base of the land, sea and air transmitters: the rolls that decide whether a country passes the
 * disease on and whether it closes a border.
 */
public abstract class Transmitter {

	public enum TransmitterType {
		AIRPORT,
		PORT,
		LAND
	}

	/**
	 * Chance of a transmission per roll from a country whose infected share is at least
	 * 1 / SHARE_SCALE, at probability 1 and no bonus.
	 */
	private static final float TRANSMISSION_CHANCE = 0.1f;
	private static final float SHARE_SCALE = 100f;

	/**
	 * Below this concern no border closes; above it the chance per roll is the concern times
	 * BORDER_CLOSE_CHANCE.
	 */
	private static final float BORDER_CONCERN = 0.075f;
	private static final float BORDER_CLOSE_CHANCE = 0.05f;

	protected Map<String, Country> countries;

	/**
	 * Seconds between transmissions.
	 */
	protected float interval;

	protected float probability;

	public Transmitter(Map<String, Country> countries, float interval, float probability) {
		this.countries = countries;
		this.interval = interval;
		this.probability = probability;
	}

	public Country findCountry(String name) {
		return countries.get(name);
	}

	/**
	 * A country with no infected never transmits. Otherwise the chance grows with its infected
	 * share and with the probability plus this kind of transmission's bonus.
	 */
	public boolean shouldTransmitDisease(Disease disease, Country country) {
		if (country.getInfected() == 0)
			return false;
		// 100 times the infected share, capped at 1, so 1 % infected already counts fully: 5,000
		// infected of 1,000,000 give 0.5, and at probability 1 with no bonus the chance is 0.5 * 1
		// * 0.1 = 0.05 per roll.
		float share = Math.min(1f, SHARE_SCALE * country.getInfected() / country.getPopulation());
		return RandomUtils.getRandom01() < share * (probability + transmissionBonus(disease)) * TRANSMISSION_CHANCE;
	}

	public boolean shouldCloseBorder(Country country, Disease disease) {
		float concern = country.concernWithDisease(disease);
		// A concern of 0.2 passes the threshold and closes with chance 0.2 * 0.05 = 0.01 per roll.
		return concern > BORDER_CONCERN && RandomUtils.getRandom01() < concern * BORDER_CLOSE_CHANCE;
	}

	abstract float transmissionBonus(Disease disease);

	public abstract void closeBordersWithDisease(Disease disease);
}
