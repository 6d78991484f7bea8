/*
 * Checks land transmission between countries. setUp builds four countries in two separate
 * neighbour pairs, A with B and C with D, plus a NewsReports that knows only the LandClosed item.
 * Each test then infects a country and drives one LandTransmitter method: infection, border
 * closing or the trait bonus. The map is a LinkedHashMap, so every transmitter sees the countries
 * in insertion order A, B, C, D. JUnit makes a new instance for each test, so the disease, map and
 * news shared by setUp and the test never carry over between tests.
 */
package com.cyrator.infection.free.transmitter;

import static com.cyrator.infection.free.country.CountryTest.country;
import static com.cyrator.infection.free.country.CountryTest.trait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.event.News;
import com.cyrator.infection.free.event.NewsReports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransmitterTest {

    private Disease disease = new Disease();
    private Map<String, Country> countries = new LinkedHashMap<>();
    private NewsReports news;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AnalyticsManager.init(activity);
        UserDataManager.init(activity);
        // The title format "%s closes" is what concernClosesBorders expects to read back as "A
        // closes" once A shuts its borders. No other news item is registered.
        Map<String, News> newsMap = Collections.singletonMap("LandClosed", new News("LandClosed", "%s closes", "", null));
        news = new NewsReports(activity, disease, newsMap, Collections.emptyMap(), new ArrayList<>(), new ArrayList<>());
        // A and B are neighbours, and so are C and D
        add("A", "B");
        // Connections are set in both directions because each Country holds its own list;
        // concernClosesBorders checks that B's list loses A.
        add("B", "A");
        add("C", "D");
        add("D", "C");
    }

    private Country add(String name, String... neighbours) {
        Country c = country(name, 0f, 0f);
        c.setLandConnections(Arrays.asList(neighbours));
        countries.put(name, c);
        return c;
    }

    /** Infects the whole population of c. */
    private void infectAll(Country c) {
        while (c.getInfected() < c.getPopulation())
            c.incrementInfectedWithLayer();
    }

    @Test
    public void landInfectsOnlyTheNeighboursOfInfectedCountries() {
        infectAll(countries.get("A"));
        LandTransmitter land = new LandTransmitter(countries, news);
        // 500 rounds give B many chances to catch the disease from fully infected A. C and D
        // border no infected country, so they must stay at exactly zero however many rounds run.
        for (int i = 0; i < 500; i++)
            land.infectWithDisease(disease);
        assertTrue(countries.get("B").getInfected() > 0);
        assertEquals(0, countries.get("C").getInfected());
        assertEquals(0, countries.get("D").getInfected());
    }

    @Test
    public void concernClosesBorders() {
        Country a = countries.get("A");
        infectAll(a);
        // The trait is added after A is fully infected and before the transmitter is built. The
        // test then expects A, and only A, to close.
        disease.addTrait(trait("vis: 0.9"));
        LandTransmitter land = new LandTransmitter(countries, news);
        for (int i = 0; i < 500; i++)
            land.closeBordersWithDisease(disease);

        assertFalse(a.areLandBordersOpen());
        // Closing A also takes A out of B's connection list, although B's own borders stay open.
        assertFalse(countries.get("B").getLandConnections().contains("A"));
        assertEquals("A closes", news.getNews().getTitle());
        // The unconcerned keep theirs open
        assertTrue(countries.get("B").areLandBordersOpen());
        assertTrue(countries.get("C").areLandBordersOpen());
    }

    @Test
    public void landTraitRaisesTheLandBonus() {
        LandTransmitter land = new LandTransmitter(countries, news);
        // Both asserts use zero tolerance. With no traits the bonus is exactly 0, and a single
        // "land: 0.5" trait makes it exactly 0.5.
        assertEquals(0f, land.transmissionBonus(disease), 0f);
        disease.addTrait(trait("land: 0.5"));
        assertEquals(0.5f, land.transmissionBonus(disease), 0f);
    }
}
