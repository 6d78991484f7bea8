/*
 * Plays whole games through the app with the simulation's random source seeded, so each run of a
 * test replays the same days. Before each test, startGame builds a new Player, starts an easy game
 * and keeps the title of every pop-up that days answers in news. Most tests call seedBolivia
 * first, then advance with days or frames and check both the game model and the text on the game
 * screen. buy and infectEveryCountry change the model directly so that an ending comes within the
 * thousand days the ending tests allow.
 */
package com.cyrator.infection.free.activity;

import static com.cyrator.infection.free.activity.Player.country;
import static com.cyrator.infection.free.activity.Player.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.bubble.Bubble;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.event.NewsData;
import com.cyrator.infection.free.fragment.CountryInfoFragment;
import com.cyrator.infection.free.fragment.EndGameFragment;
import com.cyrator.infection.free.fragment.GameFragment;
import com.cyrator.infection.free.utils.RandomUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game played through MainActivity, day after day, from Bolivia: small, landlocked, and where
 * the disease spreads best without traits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Player.CLOCK)
public class PlayedGameTest {
    /**
     * Rebuilt in startGame before every test, so no test sees another's app or game model.
     */
    private Player player;
    /**
     * Looked up only after the game has started, because the Player constructor discards the
     * earlier game model and the map holds the new one's countries.
     */
    private Country bolivia;
    /**
     * Titles of the pop-ups days answered, in the order they opened; the cure test reads it to
     * show which closures were never announced.
     */
    private final List<String> news = new ArrayList<>();

    @Before
    public void startGame() {
        // The simulation's one random source, seeded so that each run plays the same game.
        ReflectionHelpers.<Random>getStaticField(RandomUtils.class, "random").setSeed(7);
        // The override only records the title; days still answers each pop-up after calling seen,
        // so play goes on.
        player = new Player() {
            @Override
            protected void seen(Dialog dialog) {
                news.add(title(dialog));
            }
        };
        player.startGame(Player.EASY);
        // The game has started by now, so the country map belongs to this test's game.
        bolivia = country("Bolivia");
    }

    /** Closes the tutorial on choosing a country, touches Bolivia and runs at fast forward. */
    private void seedBolivia() {
        // A day of frames gives the tutorial on choosing a country time to open, and days answers
        // it before Bolivia is touched.
        player.days(1);
        // The first touch on a country seeds the disease there, so Bolivia then has exactly one
        // infected.
        player.touch(bolivia);
        // At fast forward a day takes 10 frames instead of 20, which halves the frames run by
        // every later days call.
        player.press(R.id.game_time_menu_btn_ffwd);
    }

    /** Buys the traits as evolving does, without the DNA. */
    private static void buy(Predicate<DiseaseTrait> which) {
        // Takes traits from all three tabs and keeps those the predicate accepts; trait -> true
        // unlocks every trait in the game.
        Player.traits().filter(which).forEach(trait -> {
            // The state is set and the trait added to the disease directly, so the wallet is never
            // charged and no screen is opened.
            trait.setState(DiseaseTrait.TraitState.UNLOCKED);
            game().getDisease().addTrait(trait);
        });
    }

    /** The disease arrives in every country, as a plane or a ship would bring it. */
    private static void infectEveryCountry() {
        for (Country country : game().getCountryMap().values()) {
            // Each country gets the disease once, whatever its borders, ports or airports.
            country.incrementInfectedWithLayer();
        }
    }

    private long infectedNeighbours() {
        // Adds up the infected across Bolivia's land neighbours; it stays 0 until the disease has
        // crossed a land border.
        return bolivia.getLandConnections().stream().mapToLong(name -> country(name).getInfected()).sum();
    }

