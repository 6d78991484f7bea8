/*
 * Spreads a disease across land borders and closes those borders. Each call to infectWithDisease
 * visits every country whose land borders are open and rolls shouldTransmitDisease separately for
 * each land neighbour, raising infection in each neighbour the roll selects.
 * closeBordersWithDisease shuts a country's land borders and removes it from every other country's
 * land connection list. After that, spreading from it is skipped because its borders are closed,
 * and spreading into it stops because no list names it.
 */
package com.cyrator.infection.free.transmitter;

import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.event.NewsReports;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LandTransmitter extends Transmitter {
    //FIELDS
    public static final float BASIC_LAND_TRANSMISSION_INTERVAL = 0.5f;
    private static final float BASIC_LAND_TRANSMISSION_PROB = 1f;

    private NewsReports newsReports;
    private Collection<Country> countryList;

    //METHODS
    public LandTransmitter(Map<String, Country> countries, NewsReports newsReports) {
        super(countries, BASIC_LAND_TRANSMISSION_INTERVAL, BASIC_LAND_TRANSMISSION_PROB);

        this.newsReports = newsReports;
        countryList = countries.values();
    }

    /**
     * Spread the disease to the countries connected by land
     */
    public void infectWithDisease(Disease disease) {
        for (Country country : countries.values()) {
            if (country.areLandBordersOpen()) {
                List<String> connections = country.getLandConnections();
                // One roll per neighbour, so a country with three land neighbours can infect none,
                // some or all three of them in one call.
                for (int i = 0; i < connections.size(); i++) {
                    String connection = connections.get(i);

                    if (shouldTransmitDisease(disease, country)) {
                        findCountry(connection).incrementInfectedWithLayer();
                    }
                }
            }
        }
    }

    /**
     * Defines whether a country with "disease" should transmit the disease
     */
    boolean shoultTransmitDisease(Disease disease, Country country) {
        return super.shouldCloseBorder(country, disease) && country.areLandBordersOpen();
    }

    /**
     * Get the specific bonus of a disease for this kind of transmission
     */
    @Override
    float transmissionBonus(Disease disease) {
        // Land-specific override of the Transmitter hook: returns the disease's land bonus.
        return disease.landBonus();
    }

    @Override
    public void closeBordersWithDisease(Disease d) {
        for (Country c : countryList) {
            // Checking the open state first stops a country from being closed and reported twice.
            if (c.areLandBordersOpen() && shouldCloseBorder(c, d)) {
                c.setLandBordersOpen(false);
                removeCountryAsLandConnection(c);
                newsReports.closeLand(c);
            }
        }
    }

    private void removeCountryAsLandConnection(Country c) {

        for (Country currentCountry : countryList) {

            if (currentCountry.getLandConnections().contains(c.getName())) {
                // Only lists that contain the name are changed; the closed country's own list
                // stays as it is.
                currentCountry.removeLandConnection(c.getName());
            }
        }
    }
}
