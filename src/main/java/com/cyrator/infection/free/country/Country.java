/*
 * Models one map country as a daily step: stepSimulationWithDisease grows and kills the infected
 * and adds research points, while concern, budget and research penalty feed each other and decide
 * the status shown on screen. The world's lowest and highest infectivity must be set through the
 * two setters before each step, because a country's growth is ranked against them. Connections are
 * set once through the setters; during a game the transmitters remove names from the working
 * copies, and reset restores them from what was loaded.
 */
package com.cyrator.infection.free.country;

import com.cyrator.infection.free.TextureInfo;
import com.cyrator.infection.free.disease.Disease;
import com.eldatec.framework.math.Vector2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One country of the map: its fixed data from the countries file, its connections and the state
 * of the disease in it. Infected and dead are disjoint, and healthy is what remains of the
 * population. Equality is identity, since countries are map keys.
 */
public class Country {

	/**
	 * People an arriving infection adds.
	 */
	private static final int INFECTION_LAYER = 1;

	/**
	 * Daily growth of the infected per unit of infectivity, at the world's lowest infectivity.
	 */
	private static final float GROWTH = 3f;

	/**
	 * Share of the infected that die each day at lethality 1.
	 */
	private static final float DEATH_RATE = 0.1f;

	/**
	 * Concern raised by a fully infected population whose disease has no visibility.
	 */
	private static final float BASE_CONCERN = 0.1f;

	/**
	 * Cure points researched each day per unit of budget.
	 */
	private static final float RESEARCH_RATE = 10f;

	/**
	 * Points addCureAid adds in one go.
	 */
	private static final float CURE_AID_POINTS = 100f;

	/**
	 * At or below this research penalty the country is in anarchy, which happens once at most an
	 * eighth of the people live: 2 * 0.125 = 0.25.
	 */
	private static final float ANARCHY_PENALTY = 0.25f;

	/**
	 * Smallest budget, in thousands, at which the status shows research.
	 */
	private static final float RESEARCH_BUDGET = 0.1f;

	/**
	 * The text of each status is what the country info screen shows.
	 */
	public enum Status {
		HEALTHY("Healthy"),
		INFECTED("Infected"),
		RESEARCHING("Researching a cure"),
		ANARCHY("Anarchy"),
		DEAD("Dead");

		private String value;

