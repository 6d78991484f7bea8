/*
 * Robolectric tests that load the game's countries, textures, traits and news through the real
 * singletons and check that the data fits together: counts, art frames, two-way links, touch
 * selection, trait reachability and filled-in news text. load runs before each test and resets
 * every country. Tests that change trait state call reset at the end so the shared data is left as
 * it was found.
 */
package com.cyrator.infection.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.country.CountrySelectionManager;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTrait.TraitState;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.event.News;
import com.cyrator.infection.free.event.NewsData;
import com.cyrator.infection.free.event.NewsReports;
import com.eldatec.framework.math.Vector2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The raw data and the map art load whole through the game's own loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    private Context context;
    private Map<String, Country> countries;

    @Before
    public void load() {
        context = RuntimeEnvironment.getApplication();
        // Must come before CountryLoader.init, which is passed the textures info.
        TexturesInfoManager.init(context);
        CountryLoader.init(context, TexturesInfoManager.getInstance().getTexturesInfo());
        countries = CountryLoader.getInstance().getCountries();
        // The loader is loaded once per process; undo what other tests may have played.
        for (Country country : countries.values())
            country.reset();
    }

    @Test
    public void everyCountryHasItsFrameOnTheOneMapAndItsPicture() throws Exception {
        // The data must hold exactly 62 countries, so adding or removing one means changing this
        // number.
        assertEquals(62, countries.size());
        for (Country country : countries.values()) {
            TextureInfo frame = country.getTextureInfo();
            assertNotNull(country.getName(), frame);
            // Every country's frame has a 2048 x 1024 sprite source size, so all countries share
            // one map coordinate space.
            assertEquals(2048f, frame.getSpriteSourceSize().x, 0f);
            assertEquals(1024f, frame.getSpriteSourceSize().y, 0f);
            // getField throws NoSuchFieldException, which fails the test, when no drawable is
            // named trimmed_ plus the lower-case name with spaces turned into underscores; for
            // example, the name "A B" needs trimmed_a_b.
            R.drawable.class.getField("trimmed_" + country.getName().toLowerCase().replace(' ', '_'));
        }
        TexturesInfoManager textures = TexturesInfoManager.getInstance();
        // Each named overlay texture must be present in the textures info.
        for (String key : new String[] {TexturesInfoManager.airportKey, TexturesInfoManager.airportRedKey,
                TexturesInfoManager.portKey, TexturesInfoManager.portRedKey, TexturesInfoManager.planeKey,
                TexturesInfoManager.shipKey, TexturesInfoManager.collectInfectKey,
                TexturesInfoManager.collectDnaKey, TexturesInfoManager.collectCureKey})
            assertNotNull(key, textures.getTextureInfo(key));
        Vector2D sea = textures.getTextureInfo(TexturesInfoManager.mapBackgroundKey).getFrameSize();
        // The sea background frame must be exactly twice as wide as it is tall, in line with the
        // 2048 x 1024 map.
        assertEquals(2f, sea.x / sea.y, 0f);
    }

    @Test
    public void everyConnectionLeadsWhereTheRendererCanGo() {
        for (Country country : countries.values()) {
            String name = country.getName();
            // Land links must go both ways: if A lists B, then B must list A. A name missing from
            // the map fails the test with a NullPointerException.
            for (String neighbour : country.getLandConnections())
                assertTrue(name + "-" + neighbour, countries.get(neighbour).getLandConnections().contains(name));
            // Air links only need an airport at both ends and need not go both ways.
            for (String destination : country.getAirConnections())
                assertTrue(name + ">" + destination, country.hasAirport() && countries.get(destination).hasAirport());
            for (String destination : country.getWaterConnections()) {
                assertTrue(name + "~" + destination, country.hasPort() && countries.get(destination).hasPort());
                Vector2D[] path = country.getWaterConnectionPath(destination);
                // Each sea route is a 101-point path.
                assertEquals(101, path.length);
                // A NaN in either coordinate makes the sum NaN, so one check covers both
                // coordinates of the middle point.
                assertFalse(Float.isNaN(path[50].x + path[50].y));
            }
        }
    }

    @Test
    public void aTouchOnACountrysShapeSelectsIt() {
        CountrySelectionManager.init(context);
        Vector2D origin = new Vector2D();
        // The view is given as the whole 2048 x 1024 map with no offset.
        Vector2D area = new Vector2D(2048, 1024);
        for (Country country : countries.values()) {
            TextureInfo frame = country.getTextureInfo();
            // Aims at the centre of the country's frame. Frame y counts from the top, so it is
            // flipped against the height of 1024; for example, origin y 100 and frame height 50
            // give 1024 - 100 - 25 = 899.
            float x = frame.getSpriteSourceOrigin().x + frame.getFrameSize().x / 2;
            float y = 1024 - frame.getSpriteSourceOrigin().y - frame.getFrameSize().y / 2;
            assertSame(country.getName(), country,
                    CountrySelectionManager.getInstance().tryToSelectCountry(x, y, origin, area));
        }
        // By the same flip, (1, 1023) lies one unit from the map's top-left corner, where no
        // country may be selected.
        assertNull(CountrySelectionManager.getInstance().tryToSelectCountry(1, 1023, origin, area));
    }

    @Test
    public void everyTraitSitsInItsSlotAndCanBeReached() {
        DiseaseTraitData.init(context);
        DiseaseTraitData data = DiseaseTraitData.getInstance();
        List<Map<String, DiseaseTrait>> maps = new ArrayList<Map<String, DiseaseTrait>>();
        maps.add(data.getResistanceMap());
        maps.add(data.getSymptonMap());
        maps.add(data.getTransmissionMap());
        DiseaseTrait[][] arrays = {data.getResistanceArray(), data.getSymptonArray(), data.getTransmissionArray()};
        int traits = 0;
        for (int i = 0; i < 3; i++) {
            for (DiseaseTrait trait : maps.get(i).values()) {
                // A trait's order is its index in its category's array, so the map and the array
                // must agree.
                assertSame(trait, arrays[i][trait.getOrder()]);
                // Dependencies must name traits in the same category.
                for (String other : trait.getDependencies())
                    assertNotNull(trait.getName() + ": " + other, maps.get(i).get(other));
            }
            traits += maps.get(i).size();
        }
        // The three categories must hold 57 traits together.
        assertEquals(57, traits);

        // Buy whatever is on offer until nothing new shows: everything must end up bought.
        boolean bought = true;
        // Each pass unlocks every visible trait and asks for the traits that unlocking makes
        // visible; the loop stops after a pass that finds none, and any trait never reached stays
        // locked and is named by the assertion below.
        while (bought) {
            bought = false;
            for (Map<String, DiseaseTrait> map : maps)
                for (DiseaseTrait trait : map.values())
                    if (trait.getState() == TraitState.VISIBLE) {
                        trait.setState(TraitState.UNLOCKED);
                        DiseaseTraitData.getNewVisibleTraits(trait);
                        bought = true;
                    }
        }
        for (Map<String, DiseaseTrait> map : maps)
            for (DiseaseTrait trait : map.values())
                assertEquals(trait.getName(), TraitState.UNLOCKED, trait.getState());
        // Puts trait states back, since the data is a shared singleton that later tests read.
        data.reset();
    }

    @Test
    public void everyNewsNewsReportsReadsIsThere() {
        UserDataManager.init(context);
        NewsData.init(context);
        NewsData data = NewsData.getInstance();
        Disease disease = new Disease();
        NewsReports reports = new NewsReports(context, disease, data.getNewsMap(), data.getInfectivityEventMap(),
                data.getRandomNewsList(), data.getCriticalRandomNewsList());
        Country country = countries.get("Peru");
        // Rising infected counts against a total of 9,000,000, ending with all of it.
        for (long infected : new long[] {101, 30001, 2300001, 8800001, 9000000})
            reports.updateNumberOfInfected(infected, 9000000);
        reports.updateNumberOfDead(1000001, 9000000);
        reports.updateNumberOfDead(100000001, 9000000);
        reports.updateResearchPenalty("Peru", 0.2f);
        reports.updateDiseaseConcern(0.05f, "Peru");
        reports.updateDiseaseConcern(0.1f, "Peru");
        for (String name : new String[] {"Peru", "Chile", "Japan"})
            reports.updateAllocatedBudgetPercentage(name, 0.5f);
        for (float cure : new float[] {0.25f, 0.5f, 0.75f})
            reports.updateCurePercentage(cure);
        reports.closeAirport(country);
        reports.closePort(country);
        reports.closeLand(country);
        reports.traitPurchased("Bird");
        reports.traitPurchased("Rat");

        int shown = 0, withImage = 0;
        // getNews hands out queued reports one at a time until it returns null, and shown counts
        // each one.
        for (News news = reports.getNews(); news != null; news = reports.getNews(), shown++) {
            // A leftover %s means a placeholder in the title or description was not filled in.
            assertFalse(news.getName(), (news.getTitle() + news.getDescription()).contains("%s"));
            if (news.getType() == News.NewsType.WITH_IMAGE)
                withImage++;
        }
        // The calls above must yield exactly 20 reports, 6 of them with an image, so changes to
        // the news data or to these calls change both numbers.
        assertEquals(20, shown);
        assertEquals(6, withImage);
        assertFalse(data.getRandomNewsList().isEmpty() || data.getCriticalRandomNewsList().isEmpty());
        // Every entry in the infectivity event map must be of type INFECTIVITY_EVENT.
        for (News event : data.getInfectivityEventMap().values())
            assertEquals(News.NewsType.INFECTIVITY_EVENT, event.getType());
    }
}
