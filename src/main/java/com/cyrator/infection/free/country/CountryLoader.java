/*
 * Builds the country map once from a raw JSON resource and precomputes every sea route as 101
 * points spaced evenly by distance along a cubic Bezier curve. The constructor works in two
 * passes. The first creates each country with its locations and connection names. The second, once
 * every country exists, turns each water connection into a path from the source port to the target
 * port. Path coordinates are normalized by dividing by the map height, with the origin at the map
 * centre and y pointing up. init must run before getInstance, and getCountries hands the shared
 * map to the other classes.
 */
package com.cyrator.infection.free.country;

import android.content.Context;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.TextureInfo;
import com.cyrator.infection.free.utils.BezierCurve;
import com.cyrator.infection.free.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.eldatec.framework.math.Vector2D;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads all the countries from the JSON description and puts them into
 * a Map. Also precalculates all the cacheable data related to the non changing countries
 * properties, such as water path between countries.
 *
 */
public class CountryLoader {

	private static CountryLoader instance = null;

	private Map<String, Country> countries;

	private Gson gsonObject;

	private static final int SHIP_PATH_STEP = 100; // in decimal percentage (0..100)

	/**
	 * Taken from the first country's texture that is loaded, then used as the scale for every
	 * country's coordinates.
	 */
	Vector2D spriteSourceSize;

	Map<String, TextureInfo> texturesInfo;


	/**
	 * Both are scratch arrays of 101 entries shared by all getShipPath calls.
	 * bezierTotalLengthPoints holds the cumulative arc length at each sampled parameter,
	 * normalized to 0..1, while tFromPercentage only supplies its length.
	 */
	float[] tFromPercentage;
	float[] bezierTotalLengthPoints;

	private static final Vector2D zeroVector = new Vector2D();


	private CountryLoader(Context context, Map<String, TextureInfo> texturesInfo) {

		tFromPercentage = new float[101];
		bezierTotalLengthPoints = new float[101];
		this.countries = new HashMap<String, Country>();
		this.texturesInfo = texturesInfo;

		// These four vectors are reused for every connection, with their values overwritten before
		// each path is built.
		Vector2D startPoint = new Vector2D();
		Vector2D controlPoint1 = new Vector2D();
		Vector2D controlPoint2 = new Vector2D();
		Vector2D endPoint = new Vector2D();



		gsonObject = new Gson();

		// The TypeToken keeps the generic type, so Gson parses the top-level object as a map from
		// country name to its raw JSON object.
		Type collectionType = new TypeToken<Map<String, JsonObject>>(){}.getType();
		String countriesInfoString = FileUtils.getFileContentFromRawResource(context, R.raw.countries);
		Map<String, JsonObject> countriesInfo = gsonObject.fromJson(countriesInfoString, collectionType);


		// First we create the countries without water connections
		for (String countryName : countriesInfo.keySet()) {

			generateCountryFromJsonObject(countriesInfo.get(countryName), countryName, texturesInfo);
		}

		// Now we create all the water paths between countries
		for (String countryName : countriesInfo.keySet()) {

			Country currentCountry = countries.get(countryName);
			List<String> countryConnections = currentCountry.getWaterConnections();

			if (countryConnections.size() > 0) {

				TextureInfo countryTexture = currentCountry.getTextureInfo();
				Vector2D spriteSourceOrigin = countryTexture.getSpriteSourceOrigin();
				Vector2D frameSize = countryTexture.getFrameSize();

				startPoint.set(spriteSourceOrigin);
				translateCoordinates(startPoint, frameSize, currentCountry.getPortLocation());

				Map<String, Vector2D[]> waterPath = new HashMap<String, Vector2D[]>();

				for (String countryConnectionName : countryConnections) {

					// Every water connection name must be a key of the JSON map, or this lookup
					// gives null and the next line throws.
					Country countryConnection = countries.get(countryConnectionName);

					TextureInfo countryConnectionTexture = countryConnection.getTextureInfo();
					spriteSourceOrigin = countryConnectionTexture.getSpriteSourceOrigin();
					frameSize = countryConnectionTexture.getFrameSize();


					endPoint.set(spriteSourceOrigin);
					translateCoordinates(endPoint, frameSize, countryConnection.getPortLocation());


					int[][] controlPoints = currentCountry.getWaterConnectionControlPoint(countryConnectionName);

					// Translate control points from pixels to float coordinates
					controlPoint1.x = (controlPoints[0][0]*2 - spriteSourceSize.x/2) / spriteSourceSize.y;
					controlPoint1.y = -(spriteSourceSize.y/2 - controlPoints[0][1]*2) / spriteSourceSize.y;

					controlPoint2.x = (controlPoints[1][0]*2 - spriteSourceSize.x/2) / spriteSourceSize.y;
					controlPoint2.y = -(spriteSourceSize.y/2 - controlPoints[1][1]*2) / spriteSourceSize.y;

					Vector2D[] path = getShipPath(startPoint, controlPoint1, controlPoint2, endPoint);

					waterPath.put(countryConnectionName, path);
				}

				currentCountry.setWaterPath(waterPath);

			}
		}

	}


