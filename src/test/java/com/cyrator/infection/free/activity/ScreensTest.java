package com.cyrator.infection.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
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
import com.eldatec.framework.app.fragment.BaseFragment;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each screen through the app as its host starts it, on the 960x540 landscape screen of
 * robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final int EASY = 0, FRENZY = 3;
    private MainActivity activity;

    @Before
    public void startApp() {
        // A new game model for each test, as for each start of the app.
        ReflectionHelpers.setStaticField(GameDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CountryLoader.class, "instance", null);
        Host.enableAudio();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private BaseFragment screen() {
        ShadowLooper.idleMainLooper();
        return activity.getUIFlowManager().getCurrentFragment();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, float x, float y, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void press(View view) {
        touch(view, 1, 1, MotionEvent.ACTION_DOWN);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void play() {
        ViewGroup root = view(R.id.initial_root);
        root.getChildAt(root.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From the start screen to the game screen, before its map has loaded. */
    private GLSurfaceView openGame(int difficulty) {
        play();
        click(R.id.name_next_btn);
        // The four hexagons follow the title and the back button.
        ((ViewGroup) view(R.id.difficulty_root)).getChildAt(2 + difficulty).performClick();
        assertTrue(screen() instanceof GameFragment);
        return view(R.id.openglSurfaceView);
    }

    private static GLSurfaceView load(GLSurfaceView map) {
        Host.createSurface(map, 960, 540);
        Host.drawFrames(map, 1);
        ShadowLooper.idleMainLooper();
        return map;
    }

    private GLSurfaceView startGame(int difficulty) {
        return load(openGame(difficulty));
    }

    /** One game day at fast forward: ten frames of 50 ms at double speed. */
    private void day(GLSurfaceView map) throws InterruptedException {
        press(view(R.id.game_time_menu_btn_ffwd));
        for (int i = 0; i < 11; i++) {
            Thread.sleep(55);
            Host.drawFrames(map, 1);
        }
        // Also runs a frame, should frames wait for the clock.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static Map<String, Country> countries() {
        return GameDataManager.getInstance().getCountryMap();
    }

    @Test
    public void startScreenLeadsToTheNameScreen() {
        assertTrue(screen() instanceof InitialFragment);
        play();
        assertTrue(screen() instanceof NameSelectionFragment);
    }

    @Test
    public void nameScreenKeepsTheNameWhenEmptyAndDifficultyGoesBack() {
        play();
        click(R.id.name_next_btn);
        assertTrue(screen() instanceof DifficultyFragment);
        assertEquals("DISEASE", GameDataManager.getInstance().getDisease().getDiseaseName());

        click(R.id.difficulty_btn_back);
        assertTrue(screen() instanceof NameSelectionFragment);
        ((EditText) view(R.id.name_edit_text)).setText("Blight");
        click(R.id.name_next_btn);
        assertTrue(screen() instanceof DifficultyFragment);
        assertEquals("Blight", GameDataManager.getInstance().getDisease().getDiseaseName());
    }

    @Test
    public void difficultyStartsAGameAtThatDifficulty() {
        startGame(FRENZY);
        assertEquals(GameDataManager.Difficulty.FRENZY, GameDataManager.getInstance().getDifficulty());
        // Frenzy runs at fast forward and ignores play.
        press(view(R.id.game_time_menu_btn_play));
        assertTrue(view(R.id.game_time_menu_btn_ffwd).isPressed());
        assertFalse(view(R.id.game_time_menu_btn_play).isPressed());
    }

    @Test
    public void gameScreenLoadsRunsAndSelectsTheTouchedCountry() {
        GLSurfaceView map = openGame(EASY);
        assertEquals(View.VISIBLE, view(R.id.game_splash_screen).getVisibility());
        load(map);
        assertEquals(View.GONE, view(R.id.game_splash_screen).getVisibility());

        View pause = view(R.id.game_time_menu_btn_pause), play = view(R.id.game_time_menu_btn_play),
                ffwd = view(R.id.game_time_menu_btn_ffwd);
        assertTrue(play.isPressed());
        press(pause);
        assertTrue(pause.isPressed() && !play.isPressed() && !ffwd.isPressed());
        press(ffwd);
        assertTrue(ffwd.isPressed() && !pause.isPressed());
        press(play);
        assertTrue(play.isPressed() && !ffwd.isPressed());

        Country country = touchACountry(map);
        assertEquals(country.getName(), text(view(R.id.game_country_name_text)));
        // The first touch on a country seeds the disease there and is reported as the first.
        assertEquals(1, country.getInfected());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("FirstCountrySelected")));
    }

    /**
     * Touches the first point of a coarse grid whose pixel in the selection map belongs to a
     * country. The map fills the screen's width and is centred, so both axes share one scale.
     */
    private Country touchACountry(GLSurfaceView map) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap selection = BitmapFactory.decodeResource(activity.getResources(), R.drawable.map_infection_selection, options);
        float scale = (float) selection.getWidth() / 960;
        for (int y = 100; y < 440; y += 20) {
            for (int x = 100; x < 860; x += 20) {
                int red = Color.red(selection.getPixel((int) (x * scale), (int) (selection.getHeight() / 2f + (y - 270) * scale)));
                for (Country country : countries().values()) {
                    if (country.getSelectionColor() == red) {
                        touch(map, x, y, MotionEvent.ACTION_DOWN);
                        return country;
                    }
                }
            }
        }
        throw new AssertionError("no country on the map");
    }

    @Test
    public void newsLineShowsQueuedHeadlinesOneAfterAnother() throws InterruptedException {
        GLSurfaceView map = startGame(EASY);
        GameDataManager.getInstance().getNewsReports().displayNews(new News("a", "Headline A", null, null));
        GameDataManager.getInstance().getNewsReports().displayNews(new News("b", "Headline B", null, null));
        day(map);
        // The first day opens the tutorial on choosing a country, around which the window is clear.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) tutorial.getWindow().getDecorView().getBackground()).getColor());
        tutorial.dismiss();
        // Frames now wait for the clock, so a headline stays on its way across the line.
        ShadowChoreographer.setPaused(true);
        day(map);
        day(map);
        TextView line = view(R.id.game_news_content);
        assertEquals("Headline A", text(line));
        day(map);
        assertEquals("Headline A", text(line));
        // Until it has run its course.
        Animation crossing = line.getAnimation();
        crossing.getTransformation(crossing.getStartTime() + crossing.getDuration(), new Transformation());
        day(map);
        assertEquals("Headline B", text(line));
    }

    @Test
    public void traitsScreenShowsATraitAndEvolvesIt() {
        startGame(EASY);
        click(R.id.game_disease_btn);
        assertTrue(screen() instanceof DiseaseTraitFragment);

        View symptoms = view(R.id.symptons_button);
        press(symptoms);
        assertTrue(symptoms.isPressed());
        assertFalse(view(R.id.transmission_button).isPressed());
        assertEquals(activity.getString(R.string.default_context_title), text(view(R.id.context_title)));

        DiseaseTrait trait = DiseaseTraitData.getInstance().getSymptonMap().get("Coughing");
        ViewGroup grid = view(R.id.layoutContainer);
        // The cell of trait order n is hexagon (n / 5, n % 5), whose view id is 14 * row + column.
        View cell = grid.findViewById(14 * (trait.getOrder() / 5) + trait.getOrder() % 5);
        // Just inside the cell's right corner, where it meets its neighbours.
        touch(grid, cell.getRight() - 3, cell.getTop() + cell.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        assertEquals(trait.getName(), text(view(R.id.context_title)));
        assertEquals(trait.getDescription(), text(view(R.id.context_description)));
        assertEquals("DNA   " + trait.getPrice(), text(view(R.id.context_price)));
        View evolve = view(R.id.context_button);
        assertEquals(View.VISIBLE, evolve.getVisibility());

        DnaWallet wallet = GameDataManager.getInstance().getDnaWallet();
        wallet.addPoints(trait.getPrice() + 5);
        touch(evolve, 1, 1, MotionEvent.ACTION_UP);
        assertEquals(5, wallet.getPoints());
        assertEquals(DiseaseTrait.TraitState.UNLOCKED, trait.getState());
        assertEquals("DNA 5", text(view(R.id.dna_bar_text)));
        for (String next : trait.getDependencies()) {
            assertEquals(DiseaseTrait.TraitState.VISIBLE, DiseaseTraitData.getInstance().getSymptonMap().get(next).getState());
        }
        assertFalse(trait.getDependencies().isEmpty());

        click(R.id.diseases_close_btn);
        assertTrue(screen() instanceof GameFragment);
    }

    @Test
    public void worldSummaryListsEveryCountry() {
        startGame(EASY);
        click(R.id.game_world_btn);
        assertTrue(screen() instanceof InfectionSummaryFragment);
        ListView list = view(R.id.infection_summary_country_list_view);
        assertEquals(countries().size(), list.getAdapter().getCount());

        Country country = (Country) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(country.getName(), text(row.findViewById(R.id.country_item_view_name)));
        assertEquals(NumberFormat.getNumberInstance(Locale.GERMAN).format(country.getPopulation()),
                text(row.findViewById(R.id.country_item_view_healthy)));
        assertEquals("0", text(row.findViewById(R.id.country_item_view_dead)));

        click(R.id.infection_summary_back_btn);
        assertTrue(screen() instanceof GameFragment);
    }

    @Test
    public void countryInfoShowsTheSelectedCountry() {
        GLSurfaceView map = startGame(EASY);
        Country country = touchACountry(map);
        press(view(R.id.game_btn_country_info));
        assertTrue(screen() instanceof CountryInfoFragment);
        assertEquals(country.getName(), text(view(R.id.country_info_country_name)));
        assertEquals(country.getInfo(), text(view(R.id.country_info_main_description)));
        assertEquals("1", text(view(R.id.infected_text_value)));
        assertEquals("OPEN", text(view(R.id.country_info_border_status)));

        press(view(R.id.country_info_back_btn));
        assertTrue(screen() instanceof GameFragment);
        assertTrue(view(R.id.game_time_menu_btn_play).isPressed());
    }

    @Test
    public void quitScreenNoReturnsToTheGameAndYesFinishes() {
        startGame(EASY);
        activity.onBackPressed();
        assertTrue(screen() instanceof GameQuitDialogFragment);
        click(R.id.quit_dialog_no_button);
        assertTrue(screen() instanceof GameFragment);
        assertTrue(view(R.id.game_time_menu_btn_play).isPressed());

        click(R.id.game_close_btn);
        assertTrue(screen() instanceof GameQuitDialogFragment);
        click(R.id.quit_dialog_yes_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endScreenForEachOutcomeKeepsTheHighScore() throws InterruptedException {
        GLSurfaceView map = startGame(EASY);
        DnaWallet wallet = GameDataManager.getInstance().getDnaWallet();
        wallet.addPoints(100);
        wallet.removePoints(100);
        for (Country country : countries().values()) {
            ReflectionHelpers.setField(country, "dead", country.getPopulation());
        }
        day(map);
        assertTrue(screen() instanceof EndGameFragment);
        assertEquals(activity.getString(R.string.Victory), text(view(R.id.endgame_title_text)));
        assertEquals(activity.getString(R.string.VICTORY_DESC), text(view(R.id.endgame_game_description)));
        assertEquals("HIGHSCORE 0", text(view(R.id.endgame_high_score_text)));
        String score = text(view(R.id.endgame_game_score_value));
        assertTrue(Integer.parseInt(score) > 0);
        click(R.id.endgame_btn_next);
        assertTrue(screen() instanceof InitialFragment);

        map = startGame(EASY);
        Country first = countries().values().iterator().next();
        while (GameDataManager.getInstance().getWorld().totalCureResearchedPercentage() < 100) {
            first.addCureAid();
        }
        day(map);
        assertEquals("DEFEAT", text(view(R.id.endgame_title_text)));
        assertEquals(activity.getString(R.string.DEFEAT_CURE_DESC), text(view(R.id.endgame_game_description)));
        assertEquals("HIGHSCORE " + score, text(view(R.id.endgame_high_score_text)));
        click(R.id.endgame_btn_next);

        map = startGame(EASY);
        ReflectionHelpers.setField(countries().values().iterator().next(), "dead", 1L);
        day(map);
        assertEquals(activity.getString(R.string.DEFEAT_DEATH_DESC), text(view(R.id.endgame_game_description)));
        assertEquals("HIGHSCORE " + score, text(view(R.id.endgame_high_score_text)));
        assertEquals(Integer.parseInt(score), UserDataManager.getInstance().getHighScore());
    }
}
