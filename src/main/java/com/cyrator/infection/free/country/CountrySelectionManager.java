/*
 * Turns a touch into a country by reading a selection bitmap whose red channel encodes each
 * country's selection value. init decodes the bitmap once into a static field. tryToSelectCountry
 * scales the touch from the on-screen selection area to bitmap pixels, flipping y, reads the
 * pixel, and returns the first country whose value lies within one of the red component.
 * CountryLoader must be initialized before any selection.
 */
package com.cyrator.infection.free.country;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.cyrator.infection.free.R;
import com.eldatec.framework.math.Vector2D;

import java.util.Map;

/**
 * Manages the system of selection of countries by the user.
 *
 */
public class CountrySelectionManager {

	private static CountrySelectionManager instance = null;

	private static Bitmap countrySelectionBitmap = null;


	private CountrySelectionManager(Context context) {

		// Decoding configuration
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A full 8 bits per channel keeps red values exact. A 16-bit format would quantize red and
		// break the ±1 matching below.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;	// 32 bits ARGB Bitmap

		countrySelectionBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_infection_selection, options);
	}

	/**
	 * Lazy initialization, different to others, that needs an init() call to inject the context.
	 * @param context The current context
	 */
	public static void init(Context context) {
		if (instance == null) 
			instance = new CountrySelectionManager(context);
	}

	public static CountrySelectionManager getInstance() {

		if (instance == null)
			throw new IllegalStateException ("Call init() first!");

		return instance;
	}


	public Country tryToSelectCountry(float touchXPosition, float touchYPosition, Vector2D countrySelectionOrigin, Vector2D countrySelectionAreaDimensions) {

		Country selectedCountry = null;

		int bitmapWidth = countrySelectionBitmap.getWidth();
		int bitmapHeight = countrySelectionBitmap.getHeight();

		// Example: with origin (100,50), area (800,400) and a 1600x800 bitmap, a touch at
		// (500,250) gives x = 400/800·1600 = 800 and y = (400−200)/400·800 = 400. Touch y grows
		// upward and bitmap rows grow downward.
		int pixelXPosition = (int)((touchXPosition - countrySelectionOrigin.x) / countrySelectionAreaDimensions.x * bitmapWidth);
		int pixelYPosition = (int)((countrySelectionAreaDimensions.y - (touchYPosition - countrySelectionOrigin.y)) / countrySelectionAreaDimensions.y * bitmapHeight);

		// A touch outside the area gives coordinates that getPixel rejects with an exception. That
		// exception, or one from CountryLoader.getInstance, is caught and null is returned.
		try {
			int pixel = countrySelectionBitmap.getPixel(pixelXPosition, pixelYPosition);
			int colorValue = Color.red(pixel);
			// Red values r−1..r+1 match. When two countries' values are within 2 of each other,
			// the winner depends on the map's iteration order.
			int colorTolerance = 1; 
			Map<String, Country> countries = CountryLoader.getInstance().getCountries();
			Country country;

			for (String countryName : countries.keySet()) {

				country = countries.get(countryName);

				if (country.getSelectionColor()+colorTolerance >= colorValue && country.getSelectionColor()-colorTolerance <= colorValue) {
					selectedCountry = country;
					break;
				}
			}

		} catch (Exception e) {
			Log.e("Log", "Invalid selection:" + e.getStackTrace());
		}


		return selectedCountry;
	}


}