	/**
	 * Rewrites coordinate in place. The input is the sprite's top-left origin in map pixels with y
	 * pointing down. countryPosition is the frame's bottom-left corner in normalized units with y
	 * pointing up. The offset then moves to the frame centre plus the port offset, whose y also
	 * counts upward.
	 */
	private void translateCoordinates(Vector2D coordinate, Vector2D frameSize,
			Vector2D portLocation) {

		Vector2D countryPosition = new Vector2D ((coordinate.x - spriteSourceSize.x/2) / spriteSourceSize.y,
				(spriteSourceSize.y/2 - coordinate.y - frameSize.y) / spriteSourceSize.y);

		Vector2D offset = new Vector2D ((frameSize.x/2 + portLocation.x) / spriteSourceSize.y,
				(frameSize.y/2 + portLocation.y) / spriteSourceSize.y);


		coordinate.set(countryPosition.x + offset.x, countryPosition.y + offset.y);

	}


	/**
	 * sprite, selectionColor, pop, wealth, moist, temp, rural and info are required, and a missing
	 * key throws on get(...).getAs. airport, port, landConn, airConn and waterConn are optional.
	 * The sprite name is lowercased to match the keys of the texture map.
	 */
	private void generateCountryFromJsonObject(JsonObject countryInfo, String countryName, Map<String, TextureInfo> existingCountriesTextureInfo) {

		String spriteName = countryInfo.get("sprite").getAsString().toLowerCase();
		TextureInfo textureInfo = existingCountriesTextureInfo.get(spriteName);

		if (spriteSourceSize == null)
			spriteSourceSize = textureInfo.getSpriteSourceSize();

		Country newCountry = new Country(countryName, spriteName, countryInfo.get("selectionColor").getAsInt(), countryInfo.get("pop").getAsInt(),
				countryInfo.get("wealth").getAsFloat(), countryInfo.get("moist").getAsFloat(), countryInfo.get("temp").getAsFloat(),
				countryInfo.get("rural").getAsBoolean(), countryInfo.get("info").getAsString(), textureInfo);

		// Sets up the connexions

		// Port and airport points are stored in scale 2 (float * 2 = int pixels)
		JsonElement airportLocationObject = countryInfo.get("airport");
		if (airportLocationObject != null) {
			// The JSON holds half-scale values, so the factor 2 turns them into pixels.
			Vector2D airportLocation = getCoordinatesFromJsonArray(airportLocationObject.getAsJsonArray(), 2f);
			newCountry.setAirportLocation(airportLocation);
		}

		JsonElement portLocationObject = countryInfo.get("port");
		if (portLocationObject != null) {
			Vector2D portLocation = getCoordinatesFromJsonArray(portLocationObject.getAsJsonArray(), 2f);
			newCountry.setPortLocation(portLocation);
		}

		JsonElement landConnectionsElement = countryInfo.get("landConn");
		if (landConnectionsElement != null) {
			List<String> landConnections = getStraightConnectionsFromJsonArray(landConnectionsElement.getAsJsonArray());
			newCountry.setLandConnections(landConnections);
		}

		JsonElement airConnectionsElement = countryInfo.get("airConn");
		if (airConnectionsElement != null) {
			List<String> airConnections = getStraightConnectionsFromJsonArray(airConnectionsElement.getAsJsonArray());
			newCountry.setAirConnections(airConnections);
		}


		// getAsJsonObject returns null when waterConn is absent.
		JsonObject waterConnectionsObject = countryInfo.getAsJsonObject("waterConn");
		if (waterConnectionsObject != null) {

			Set<Map.Entry<String, JsonElement>> waterConnectionsSet = waterConnectionsObject.entrySet();

			Map<String, int[][]> waterConnections = new HashMap<String, int[][]>();

			Type coordType = new TypeToken<Collection<Collection<Integer>>>(){}.getType();

			for (Map.Entry<String, JsonElement> entry : waterConnectionsSet) {
				// Each value must be two pairs, [[x1,y1],[x2,y2]], the curve's two control points.
				// Extra entries are ignored and fewer make get throw.
				List<List<Integer>> coordsAux = gsonObject.fromJson(entry.getValue(), coordType);

				int[][] coords = new int[2][];
				coords[0] = new int[2];
				coords[0][0] = coordsAux.get(0).get(0);
				coords[0][1] = coordsAux.get(0).get(1);

				coords[1] = new int[2];
				coords[1][0] = coordsAux.get(1).get(0);
				coords[1][1] = coordsAux.get(1).get(1);

				waterConnections.put(entry.getKey(), coords);
			}

			newCountry.setWaterConnections(waterConnections);
		}

		countries.put(countryName, newCountry);
	}

