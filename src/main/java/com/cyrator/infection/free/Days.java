/*
 * Simulates a game calendar: it starts at the current time, each incrementDay moves it one day
 * ahead and counts it, and reset restarts from now at zero.
 */
package com.cyrator.infection.free;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Days {

	//Elapsed Time
	private static Calendar cal;
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	private static long MILLISEC_ONE_DAY = 86400000;
	private int elapsedDays = 0;
	SimpleDateFormat format;

	public Days()
	{

		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		format = new SimpleDateFormat("yyyy-MM-dd");

	}

	public void incrementDay()
	{
		cal.setTimeInMillis(cal.getTimeInMillis() + MILLISEC_ONE_DAY);
		elapsedDays++;
	}

	public int getElapsedDays()
	{
		return elapsedDays;
	}
	
	public String getDate()
	{
		return format.format(cal.getTime());
	}
	
	public void reset()
	{
		elapsedDays = 0;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
	}
}
