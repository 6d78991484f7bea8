/*
 * Opens each screen of the app as a player would, through a new Player for every test, and checks
 * what each one shows and where its buttons lead. openGame and startGame reach the game screen
 * with or without its map loaded. Without the instrumented frame clock the engine steps on wall
 * time, so day sleeps between frames and one day at fast forward takes real time. touchACountry
 * finds a point on the map that belongs to a country by reading the selection bitmap, so tests can
 * select a country without knowing its shape.
 */
package com.cyrator.infection.free.activity;

import static com.cyrator.infection.free.activity.Player.EASY;
import static com.cyrator.infection.free.activity.Player.game;
import static com.cyrator.infection.free.activity.Player.text;
import static com.cyrator.infection.free.activity.Player.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.adapter.CountryAdapter;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.event.News;
import com.cyrator.infection.free.fragment.CountryInfoFragment;
import com.cyrator.infection.free.fragment.DifficultyFragment;
import com.cyrator.infection.free.fragment.DiseaseTraitFragment;
import com.cyrator.infection.free.fragment.EndGameFragment;
import com.cyrator.infection.free.fragment.GameFragment;
import com.cyrator.infection.free.fragment.GameQuitDialogFragment;
import com.cyrator.infection.free.fragment.InfectionSummaryFragment;
import com.cyrator.infection.free.fragment.InitialFragment;
import com.cyrator.infection.free.fragment.NameSelectionFragment;
import com.cyrator.infection.free.host.Host;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each screen through the app as its host starts it, on the 960x540 landscape screen of
 * robolectric.properties. Without Player's host clock: a game day here takes real time.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The difficulty index of the fourth hexagon; the game reports it as
     * GameDataManager.Difficulty.FRENZY.
     */
    private static final int FRENZY = 3;
    /**
     * JUnit makes a new test instance for each test, so every test gets its own Player and so its
     * own app and game model.
     */
    private final Player player = new Player();

    /** From the start screen to the game screen, before its map has loaded; the name stays empty. */
    private void openGame(int difficulty) {
        // The name is never typed: next is clicked with the field left empty.
        player.tapPlay();
        player.click(R.id.name_next_btn);
        player.difficulty(difficulty);
        // The map has not loaded yet, so the splash screen still covers the game screen at this
        // point.
        assertTrue(player.screen() instanceof GameFragment);
    }

    private void startGame(int difficulty) {
        openGame(difficulty);
        // Drawing the first frame hides the splash and starts the game's time.
        player.loadMap();
    }

    /** One game day at fast forward: ten frames of 50 ms at double speed. */
    private void day() throws InterruptedException {
        // Fast forward halves the frames a day takes, which keeps the real time of each day short.
        player.press(R.id.game_time_menu_btn_ffwd);
        // Eleven frames, each 55 ms apart, are one frame and 5 ms per frame more than the ten 50
        // ms frames a day needs, so the day completes even when timing runs a little short.
        for (int i = 0; i < 11; i++) {
            Thread.sleep(55);
            Host.drawFrames(player.map, 1);
        }
        // Also runs a frame, should frames wait for the clock.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Touches the first point of a coarse grid whose pixel in the selection map belongs to a
     * country. The map fills the screen's width and is centred, so both axes share one scale.
     */
    private Country touchACountry() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at its own size, which the scale below
        // depends on.
        options.inScaled = false;
        Bitmap selection = BitmapFactory.decodeResource(player.activity.getResources(), R.drawable.map_infection_selection, options);
        // Screen pixels to bitmap pixels along x; because the map fills the screen's width, the
        // same factor serves y.
        float scale = (float) selection.getWidth() / 960;
        // The grid skips 100 pixels at the left and right and 100 at the top and bottom, and tries
        // every 20th pixel in each direction.
        for (int y = 100; y < 440; y += 20) {
            for (int x = 100; x < 860; x += 20) {
                // Screen y 270, the middle of the screen, maps to the bitmap's middle row, since
                // the map is centred vertically.
                int red = Color.red(selection.getPixel((int) (x * scale), (int) (selection.getHeight() / 2f + (y - 270) * scale)));
                for (Country country : game().getCountryMap().values()) {
                    // Only the red channel is compared with a country's selection colour.
                    if (country.getSelectionColor() == red) {
                        // The touch goes to the screen point, not the bitmap pixel, so the game
                        // does its own lookup of the country there.
                        touch(player.map, x, y, MotionEvent.ACTION_DOWN);
                        return country;
                    }
                }
            }
        }
        // Reached only when no grid point's red value matches any country's selection colour.
        throw new AssertionError("no country on the map");
    }

    @Test
    public void startScreenLeadsToTheNameScreenAndBackLeavesBoth() {
        assertTrue(player.screen() instanceof InitialFragment);
        player.tapPlay();
        assertTrue(player.screen() instanceof NameSelectionFragment);
        // Back on the name screen returns to the start screen.
        player.activity.onBackPressed();
        assertTrue(player.screen() instanceof InitialFragment);

        // Back on the start screen asks, as in the game, whether to quit.
        player.activity.onBackPressed();
        assertTrue(player.screen() instanceof GameQuitDialogFragment);
        // No closes the quit dialog and leaves the start screen showing.
        player.click(R.id.quit_dialog_no_button);
        assertTrue(player.screen() instanceof InitialFragment);
        player.activity.onBackPressed();
        assertTrue(player.screen() instanceof GameQuitDialogFragment);
        player.click(R.id.quit_dialog_yes_button);
        // Yes finishes the activity.
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void nameScreenKeepsTheNameWhenEmptyAndDifficultyGoesBack() {
        player.tapPlay();
        player.click(R.id.name_next_btn);
        assertTrue(player.screen() instanceof DifficultyFragment);
        // A name left empty leaves the disease with its default name, "DISEASE".
        assertEquals("DISEASE", game().getDisease().getDiseaseName());

        player.click(R.id.difficulty_btn_back);
        assertTrue(player.screen() instanceof NameSelectionFragment);
        // Back from the difficulty screen leads to the name screen, where the typed name is taken
        // this time.
        player.name("Blight");
        assertTrue(player.screen() instanceof DifficultyFragment);
        assertEquals("Blight", game().getDisease().getDiseaseName());
    }

    @Test
    public void difficultyStartsAGameAtThatDifficulty() {
        startGame(FRENZY);
        // The fourth hexagon sets the game's difficulty to FRENZY.
        assertEquals(GameDataManager.Difficulty.FRENZY, game().getDifficulty());
        // Frenzy runs at fast forward and ignores play.
        player.press(R.id.game_time_menu_btn_play);
        assertTrue(player.view(R.id.game_time_menu_btn_ffwd).isPressed());
        assertFalse(player.view(R.id.game_time_menu_btn_play).isPressed());
    }

    @Test
    public void gameScreenLoadsRunsAndSelectsTheTouchedCountry() {
        openGame(EASY);
        // Before the first frame the splash still covers the game screen.
        assertEquals(View.VISIBLE, player.view(R.id.game_splash_screen).getVisibility());
        player.loadMap();
        assertEquals(View.GONE, player.view(R.id.game_splash_screen).getVisibility());

        View pause = player.view(R.id.game_time_menu_btn_pause), play = player.view(R.id.game_time_menu_btn_play),
                ffwd = player.view(R.id.game_time_menu_btn_ffwd);
        // A new game starts at play speed.
        assertTrue(play.isPressed());
        player.press(R.id.game_time_menu_btn_pause);
        // Pressing one time button releases the other two.
        assertTrue(pause.isPressed() && !play.isPressed() && !ffwd.isPressed());
        player.press(R.id.game_time_menu_btn_ffwd);
        assertTrue(ffwd.isPressed() && !pause.isPressed());
        player.press(R.id.game_time_menu_btn_play);
        assertTrue(play.isPressed() && !ffwd.isPressed());

        Country country = touchACountry();
        // The touched country's name shows on the game screen.
        assertEquals(country.getName(), player.text(R.id.game_country_name_text));
        // The first touch on a country seeds the disease there and is reported as the first.
        assertEquals(1, country.getInfected());
        // Looks for the first selection in the log, which the first touch writes.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("FirstCountrySelected")));
    }

    @Test
    public void newsLineShowsQueuedHeadlinesOneAfterAnother() throws InterruptedException {
        startGame(EASY);
        // Two headlines are queued before any day has passed; the line shows them one at a time.
        game().getNewsReports().displayNews(new News("a", "Headline A", null, null));
        game().getNewsReports().displayNews(new News("b", "Headline B", null, null));
        // Runs the first day, which opens the tutorial.
        day();
        // The first day opens the tutorial on choosing a country, around which the window is clear.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) tutorial.getWindow().getDecorView().getBackground()).getColor());
        // Dismissed directly, with no news recorded.
        tutorial.dismiss();
        // Frames now wait for the clock, so a headline stays on its way across the line.
        ShadowChoreographer.setPaused(true);
        day();
        day();
        TextView line = player.view(R.id.game_news_content);
        // The first headline queued is shown first.
        assertEquals("Headline A", text(line));
        day();
        // A day later the first headline is still crossing the line.
        assertEquals("Headline A", text(line));
        // Until it has run its course.
        Animation crossing = line.getAnimation();
        // Asking the animation for its state at its start time plus its duration brings it to its
        // end.
        crossing.getTransformation(crossing.getStartTime() + crossing.getDuration(), new Transformation());
        // The next day's frame, finding the crossing finished, shows the next headline.
        day();
        assertEquals("Headline B", text(line));
    }

    @Test
    public void traitsScreenShowsATraitAndEvolvesIt() {
        startGame(EASY);
        player.click(R.id.game_disease_btn);
        assertTrue(player.screen() instanceof DiseaseTraitFragment);

        View symptoms = player.view(R.id.symptons_button);
        player.press(R.id.symptons_button);
        assertTrue(symptoms.isPressed());
        assertFalse(player.view(R.id.transmission_button).isPressed());
        // Before a trait is selected, the context panel shows its default title.
        assertEquals(player.activity.getString(R.string.default_context_title), player.text(R.id.context_title));

        DiseaseTrait trait = DiseaseTraitData.getInstance().getSymptonMap().get("Coughing");
        player.select(trait);
        assertEquals(trait.getName(), player.text(R.id.context_title));
        assertEquals(trait.getDescription(), player.text(R.id.context_description));
        // The traits screen puts three spaces between "DNA" and the trait's price.
        assertEquals("DNA   " + trait.getPrice(), player.text(R.id.context_price));
        View evolve = player.view(R.id.context_button);
        assertEquals(View.VISIBLE, evolve.getVisibility());

        DnaWallet wallet = game().getDnaWallet();
        // The price plus 5 points, so exactly 5 remain after evolving.
        wallet.addPoints(trait.getPrice() + 5);
        View visibility = player.view(R.id.visibility_value_bar), preview = player.view(R.id.visibility_value_delta);
        // The bar is empty because no trait has been evolved yet, while the preview shows what the
        // selected trait would add.
        assertEquals(0, visibility.getWidth());
        int previewWidth = preview.getWidth();
        assertTrue(previewWidth > 0);
        // The evolve button acts on the finger going up.
        touch(evolve, 1, 1, MotionEvent.ACTION_UP);
        // The bar grows by the preview, which is gone.
        assertEquals(previewWidth, visibility.getWidth(), 1);
        assertEquals(0, preview.getWidth());
        assertEquals(5, wallet.getPoints());
        assertEquals(DiseaseTrait.TraitState.UNLOCKED, trait.getState());
        // This screen's DNA label has one space, unlike the three on the game screen.
        assertEquals("DNA 5", player.text(R.id.dna_bar_text));
        // Evolving a trait makes each trait that depends on it visible.
        for (String next : trait.getDependencies()) {
            assertEquals(DiseaseTrait.TraitState.VISIBLE, DiseaseTraitData.getInstance().getSymptonMap().get(next).getState());
        }
        // Makes sure the loop above checked at least one dependent trait.
        assertFalse(trait.getDependencies().isEmpty());
        // The evolved trait chosen after a new one shows no preview.
        player.select(DiseaseTraitData.getInstance().getSymptonMap().get(trait.getDependencies().get(0)));
        assertTrue(preview.getWidth() > 0);
        player.select(trait);
        // Selecting the evolved trait again clears the preview.
        assertEquals(0, preview.getWidth());

        player.click(R.id.diseases_close_btn);
        assertTrue(player.screen() instanceof GameFragment);
    }

    @Test
    public void worldSummaryListsEveryCountry() {
        startGame(EASY);
        player.click(R.id.game_world_btn);
        assertTrue(player.screen() instanceof InfectionSummaryFragment);
        ListView list = player.view(R.id.infection_summary_country_list_view);
        // One row per country in the game's country map.
        assertEquals(game().getCountryMap().size(), list.getAdapter().getCount());

        Country country = (Country) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(country.getName(), text(row.findViewById(R.id.country_item_view_name)));
        // The healthy column shows the whole population with German grouping, since no one has
        // been infected yet.
        assertEquals(NumberFormat.getNumberInstance(Locale.GERMAN).format(country.getPopulation()),
                text(row.findViewById(R.id.country_item_view_healthy)));
        // No one has died at the start of a game.
        assertEquals("0", text(row.findViewById(R.id.country_item_view_dead)));
        // A country added again replaces its row; one removed by name leaves the list.
        CountryAdapter adapter = (CountryAdapter) list.getAdapter();
        adapter.add(country);
        adapter.remove(country.getName());
        // Adding a country already listed does not grow the list, and removing it by name leaves
        // one row fewer than there are countries.
        assertEquals(game().getCountryMap().size() - 1, adapter.getCount());

        player.click(R.id.infection_summary_back_btn);
        assertTrue(player.screen() instanceof GameFragment);
    }

    @Test
    public void countryInfoShowsTheSelectedCountry() {
        startGame(EASY);
        Country country = touchACountry();
        player.press(R.id.game_btn_country_info);
        assertTrue(player.screen() instanceof CountryInfoFragment);
        assertEquals(country.getName(), player.text(R.id.country_info_country_name));
        assertEquals(country.getInfo(), player.text(R.id.country_info_main_description));
        // The first touch leaves one infected in the selected country.
        assertEquals("1", player.text(R.id.infected_text_value));
        // At the start of a game the country's borders are open.
        assertEquals("OPEN", player.text(R.id.country_info_border_status));

        player.press(R.id.country_info_back_btn);
        assertTrue(player.screen() instanceof GameFragment);
        // Returning from country info resumes play.
        assertTrue(player.view(R.id.game_time_menu_btn_play).isPressed());
    }

    @Test
    public void quitScreenNoReturnsToTheGameAndYesFinishes() {
        startGame(EASY);
        player.activity.onBackPressed();
        assertTrue(player.screen() instanceof GameQuitDialogFragment);
        player.click(R.id.quit_dialog_no_button);
        assertTrue(player.screen() instanceof GameFragment);
        // Declining to quit resumes play.
        assertTrue(player.view(R.id.game_time_menu_btn_play).isPressed());

        // The game screen's close button opens the same quit dialog as back does.
        player.click(R.id.game_close_btn);
        assertTrue(player.screen() instanceof GameQuitDialogFragment);
        player.click(R.id.quit_dialog_yes_button);
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void endScreenForEachOutcomeKeepsTheHighScore() throws InterruptedException {
        startGame(EASY);
        DnaWallet wallet = game().getDnaWallet();
        // Points added and removed again leave the balance as it was before the game ends.
        wallet.addPoints(100);
        wallet.removePoints(100);
        for (Country country : game().getCountryMap().values()) {
            // The dead field is set by reflection to the whole population in every country, so the
            // next day's frame ends the game as a victory.
            ReflectionHelpers.setField(country, "dead", country.getPopulation());
        }
        day();
        assertTrue(player.screen() instanceof EndGameFragment);
        assertEquals(player.activity.getString(R.string.Victory), player.text(R.id.endgame_title_text));
        assertEquals(player.activity.getString(R.string.VICTORY_DESC), player.text(R.id.endgame_game_description));
        // Shows the high score saved before this game, which is 0 in a new app.
        assertEquals("HIGHSCORE 0", player.text(R.id.endgame_high_score_text));
        String score = player.text(R.id.endgame_game_score_value);
        // The victory scored some points, which become the high score for the defeats below.
        assertTrue(Integer.parseInt(score) > 0);
        player.click(R.id.endgame_btn_next);
        assertTrue(player.screen() instanceof InitialFragment);

        startGame(EASY);
        // The first country in the map's iteration order.
        Country first = game().getCountryMap().values().iterator().next();
        // Calls addCureAid until the world's cure percentage reaches 100.
        while (game().getWorld().totalCureResearchedPercentage() < 100) {
            first.addCureAid();
        }
        day();
        assertEquals("DEFEAT", player.text(R.id.endgame_title_text));
        assertEquals(player.activity.getString(R.string.DEFEAT_CURE_DESC), player.text(R.id.endgame_game_description));
        // A defeat keeps the high score the victory set.
        assertEquals("HIGHSCORE " + score, player.text(R.id.endgame_high_score_text));
        player.click(R.id.endgame_btn_next);

        startGame(EASY);
        // A single death set by reflection in one country is enough for the next day to end the
        // game with the death defeat text.
        ReflectionHelpers.setField(game().getCountryMap().values().iterator().next(), "dead", 1L);
        day();
        assertEquals(player.activity.getString(R.string.DEFEAT_DEATH_DESC), player.text(R.id.endgame_game_description));
        assertEquals("HIGHSCORE " + score, player.text(R.id.endgame_high_score_text));
        // The stored high score is still the victory's score after both defeats.
        assertEquals(Integer.parseInt(score), UserDataManager.getInstance().getHighScore());
        // Back leaves the end screen as Next does.
        player.activity.onBackPressed();
        assertTrue(player.screen() instanceof InitialFragment);
    }
}
