/*
 * Runs single countries through the simulation day by day against one Disease whose traits are
 * built from inline JSON. The tests check that infection fills the population, that only lethality
 * kills, how concern turns wealth into cure research counted by a World, and how a heat trait
 * opens a hot country to spread. The days helper recomputes infectivity before each step and
 * checks that infected plus dead never exceeds the population. The disease field is shared by a
 * test's countries and is new for each test.
 */
package com.cyrator.infection.free.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    private Disease disease = new Disease();

    @Before
    public void setUp() {
        // Disease.addTrait reports each purchase
        AnalyticsManager.init(Robolectric.buildActivity(Activity.class).get());
    }

    /** A bought trait with the given JSON values. */
    public static DiseaseTrait trait(String values) {
        // The trait's effect comes only from the JSON, which adds a price and an empty description
        // to the given values; for example, "let: 1" becomes {price: 1, desc: '', let: 1}, parsed
        // even with unquoted keys.
        return new DiseaseTrait(DiseaseTrait.TraitType.SYMPTONS, values, 0, 0, 0, 0,
                new JsonParser().parse("{price: 1, desc: ''," + values + "}").getAsJsonObject());
    }

    public static Country country(String name, float wealth, float temp) {
        // The name is used for both name arguments, and 1000 is the population that the tests
        // count toward.
        return new Country(name, name, 0, 1000, wealth, 0f, temp, false, "", null);
    }

    /** Days as GeneralSimulator runs them, for one country alone in the world. */
    private void days(Country c, int n) {
        for (int i = 0; i < n; i++) {
            float inf = c.infectivityWithDisease(disease);
            // With no neighbours, the world's highest and lowest infectivity are this country's
            // own value, so both are set to it before the step.
            c.setCurrentMaxInfectivity(inf);
            c.setCurrentMinInfectivity(inf);
            c.stepSimulationWithDisease(disease);
            assertTrue(c.getInfected() + c.getDead() <= c.getPopulation());
        }
    }

    @Test
    public void infectionGrowsToThePopulationAndOnlyALethalDiseaseKillsEveryone() {
        Country c = country("A", 0f, 0f);
        // With nobody infected, thirty days leave the count at zero, so infection does not start
        // on its own.
        days(c, 30);
        assertEquals(0, c.getInfected());

        // Adds one infected person and marks the country as newly infected.
        c.incrementInfectedWithLayer();
        assertTrue(c.isNewInfect());
        days(c, 60);
        assertEquals(1000, c.getInfected());
        assertEquals(0, c.getDead());

        // Lethality 1 turns the infected into dead over 200 days until nobody is left alive.
        disease.addTrait(trait("let: 1"));
        days(c, 200);
        assertEquals(1000, c.getDead());
        assertEquals(0, c.getInfected());
        assertFalse(c.isAlive());
        assertEquals(Country.Status.DEAD, c.countryStatusWithDisease(disease));
    }

    @Test
    public void concernFundsResearchTowardTheWorldCure() {
        Country rich = country("Rich", 0.6f, 0f);
        Country healthy = country("Healthy", 0.6f, 0f);
        Map<String, Country> countries = new LinkedHashMap<>();
        countries.put("Rich", rich);
        countries.put("Healthy", healthy);
        // The World's cure percentage is later checked against the rich country's research alone,
        // since the healthy one adds nothing.
        World world = new World(countries, disease);

        rich.incrementInfectedWithLayer();
        // High visibility makes the infection noticed, which is what raises concern.
        disease.addTrait(trait("vis: 0.9"));
        days(rich, 100);
        days(healthy, 100);
        // With no infection, the healthy country spends nothing and researches nothing.
        assertEquals(0f, healthy.allocatedBudgetWithDisease(disease), 0f);
        assertEquals(0f, healthy.cureResearched(), 0f);
        assertEquals(Country.Status.HEALTHY, healthy.countryStatusWithDisease(disease));
        // Fully infected and visible: the whole budget, 8 for wealth 0.6, goes to research
        assertEquals(1f, rich.concernWithDisease(disease), 0f);
        assertEquals(8f, rich.allocatedBudgetWithDisease(disease), 0f);
        assertEquals(Country.Status.RESEARCHING, rich.countryStatusWithDisease(disease));
        float research = rich.cureResearched();
        days(rich, 100);
        // 100 days add 8000, that is 80 a day at a budget of 8; the tolerance of 1 absorbs float
        // rounding.
        assertEquals(8000f, rich.cureResearched() - research, 1f);
        // Each 1000 researched counts as one percent, truncated, so 8000 gives 8.
        assertEquals((int) (rich.cureResearched() / 1000), world.totalCureResearchedPercentage());

        // A cure rate penalty of 0.5 halves the pace, and deaths bring anarchy
        disease.setCureRatePenalty(0.5f);
        disease.addTrait(trait("let: 1"));
        research = rich.cureResearched();
        days(rich, 1);
        // Half of the 80-a-day pace: one day adds 40.
        assertEquals(40f, rich.cureResearched() - research, 0.01f);
        days(rich, 30);
        // Thirty lethal days bring the research penalty to 0.25 or less and the status to anarchy.
        assertTrue(rich.researchPenalty() <= 0.25f);
        assertEquals(Country.Status.ANARCHY, rich.countryStatusWithDisease(disease));
    }

    @Test
    public void heatTraitLetsTheDiseaseSpreadInAHotCountry() {
        Country hot = country("Hot", 0f, 1f);
        hot.incrementInfectedWithLayer();
        days(hot, 30);
        // Without the trait, the one infected person stays the only one for thirty days in a hot
        // country.
        assertEquals(1, hot.getInfected());
        float before = disease.independentInfectivityPercentage();

        disease.addTrait(trait("heat: 1"));
        // The trait raises the disease's own infectivity, which lets the next thirty days fill the
        // population.
        assertTrue(disease.independentInfectivityPercentage() > before);
        days(hot, 30);
        assertEquals(1000, hot.getInfected());
    }
}
