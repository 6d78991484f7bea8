/*
 * Launches plane flights between countries with airports and handles their arrival. Each call to
 * addAirplanesWithDisease starts at most one normal or infected plane from each alive, open
 * airport country that has none in flight, and then may start cure planes. Regular flights are
 * tracked in currentPlanes and cure flights in currentCurePlanes, both keyed by origin. The shared
 * listener clears these registers when the renderer reports an arrival: an infected arrival raises
 * infection at the destination, and a cure arrival adds cure aid there. closeBordersWithDisease
 * shuts airports and removes the closed country from every air connection list.
 */
package com.cyrator.infection.free.transmitter;

import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.bubble.Bubble;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.event.NewsReports;
import com.cyrator.infection.free.sounds.SoundManager;
import com.cyrator.infection.free.transmitter.Airplane.AirplaneListener;
import com.cyrator.infection.free.transmitter.Airplane.AirplaneType;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirplaneCreator extends Transmitter {

    //FIELDS
    public static final float BASIC_PLANE_TRANSMISSION_INTERVAL = 0.5f;
    private static final float BASIC_PLANE_TRANSMISSION_PROB = 1f;
    private static final float CURE_PLANE_PROBABILITY = 0.01f;

    /**
     * Chance per launch of playing the plane sound: with 0.0005, about one launch in two thousand
     * is heard.
     */
    private float RANDOM_SOUND_PROBABILITY = 0.0005f;

    private GameRenderer renderer;
    /**
     * Filled once in the constructor with the countries that report an airport; the listener
     * resolves country names through it.
     */
    private Map<String, Country> airportCountries = new HashMap<String, Country>();
    private String[] airportKeys;
    private Collection<Country> countryList;
    private NewsReports newsReports;

    //TRANSMISSION REGISTERS
    private Map<Country, String> currentPlanes = new HashMap<Country, String>();
    private Map<Country, String> currentCurePlanes = new HashMap<>();

    private float curePlaneProbabilityPenalty = 1f;

    //CONSTRUCTOR

    /**
     * Airplane creator is the object which creates the airplanes to be rendered and moved. Knowing which ones will be new planes,
     * which ones will be infected and which ones have arrived
     */
    public AirplaneCreator(GameRenderer renderer, Map<String, Country> countries, NewsReports newsReports) {

        super(countries, BASIC_PLANE_TRANSMISSION_INTERVAL, BASIC_PLANE_TRANSMISSION_PROB);
        this.renderer = renderer;
        this.newsReports = newsReports;

        String[] countryKeys = countries.keySet().toArray(new String[countries.size()]);

        for (int i = 0; i < countryKeys.length; i++) {
            if (countries.get(countryKeys[i]).hasAirport()) {
                airportCountries.put(countryKeys[i], countries.get(countryKeys[i]));

            }
        }

        // The key snapshot is taken once. Countries whose airports close later stay in it and are
        // skipped by the checks in addAirplanesWithDisease.
        airportKeys = airportCountries.keySet().toArray(new String[airportCountries.size()]);
        countryList = countries.values();

    }

    //METHODS

    /**
     * add plane tracks to be drawn to the screen
     */
    public void addAirplanesWithDisease(Disease disease) {
        for (int i = 0; i < airportKeys.length; i++) {
            Country currentCountry = airportCountries.get(airportKeys[i]);
            if (currentCountry.isAlive()) {
                if (currentCountry.areAirportsOpen()) {

                    // AIRPLANE INFECTIONS
                    if (!currentPlanes.containsKey(currentCountry)) {

                        // Decide wether or not it is infected
                        boolean hasDisease = shouldTransmitDisease(disease, currentCountry);
                        AirplaneType type = hasDisease ? AirplaneType.INFECTED : AirplaneType.NORMAL;

                        // Choose random destination
                        List<String> connections = currentCountry.getAirConnections();
                        // A country with no air connections left launches nothing and is not
                        // registered.
                        if (connections.size() > 0) {
                            String destName = connections.get(RandomUtils.randomNaturalUpTo(connections.size()));
                            Country dest = airportCountries.get(destName);
                            // The origin is registered as busy at launch; only the listener
                            // removes it.
                            currentPlanes.put(currentCountry, "");  // we don't check this plane's destination so we put empty string
                            if (RANDOM_SOUND_PROBABILITY >= RandomUtils.getRandom01()) {
                                SoundManager.getInstance().playAirplaneSound();
                            }
                            renderer.addAirplane(type, currentCountry.getName(), dest.getName(), listener);
                        }
                    }
                }
            }
        }
        // Cure planes are considered on every call, after the regular planes, whether or not any
        // regular plane launched.
        addFinancialAidDestinationFrom();
    }

    public List<Country> financialAidCandidatesFrom(Country country) {
        List<Country> ret = new ArrayList<Country>();
        // A neighbour qualifies only if it is strictly poorer, alive and has open airports, so
        // equal wealth gives no candidate.
        if (country.areAirportsOpen() && country.isAlive()) {
            for (String conn : country.getAirConnections()) {
                Country neighbor = countries.get(conn);
                if ((country.getWealth() > neighbor.getWealth()) && (neighbor.isAlive() && neighbor.areAirportsOpen())) {
                    ret.add(neighbor);
                }
            }
        }
        return ret;
    }

    public boolean shouldDeployCurePlaneFrom(Country c) {
        // The && chain short-circuits, so the random draw is made only for open, alive countries
        // with no cure plane in flight.
        return (c.areAirportsOpen() &&
                !currentCurePlanes.containsKey(c) &&
                c.isAlive() &&
                RandomUtils.getRandom01() < curePlaneProbability() &&
                c.cureResearched() > 0
        );
    }

    /**
     * Probability of deploying a cure plane, scaled by the current penalty
     */
    public float curePlaneProbability() {
        // With the penalty at 1 this is 0.01, a 1% chance per country per call.
        return curePlaneProbabilityPenalty * CURE_PLANE_PROBABILITY;
    }

    /**
     * Returns null when no cure plane should be deployed or no neighbour qualifies.
     */
    public Country randomCureAidDestinationFrom(Country country) {
        Country destination = null;
        if (shouldDeployCurePlaneFrom(country)) {
            List<Country> candidates = financialAidCandidatesFrom(country);
            if (candidates.size() > 0) {
                destination = candidates.get(RandomUtils.randomNaturalUpTo(candidates.size()));
            }
        }
        return destination;
    }

    public void addFinancialAidDestinationFrom() {
        for (Country country : countries.values()) {
            if (country.hasAirport()) {
                Country dest = randomCureAidDestinationFrom(country);
                if (dest != null) {
                    // Registering the origin makes shouldDeployCurePlaneFrom refuse a second cure
                    // plane from it until this one arrives.
                    currentCurePlanes.put(country, dest.getName());
                    renderer.addAirplane(AirplaneType.CURE, country.getName(), dest.getName(), listener);
                }
            }
        }
    }

    /**
     * Shared by every plane this class launches; removing the origin from its register is what
     * allows the next launch from that country.
     */
    private AirplaneListener listener = new AirplaneListener() {

        @Override
        public void onAirplaneArrived(Airplane airplane) {

            Country originCountry = airportCountries.get(airplane.getCountryOriginName());
            Country destCountry = airportCountries.get(airplane.getCountryDestinationName());

            switch (airplane.getType()) {
                case NORMAL:
                    currentPlanes.remove(originCountry);
                    break;
                case INFECTED:
                    // Infection applies only on arrival, and the listener does not check whether
                    // the destination's airports closed during the flight.
                    destCountry.incrementInfectedWithLayer();
                    currentPlanes.remove(originCountry);
                    break;
                case CURE:
                    SoundManager.getInstance().playCureAidProvidedSound();
                    // The bubble's country comes from the full country map, while destCountry
                    // comes from airportCountries; both are looked up by the destination name.
                    renderer.addBubble(Bubble.BubbleType.CURE, countries.get(airplane.getCountryDestinationName()), Bubble.CURE_BUBBLE_DNA_POINTS, Bubble.NEW_INFECTED_BUBBLE_LIFE_DURATION);
                    destCountry.addCureAid();
                    currentCurePlanes.remove(originCountry);
                    break;
            }
        }
    };

    /**
     * Defines whether an airplane of country "country" with "disease" should transmit the disease
     */
    boolean shoultTransmitDisease(Disease disease, Country country) {
        return super.shouldCloseBorder(country, disease) && country.areAirportsOpen();
    }

    /**
     * Get the specific bonus of a disease for this kind of transmission
     */
    @Override
    public float transmissionBonus(Disease disease) {
        // Plane-specific override of the Transmitter hook: returns the disease's plane bonus.
        return disease.planeBonus();
    }

    @Override
    public void closeBordersWithDisease(Disease d) {
        for (Country c : countryList) {
            // Checking areAirportsOpen first means each country is closed, reported and sent to
            // the renderer at most once.
            if (c.areAirportsOpen() && shouldCloseBorder(c, d)) {
                c.setAirportsOpen(false);
                // Removing the name from other countries' connections stops new flights toward it;
                // planes already flying still land through the listener.
                removeCountryAsAirportDestination(c);
                newsReports.closeAirport(c);
                renderer.closeAirport(c.getName());
            }
        }
    }

    private void removeCountryAsAirportDestination(Country c) {

        for (Country currentCountry : countryList) {

            if (currentCountry.getAirConnections().contains(c.getName())) {
                currentCountry.removeAirportDestination(c.getName());
            }
        }
    }
}