    @Test
    public void infectionGrowsCrossesTheBorderAndKillsOnceLethal() {
        seedBolivia();
        assertEquals(1, bolivia.getInfected());
        // Stops on the first day a neighbour is infected, or after 100 days, so a game that never
        // spreads fails the assertion below instead of looping.
        for (int day = 0; day < 100 && infectedNeighbours() == 0; day++) {
            player.days(1);
        }
        assertTrue(bolivia.getInfected() > 1000);
        assertTrue(infectedNeighbours() > 0);
        // The count is formatted with German grouping, so 12345 infected reads "Infected\n12.345".
        assertEquals("Infected\n" + NumberFormat.getNumberInstance(Locale.GERMAN).format(bolivia.getInfected()),
                player.text(R.id.game_country_infected_text));
        // Ten more days still leave no one dead, because no trait with lethality has been evolved
        // yet.
        player.days(10);
        assertEquals(0, game().getWorld().getDead());

        // The points are added straight to the wallet and then spent through the traits screen;
        // deaths follow only if both evolutions below go through.
        game().getDnaWallet().addPoints(7);
        player.click(R.id.game_disease_btn);
        // Nausea leads to vomiting, the first symptom that kills.
        player.evolve(DiseaseTraitData.getInstance().getSymptonMap().get("Nausea"));
        player.evolve(DiseaseTraitData.getInstance().getSymptonMap().get("Vomiting"));
        // Closing the traits screen returns to the game, where days can go on.
        player.click(R.id.diseases_close_btn);
        player.days(10);
        assertTrue(bolivia.getDead() > 0);
        assertNotEquals("Dead\n0", player.text(R.id.game_country_dead_text));
    }

    @Test
    public void dnaComesByPoppingABubbleAndOverTheDays() {
        seedBolivia();
        // The new infection's bubble rises over Bolivia on the next day.
        player.days(1);
        DnaWallet wallet = game().getDnaWallet();
        // Read after the day that raises the bubble, so the difference below is the bubble's
        // points alone.
        int points = wallet.getPoints();
        player.touch(bolivia);
        assertEquals(points + Bubble.NEW_INFECTED_COUNTRY_DNA_POINTS, wallet.getPoints());
        // Once popped, it is gone by the next frame.
        player.frames(1);
        player.touch(bolivia);
        assertEquals(points + Bubble.NEW_INFECTED_COUNTRY_DNA_POINTS, wallet.getPoints());

        // Taken again so that the 30-day check counts only the points earned while days pass.
        points = wallet.getPoints();
        player.days(30);
        assertTrue(wallet.getPoints() > points + 5);
        // The game screen's label puts three spaces between "DNA" and the balance.
        assertEquals("DNA   " + wallet.getPoints(), player.text(R.id.game_dna_bar_text));
    }

    @Test
    public void concernedCountriesResearchTheCureAndCloseTheirBorders() {
        seedBolivia();
        assertTrue(bolivia.areLandBordersOpen());
        // Landlocked and without an airport, it has neither to close.
        assertFalse(bolivia.arePortsOpen() || bolivia.areAirportsOpen());
        // Runs until Bolivia has closed its land borders and some cure has been researched, or
        // gives up after 300 days.
        for (int day = 0; day < 300 && (bolivia.areLandBordersOpen() || game().getWorld().totalCureResearchedPercentage() == 0); day++) {
            player.days(1);
        }
        assertFalse(bolivia.areLandBordersOpen());
        // Closing the borders also removes Bolivia from its first neighbour's list of land
        // connections.
        assertFalse(country(bolivia.getLandConnections().get(0)).getLandConnections().contains("Bolivia"));
        assertEquals("Cure   " + game().getWorld().totalCureResearchedPercentage() + "%", player.text(R.id.game_cure_bar_text));
        assertNotEquals("Cure   0%", player.text(R.id.game_cure_bar_text));

        // The country info screen shows the country touched last, which seedBolivia made Bolivia.
        player.press(R.id.game_btn_country_info);
        assertTrue(player.screen() instanceof CountryInfoFragment);
        assertEquals("Researching a cure", player.text(R.id.country_info_top_menu_status_content));
        assertEquals("CLOSED", player.text(R.id.country_info_border_status));
        // With neither ports nor airports, no pop-up that days answered announced closing them.
        assertFalse(news.contains("Bolivia closes its ports") || news.contains("Bolivia closes its airports"));
    }

    /** The map reloads its art on the next frame. */
    private void attachKeyboard() {
        // Copies the activity's current configuration and changes only the keyboard fields, so the
        // change looks to the app like a keyboard being attached.
        Configuration keyboard = new Configuration(player.activity.getResources().getConfiguration());
        keyboard.keyboard = Configuration.KEYBOARD_QWERTY;
        keyboard.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        // Hands the new configuration to the activity controller;
        // aKeyboardAttachedMidGameKeepsTheGame shows the same activity survives it.
        player.app.configurationChange(keyboard);
    }

