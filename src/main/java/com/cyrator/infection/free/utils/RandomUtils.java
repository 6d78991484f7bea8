/*
 * Wraps one static Random shared by all callers.
 */
package com.cyrator.infection.free.utils;

import java.util.Random;

/**
 * Shared random source for the simulation, sounds and news.
 */
public class RandomUtils {

	private static final Random random = new Random();

	/**
	 * @return a uniform value in [0, 1), so a probability of 1 always wins a {@code <} test
	 */
	public static float getRandom01() {
		return random.nextFloat();
	}

	/**
	 * @return a uniform index in [0, n - 1]
	 */
	public static int randomNaturalUpTo(int n) {
		// n must be positive; nextInt throws for 0 or less.
		return random.nextInt(n);
	}
}
