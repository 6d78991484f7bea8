/*
 * Holds one collectable bubble's kind, country, payout and timer. setBubble arms it, update ages
 * it by the frame time, and isAlive reports whether it can still be shown and tapped, until it is
 * popped or its lifespan runs out. getTextureInfo picks the sprite from the kind.
 */
package com.cyrator.infection.free.bubble;

import com.cyrator.infection.free.TextureInfo;
import com.cyrator.infection.free.TexturesInfoManager;
import com.cyrator.infection.free.country.Country;

/**
 * A DNA bubble over a country, which pays its points when the player pops it. Bubbles are pooled,
 * so setBubble starts each one afresh. Equality is identity, since bubbles are map keys.
 */
public class Bubble {

	public static final int RANDOM_BUBBLE_DNA_POINTS = 1;
	public static final int NEW_INFECTED_COUNTRY_DNA_POINTS = 2;
	public static final int CURE_BUBBLE_DNA_POINTS = 2;

	/**
	 * Lifespan in milliseconds of every kind of bubble.
	 */
	public static final long NEW_INFECTED_BUBBLE_LIFE_DURATION = 6000;

	public enum BubbleType {
		RANDOM,
		NEW_INFECTED_COUNTRY,
		CURE
	}

	private BubbleType type;
	private Country country;
	private int points;
	private long lifeSpan;
	private long age;
	private boolean popped;

	public void setBubble(BubbleType type, Country country, int points, long lifeSpan) {
		this.type = type;
		this.country = country;
		this.points = points;
		this.lifeSpan = lifeSpan;
		this.age = 0;
		this.popped = false;
	}

	/**
	 * Adds the frame's elapsed milliseconds; nothing caps age, so it keeps growing after the
	 * bubble has expired.
	 */
	public void update(long dtMilli) {
		age += dtMilli;
	}

	public void popBubble() {
		popped = true;
	}

	public boolean isAlive() {
		// Expires when age reaches lifeSpan: with a 6000 ms lifespan and three 2000 ms updates,
		// age is 6000 and the bubble is gone.
		return !popped && age < lifeSpan;
	}

	public TextureInfo getTextureInfo() {
		String key;
		switch (type) {
			case NEW_INFECTED_COUNTRY:
				key = TexturesInfoManager.collectInfectKey;
				break;
			case CURE:
				key = TexturesInfoManager.collectCureKey;
				break;
			// RANDOM bubbles take the plain DNA sprite.
			default:
				key = TexturesInfoManager.collectDnaKey;
				break;
		}
		return TexturesInfoManager.getInstance().getTextureInfo(key);
	}

	public BubbleType getType() {
		return type;
	}

	public Country getCountry() {
		return country;
	}

	public int getPoints() {
		return points;
	}
}
