package com.cyrator.infection.free.transmitter;

import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.event.NewsReports;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipTransmitter extends Transmitter {
    //FIELDS
    public static final float BASIC_SHIP_TRANSMISSION_INTERVAL = 0.5f;
    private static final float BASIC_SHIP_TRANSMISSION_PROB = 1f;

    private GameRenderer renderer;
    private Collection<Country> countryList;
    private NewsReports newsReports;
    /**
     * Only countries with a port at construction time can launch or receive ships.
     */
    private Map<String, Country> shipCountries = new HashMap<String, Country>();
    private String[] shipKeys;

    //TRANSMISSION REGISTERS
    private Map<Country, String> currentShip = new HashMap<Country, String>();

    //CONSTRUCTOR

    /**
     * Shipcreator is the object which creates the Ships to be rendered and moved. Knowing which ones will be new ships or
     * ones will be infected and which ones have arrived
     */
    public ShipTransmitter(GameRenderer renderer, Map<String, Country> countries, NewsReports newsReports) {
        super(countries, BASIC_SHIP_TRANSMISSION_INTERVAL, BASIC_SHIP_TRANSMISSION_PROB);
        this.renderer = renderer;
        this.newsReports = newsReports;

        String[] countryKeys = countries.keySet().toArray(new String[countries.size()]);

        for (int i = 0; i < countryKeys.length; i++) {
            if (countries.get(countryKeys[i]).hasPort()) {
                shipCountries.put(countryKeys[i], countries.get(countryKeys[i]));
            }
        }
        this.countryList = countries.values();
    }

    /**
     * Get the specific bonus of a disease for this kind of transmission
     */
    @Override
    float transmissionBonus(Disease disease) {
        return disease.shipBonus();
    }

    /**
     * Defines whether an ShipCountry of country "country" with "disease" should transmit the disease
     */
    boolean shoultTransmitDisease(Disease disease, Country country) {
        // Infects only when the border test passes and the origin's ports are open.
        return super.shouldCloseBorder(country, disease) && country.arePortsOpen();
    }

    /**
     * Add Ship tracks to be drawn to the screen
     */
    public void addShipsWithDisease(Disease disease) {
        // Rebuilt on each call from shipCountries, which itself is filled only in the constructor.
        shipKeys = shipCountries.keySet().toArray(new String[shipCountries.size()]);
        for (int i = 0; i < shipKeys.length; i++) {
            Country currentCountry = shipCountries.get(shipKeys[i]);
            // Only one ship per origin at a time; the key is removed when that ship arrives.
            if (!currentShip.containsKey(currentCountry) && currentCountry.isAlive() && currentCountry.arePortsOpen()) {
                // Decide wether or not it is infected
                boolean hasDisease = shouldTransmitDisease(disease, currentCountry);
                Ship.ShipType type = hasDisease ? Ship.ShipType.INFECTED : Ship.ShipType.NORMAL;

                // Choose random destination
                List<String> connections = currentCountry.getWaterConnections();
                if (connections.size() > 0) {
                    String destName = connections.get(RandomUtils.randomNaturalUpTo(connections.size()));
                    // Every water connection must name a port country, otherwise dest is null and
                    // dest.getName() throws.
                    Country dest = shipCountries.get(destName);
                    // Registered before rendering. Only the key is read, never the value.
                    currentShip.put(currentCountry, "");  // we don't check this ship's destination so we put empty string
                    renderer.addShip(type, currentCountry.getName(), dest.getName(), listener);
                }
            }
        }
    }

    private Ship.ShipListener listener = new Ship.ShipListener() {

        @Override
        public void onShipArrived(Ship ship) {
            Country originCountry = shipCountries.get(ship.getCountryOriginName());
            Country destCountry = shipCountries.get(ship.getCountryDestinationName());
            // The origin slot is freed for every ship type. An infected ship still infects its
            // destination even if that country's ports closed while it was at sea.
            currentShip.remove(originCountry);
            if (ship.getType().equals(Ship.ShipType.INFECTED)) {
                destCountry.incrementInfectedWithLayer();
            }
        }
    };

    @Override
    public void closeBordersWithDisease(Disease d) {
        for (Country c : countryList) {
            // Closes once per country and strips it from every other country's water connections,
            // so no new ship picks it.
            if (c.arePortsOpen() && shouldCloseBorder(c, d)) {
                c.setPortsOpen(false);
                removeCountryAsPortDestination(c);
                newsReports.closePort(c);
                renderer.closePort(c.getName());
            }
        }
    }

    private void removeCountryAsPortDestination(Country c) {

        for (Country currentCountry : countryList) {

            if (currentCountry.getWaterConnections().contains(c.getName())) {
                currentCountry.removePortDestination(c.getName());
            }
        }
    }
}
