/*
 * Initialises the data singletons in the start screen's order and checks that GameDataManager
 * builds a world from the loaded countries. resetData must wipe the game's progress: infection,
 * closed ports, cut land routes, bought and revealed traits, news, DNA points and days. It must
 * keep the disease name and difficulty. A last test seeds the shared random generator to show that
 * resetData also resets what decides when infectivity news appears.
 */
package com.cyrator.infection.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.cyrator.infection.free.TexturesInfoManager;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTrait.TraitState;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * GameDataManager builds a game from the data, and resetData starts a clean one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataManagerTest {

    /**
     * The singleton built in init; every test works on it.
     */
    private GameDataManager game;

    @Before
    public void init() {
        // The start screen's order: textures, user data, the game, then the traits.
        Context context = RuntimeEnvironment.getApplication();
        TexturesInfoManager.init(context);
        UserDataManager.init(context);
        GameDataManager.init(context);
        DiseaseTraitData.init(context);
        // Analytics gets an activity for its context before any trait is bought.
        AnalyticsManager.init(Robolectric.buildActivity(Activity.class).get());
        game = GameDataManager.getInstance();
    }

    @Test
    public void initBuildsAGameFromTheData() {
        // The same map object, not a copy: the game uses the loader's countries directly, so a
        // change to a country shows in both.
        assertSame(CountryLoader.getInstance().getCountries(), game.getCountryMap());
        long population = 0;
        for (Country country : game.getCountryMap().values())
            population += country.getPopulation();
        // The world's population is the sum over all countries, over seven billion with the app's
        // data.
        assertEquals(population, game.getWorld().getPopulation());
        assertTrue(population > 7_000_000_000L);
        assertNotNull(game.getNewsReports().getTutorialMessages());
        assertNotNull(game.getDisease());
        assertNotNull(game.getDnaWallet());
        assertNotNull(game.getDays());
    }

    @Test
    public void resetDataStartsACleanGameWithTheSameNameAndDifficulty() {
        Country peru = game.getCountryMap().get("Peru");
        // Each following step changes a part of the game state that resetData must undo or, for
        // the name and difficulty, keep.
        peru.incrementInfectedWithLayer();
        peru.setPortsOpen(false);
        peru.removeLandConnection("Brazil");
        DiseaseTrait rat = DiseaseTraitData.getInstance().getTransmissionMap().get("Rat");
        rat.setState(TraitState.UNLOCKED);
        // Rat is set unlocked and bought; after the reset it must be visible and no longer part of
        // the disease.
        game.getDisease().addTrait(rat);
        DiseaseTrait coughing = DiseaseTraitData.getInstance().getSymptonMap().get("Coughing");
        coughing.setState(TraitState.UNLOCKED);
        // This updates the states of traits that follow Coughing; the reset must put them back, as
        // the check on Pneumonia shows.
        DiseaseTraitData.getNewVisibleTraits(coughing);
        game.getNewsReports().traitPurchased("Rat");
        game.getDnaWallet().addPoints(5);
        game.getDays().incrementDay();
        game.getDisease().setDiseaseName("FLU");
        game.setDifficulty(GameDataManager.Difficulty.HARD);

        game.resetData();

        assertEquals(0, game.getWorld().getInfected());
        assertTrue(peru.arePortsOpen());
        assertTrue(peru.getLandConnections().contains("Brazil"));
        assertFalse(game.getDisease().hasTrait(rat));
        assertEquals(TraitState.VISIBLE, rat.getState());
        assertEquals(TraitState.VISIBLE, coughing.getState());
        assertEquals(TraitState.INVISIBLE, DiseaseTraitData.getInstance().getSymptonMap().get("Pneumonia").getState());
        assertNull(game.getNewsReports().getNews());
        assertEquals(0, game.getDnaWallet().getPoints());
        assertEquals(0, game.getDays().getElapsedDays());
        assertEquals("FLU", game.getDisease().getDiseaseName());
        // The name and difficulty are the player's choices and survive the reset.
        assertEquals(GameDataManager.Difficulty.HARD, game.getDifficulty());
    }

    private int stepsToAnInfectivityEvent() {
        int steps = 0;
        // Counts calls to the generator until it produces news.
        while (game.getNewsReports().getNews() == null) {
            game.getNewsReports().generateInfectivityRandomEvent();
            steps++;
        }
        return steps;
    }

    @Test
    public void aNewGamesInfectivityEventsComeAsSoonAsTheFirstGames() {
        // The generator that RandomUtils draws from, read by reflection so that its seed can be
        // fixed.
        Random random = ReflectionHelpers.getStaticField(RandomUtils.class, "random");
        game.resetData();
        random.setSeed(1);
        int first = stepsToAnInfectivityEvent();
        for (int i = 0; i < 1000; i++)
            game.getNewsReports().generateInfectivityRandomEvent();
        game.resetData();
        random.setSeed(1);
        // Both runs reset and then seed with 1, so they draw the same numbers; if the 1000 calls
        // in between had left state that resetData kept, the second count would differ.
        assertEquals(first, stepsToAnInfectivityEvent());
    }
}