	List<String> getStraightConnectionsFromJsonArray(JsonArray connectionsArray) {

		List<String> connections = new LinkedList<String>();

		for (int i = 0; i<connectionsArray.size(); i++) {
			String connection = connectionsArray.get(i).getAsString();
			connections.add(connection);
		}

		return connections;
	}

	/**
	 * Reads only the first two elements, as x and y.
	 */
	private Vector2D getCoordinatesFromJsonArray(JsonArray array, float scaleFactor) {
		return new Vector2D(array.get(0).getAsFloat() * scaleFactor, array.get(1).getAsFloat() * scaleFactor);
	}

	/**
	 * Lazy initialization, different to others, that needs an init() call to inject the context.
	 * @param context The current context
	 * @param texturesInfo The texture information of the countries, by sprite name
	 */

	public static void init(Context context, Map<String, TextureInfo> texturesInfo) {
		// Only the first call builds the instance; later calls keep it whatever their arguments.
		if (instance == null) 
			instance = new CountryLoader(context, texturesInfo);

	}

	public static CountryLoader getInstance() {

		if (instance == null)
			throw new IllegalStateException("Call init() first!");

		return instance;
	}

	public Map<String, Country> getCountries() {

		return countries;
	}


	/**
	 * Reparametrizes the curve by arc length so that ships move at an even speed. The first loop
	 * samples t = i/100 and sums chord lengths, and the second normalizes the sums. A zero-length
	 * curve divides by zero here and gives NaN values.
	 */
	private Vector2D[] getShipPath(Vector2D startPoint, Vector2D controlPoint1,
			Vector2D controlPoint2, Vector2D endPoint) {

		Vector2D[] points = new Vector2D[101];

		BezierCurve bezier = new BezierCurve(startPoint, controlPoint1,
				controlPoint2, endPoint);

		float totalLength = 0;
		Vector2D currentPoint = startPoint;
		Vector2D prevPoint = zeroVector;

		int i = 0;
		float ds = 1f / (bezierTotalLengthPoints.length -1);

		for(i=0; i<bezierTotalLengthPoints.length; i++) {
			prevPoint = currentPoint;
			currentPoint = bezier.getPosition(i*ds);
			totalLength += (float) Math.hypot(currentPoint.x-prevPoint.x, currentPoint.y-prevPoint.y);
			bezierTotalLengthPoints[i] = totalLength;
		}

		for(i=0; i<bezierTotalLengthPoints.length; i++)
			bezierTotalLengthPoints[i] = bezierTotalLengthPoints[i]/totalLength;


		// Using the length data we sample the path at evenly spaced distances
		for(i=0; i<tFromPercentage.length; i++) {
			// For target fraction d, the curve parameter is interpolated between neighbouring
			// samples. If the cumulative values are 0.48 at index 40 and 0.51 at index 41, then d
			// = 0.5 gives diff = 0.02/0.03 ≈ 0.667 and t ≈ 0.4067.
			float distance = i*ds;
			int closestIndex = getPointIndexBeforePosition(distance, bezierTotalLengthPoints);
			float diff = (distance - bezierTotalLengthPoints[closestIndex])/(bezierTotalLengthPoints[closestIndex+1] - bezierTotalLengthPoints[closestIndex]);

			// The last point is pinned to t = 1 so the path ends exactly at the target port.
			points[i] = bezier.getPosition(tFromPercentage.length-1 == i ? 1.0f : (closestIndex+diff)*ds);
		}

		return points;
	}




	/**
	 * Searches an ascending array for the last index whose value lies strictly below point. The
	 * step starts at half the length and halves down to 1, then stays at 1 while each move
	 * succeeds. For values i/100 and point 0.505, the search jumps to 50, rejects 75, 62, 56, 53
	 * and 51, and returns 50.
	 */
	private int getPointIndexBeforePosition(float point, float[] points) {

		int positions = points.length;
		int currentPosition = 0;
		boolean hasAdded;

		do {
			// Halve the step, never letting it drop below one position
			if (positions / 2 == 0)
				positions = 1;
			else
				positions /= 2;

			hasAdded = false;

			if (currentPosition + positions >= points.length)
				break;

			// A candidate equal to point does not move the search. The interpolation in
			// getShipPath then yields diff = 1 from the index before, which lands on the same
			// parameter.
			if (Math.abs(points[currentPosition] - point) > Math.abs(points[currentPosition + positions] - point)
					&& point - points[currentPosition + positions] > 0) {
				currentPosition += positions;
				hasAdded = true;
			}
		} while (hasAdded || positions > 1);

		if (currentPosition >= points.length)
			currentPosition = points.length-2;

		return currentPosition;
	}

}