    @Test
    public void aBubbleGoneWithTheMapsReloadGivesNoDna() {
        seedBolivia();
        // The extra day raises the new infection's bubble over Bolivia before the map reloads.
        player.days(1);
        attachKeyboard();
        player.frames(1);
        int points = game().getDnaWallet().getPoints();
        player.touch(bolivia);
        // The touch lands where the bubble was, yet the balance does not change.
        assertEquals(points, game().getDnaWallet().getPoints());
    }

    @Test
    public void aKeyboardAttachedMidGameKeepsTheGame() {
        seedBolivia();
        player.days(5);
        String date = player.text(R.id.game_time_day_text);
        attachKeyboard();
        // The activity is not recreated by the change, so the game and its screen stay.
        assertSame(player.activity, player.app.get());
        assertTrue(player.screen() instanceof GameFragment);
        // The date shown is unchanged by the change itself; the day after shows that time still
        // runs.
        assertEquals(date, player.text(R.id.game_time_day_text));
        player.days(1);
        assertNotEquals(date, player.text(R.id.game_time_day_text));
    }

    @Test
    public void popUpsPauseTheGameAndAnInfectivityEventChangesTheDisease() {
        // The first day's tick opens the tutorial on choosing a country.
        player.frames(20);
        Dialog tutorial = Player.dialog();
        assertEquals(player.activity.getString(R.string.SELECT_A_COUNTRY_TITLE), Player.title(tutorial));
        pausesWhileOpen(tutorial);

        // No infectivity event has acted yet, so the disease has no plane bonus.
        assertEquals(0f, game().getDisease().planeBonus(), 0f);
        game().getNewsReports().displayNews(NewsData.getInstance().getInfectivityEventMap().get("Cheap flights"));
        // Frames let the queued news open as a pop-up.
        player.frames(20);
        Dialog news = Player.dialog();
        assertEquals("Cheap flights", Player.title(news));
        // Showing the cheap flights event is enough to give the disease a plane bonus of 0.2.
        assertEquals(0.2f, game().getDisease().planeBonus(), 1e-6f);
        pausesWhileOpen(news);
    }

    private void pausesWhileOpen(Dialog dialog) {
        // Around the pop-up the window is clear.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
        String date = player.text(R.id.game_time_day_text);
        // Forty frames are two days at play speed, so an unchanged date shows the game is paused
        // while the pop-up is open.
        player.frames(40);
        assertEquals(date, player.text(R.id.game_time_day_text));
        assertTrue(player.view(R.id.game_time_menu_btn_pause).isPressed());
        // Answering the pop-up resumes play, not fast forward.
        Player.answer(dialog);
        assertFalse(dialog.isShowing());
        assertTrue(player.view(R.id.game_time_menu_btn_play).isPressed());
        // Twenty frames are one day at play speed, enough for the date to change.
        player.frames(20);
        assertNotEquals(date, player.text(R.id.game_time_day_text));
    }

    @Test
    public void everyoneDeadIsAVictory() {
        seedBolivia();
        // Every trait is unlocked, the lethal ones included, and infectEveryCountry means no
        // country has to wait for the disease to arrive.
        buy(trait -> true);
        infectEveryCountry();
        // days stops once the game screen has gone, so the thousand days are only an upper bound.
        player.days(1000);
        assertTrue(player.screen() instanceof EndGameFragment);
        assertEquals(player.activity.getString(R.string.Victory), player.text(R.id.endgame_title_text));
        assertEquals(game().getWorld().getPopulation(), game().getWorld().getDead());
    }

    @Test
    public void aCureAt100PercentIsADefeat() {
        seedBolivia();
        // Only symptoms with no lethality are bought, so nobody dies while the cure is researched
        // to the end.
        buy(trait -> trait.getType() == DiseaseTrait.TraitType.SYMPTONS && trait.getLethality() == 0);
        infectEveryCountry();
        player.days(1000);
        assertTrue(player.screen() instanceof EndGameFragment);
        assertEquals(player.activity.getString(R.string.DEFEAT_CURE_DESC), player.text(R.id.endgame_game_description));
        assertEquals("100%", player.text(R.id.endgame_cure_progress_title_value));
        // The defeat came from the cure, since not one person has died.
        assertEquals(0, game().getWorld().getDead());
    }
}
