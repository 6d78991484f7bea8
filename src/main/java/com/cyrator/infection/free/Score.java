/*
 * Scores a finished game and rates the score in stars.
 */
package com.cyrator.infection.free;

public class Score {

	private static int MAX_SCORE = 630;
	
	public static int getScore(int curePercentage, int daysElapsed, int dnaSpent)
	{
		return (int)Math.max(0, dnaSpent - (daysElapsed / 10.0f) - curePercentage);
	}
	
	public static int getNumberOfStars(int score)
	{
		// A score of 315 gives 5 × √0.5 ≈ 3.54, cast to 3 stars; 630 or more gives 5.
		return (int)Math.min(5, 5 * Math.sqrt((float)score / MAX_SCORE));
	}
	
}