		private Status(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String name;
	private int selectionColor;
	private long population;
	private float wealth;
	private float moist;
	private float temp;
	private boolean rural;
	private String info;
	private TextureInfo textureInfo;

	private Vector2D airportLocation;
	private Vector2D portLocation;

	/**
	 * The loaded connections. The transmitters remove names from the working lists below, and
	 * reset() copies these back.
	 */
	private List<String> loadedLandConnections = new ArrayList<String>();
	private List<String> loadedAirConnections = new ArrayList<String>();
	private Map<String, int[][]> waterControlPoints = new HashMap<String, int[][]>();
	private Map<String, Vector2D[]> waterPath = new HashMap<String, Vector2D[]>();

	private List<String> landConnections;
	private List<String> airConnections;
	private List<String> waterConnections;

	private boolean landBordersOpen;
	private boolean portsOpen;
	private boolean airportsOpen;

	private long infected;
	private long dead;
	/**
	 * Fractions of a person left over from earlier days, kept below one after each step.
	 */
	private double infectionCarry;
	private double deathCarry;
	private float cureResearched;
	/**
	 * Set when the first person here is infected, and kept until clearNewInfect.
	 */
	private boolean newInfect;

	/**
	 * Zero until set, which makes the infectivity range empty and ranks every country as the most
	 * infectious.
	 */
	private float currentMaxInfectivity;
	private float currentMinInfectivity;

	/**
	 * The sprite name is only used by the loader to find textureInfo.
	 */
	public Country(String name, String spriteName, int selectionColor, int population, float wealth,
			float moist, float temp, boolean rural, String info, TextureInfo textureInfo) {
		this.name = name;
		this.selectionColor = selectionColor;
		this.population = population;
		this.wealth = wealth;
		this.moist = moist;
		this.temp = temp;
		this.rural = rural;
		this.info = info;
		this.textureInfo = textureInfo;
		// The loaded connection lists are still empty here, so reset makes empty working lists;
		// the connection setters fill both later.
		reset();
	}

	/**
	 * Starts a new game: nobody infected or dead, no research, every border open and every
	 * connection back.
	 */
	public void reset() {
		infected = 0;
		dead = 0;
		infectionCarry = 0;
		deathCarry = 0;
		cureResearched = 0;
		newInfect = false;
		landBordersOpen = true;
		portsOpen = true;
		airportsOpen = true;
		// Copies, so removals during a game leave the loaded lists intact for the next game.
		landConnections = new ArrayList<String>(loadedLandConnections);
		airConnections = new ArrayList<String>(loadedAirConnections);
		// Rebuilt from the control point keys, since those hold every loaded sea destination.
		waterConnections = new ArrayList<String>(waterControlPoints.keySet());
	}

	public float infectivityWithDisease(Disease disease) {
		return disease.infectivityWithTemperature(temp, wealth, moist, rural);
	}

	/**
	 * One day: the infected grow and die, and the country researches the cure.
	 */
	public void stepSimulationWithDisease(Disease disease) {
		if (infected > 0) {
			float infectivity = infectivityWithDisease(disease);
			float range = currentMaxInfectivity - currentMinInfectivity;
			// 0 for the world's least infectious country, 1 for the most; all equal counts as 1.
			float rank = range > 0 ? (infectivity - currentMinInfectivity) / range : 1f;
			long healthy = population - infected - dead;
			// The infected meet the living, so the last healthy people are reached too. Fractions
			// of a person carry over to the next day, so small outbreaks grow and die as well.
			infectionCarry += (double) infected * infectivity * (1 + rank) * GROWTH * healthy / (infected + healthy);
			deathCarry += (double) infected * disease.lethality() * DEATH_RATE;
			// Worked day: 100 infected, 9,900 healthy, infectivity 0.5, rank 0 and lethality 0.2
			// add 100 * 0.5 * 1 * 3 * 9900 / 10000 = 148.5 infections and 100 * 0.2 * 0.1 = 2
			// deaths; 148 people are infected and 0.5 carries over.
			long newInfected = Math.min(healthy, (long) infectionCarry);
			// Deaths come only from the people infected before today, and never more than there
			// are.
			long newDead = Math.min(infected, (long) deathCarry);
			infectionCarry -= (long) infectionCarry;
			deathCarry -= (long) deathCarry;
			// In the example this ends with 246 infected and 2 dead; the dead leave the infected
			// count, so infected and dead stay disjoint.
			infected += newInfected - newDead;
			dead += newDead;
		}
		// A positive cure rate penalty slows research, a negative one speeds it.
		cureResearched += allocatedBudgetWithDisease(disease) * RESEARCH_RATE * researchPenalty()
				* Math.max(0f, 1f - disease.cureRatePenalty());
	}

	/**
	 * @return 0..1, from the infected share weighted by visibility and the dead share
	 */
	public float concernWithDisease(Disease disease) {
		// Example: 1,000 people with 500 infected at visibility 0.1 and 100 dead give (500 * 0.2 +
		// 100) / 1000 = 0.2. The dead count in full, the infected only by their weight.
		return Math.min(1f, (infected * (BASE_CONCERN + disease.visibility()) + dead) / population);
	}

	/**
	 * @return the research budget in thousands, up to maxBudget
	 */
	public float allocatedBudgetWithDisease(Disease disease) {
		// With concern 0.5 and wealth 0 the budget is 0.5 * 5 = 2.5, which the daily step turns
		// into 2.5 * 10 = 25 cure points at full research penalty and no cure rate penalty.
		// Research runs even with no infected here, as long as the dead keep concern up.
		return concernWithDisease(disease) * maxBudget();
	}

	/**
	 * @return 0 for the poorest country up to 10 for the richest
	 */
	public float maxBudget() {
		// Linear in wealth, so the stated range holds for wealth from -1 to 1.
		return 5f * (wealth + 1f);
	}

	/**
	 * @return 1 while at least half the population lives, then falling to 0 as the rest dies
	 */
	public float researchPenalty() {
		// With 80 % of the people dead it is 2 * 0.2 = 0.4; it reaches 0 only when everyone has
		// died.
		return Math.min(1f, 2f * (population - dead) / population);
	}

	public float cureResearched() {
		return cureResearched;
	}

	/**
	 * A cure plane from a richer country has landed here.
	 */
	public void addCureAid() {
		cureResearched += CURE_AID_POINTS;
	}

	public Status countryStatusWithDisease(Disease disease) {
		// The checks run from worst to best, so a dead country never shows anarchy, and anarchy
		// hides research.
		if (!isAlive())
			return Status.DEAD;
		if (researchPenalty() <= ANARCHY_PENALTY)
			return Status.ANARCHY;
		// A country with enough concern shows research even with no infected of its own.
		if (allocatedBudgetWithDisease(disease) >= RESEARCH_BUDGET)
			return Status.RESEARCHING;
		return infected > 0 ? Status.INFECTED : Status.HEALTHY;
	}

	/**
	 * Seeds the disease here, or adds to it, as far as healthy people remain.
	 */
	public void incrementInfectedWithLayer() {
		// Adds at most INFECTION_LAYER, and nothing once no healthy people remain, so infected
		// never exceeds population minus dead.
		long added = Math.min(INFECTION_LAYER, population - infected - dead);
		// Only the step from none to some marks a new infection; adding to an outbreak does not.
		if (infected == 0 && added > 0)
			newInfect = true;
		infected += added;
	}

	public boolean isNewInfect() {
		return newInfect;
	}

	/**
	 * Clears the new infection mark.
	 */
	public void clearNewInfect() {
		newInfect = false;
	}

	public boolean isAlive() {
		return dead < population;
	}

	public void setCurrentMaxInfectivity(float currentMaxInfectivity) {
		this.currentMaxInfectivity = currentMaxInfectivity;
	}

	public void setCurrentMinInfectivity(float currentMinInfectivity) {
		this.currentMinInfectivity = currentMinInfectivity;
	}

	public String getName() {
		return name;
	}

	public int getSelectionColor() {
		return selectionColor;
	}

	public TextureInfo getTextureInfo() {
		return textureInfo;
	}

	public long getPopulation() {
		return population;
	}

	public long getInfected() {
		return infected;
	}

	public long getDead() {
		return dead;
	}

	public float getWealth() {
		return wealth;
	}

	public String getInfo() {
		return info;
	}

	public Vector2D getAirportLocation() {
		return airportLocation;
	}

	public void setAirportLocation(Vector2D airportLocation) {
		this.airportLocation = airportLocation;
	}

	public boolean hasAirport() {
		return airportLocation != null;
	}

	public Vector2D getPortLocation() {
		return portLocation;
	}

	public void setPortLocation(Vector2D portLocation) {
		this.portLocation = portLocation;
	}

	public boolean hasPort() {
		return portLocation != null;
	}

	public List<String> getLandConnections() {
		return landConnections;
	}

	public void setLandConnections(List<String> landConnections) {
		// The given list becomes the loaded one by reference, while the working list is a copy, so
		// removals never reach the loaded list.
		loadedLandConnections = landConnections;
		this.landConnections = new ArrayList<String>(landConnections);
	}

	public void removeLandConnection(String countryName) {
		landConnections.remove(countryName);
	}

	public List<String> getAirConnections() {
		return airConnections;
	}

	public void setAirConnections(List<String> airConnections) {
		loadedAirConnections = airConnections;
		this.airConnections = new ArrayList<String>(airConnections);
	}

	public void removeAirportDestination(String countryName) {
		airConnections.remove(countryName);
	}

	/**
	 * @return the names of the ports ships may sail to
	 */
	public List<String> getWaterConnections() {
		return waterConnections;
	}

	/**
	 * @param waterConnections destination name to its two Bezier control points
	 */
	public void setWaterConnections(Map<String, int[][]> waterConnections) {
		waterControlPoints = waterConnections;
		this.waterConnections = new ArrayList<String>(waterConnections.keySet());
	}

	public int[][] getWaterConnectionControlPoint(String destination) {
		// Null for a destination that has no control points.
		return waterControlPoints.get(destination);
	}

	public void removePortDestination(String countryName) {
		waterConnections.remove(countryName);
	}

	public void setWaterPath(Map<String, Vector2D[]> waterPath) {
		this.waterPath = waterPath;
	}

	public Vector2D[] getWaterConnectionPath(String destination) {
		return waterPath.get(destination);
	}

	public boolean areLandBordersOpen() {
		// A country loaded with no land neighbours reports its borders closed whatever its flag
		// says.
		return landBordersOpen && !loadedLandConnections.isEmpty();
	}

	public void setLandBordersOpen(boolean landBordersOpen) {
		this.landBordersOpen = landBordersOpen;
	}

	public boolean arePortsOpen() {
		// Without a port location the ports count as closed.
		return portsOpen && hasPort();
	}

	public void setPortsOpen(boolean portsOpen) {
		this.portsOpen = portsOpen;
	}

	public boolean areAirportsOpen() {
		return airportsOpen && hasAirport();
	}

	public void setAirportsOpen(boolean airportsOpen) {
		this.airportsOpen = airportsOpen;
	}
}
