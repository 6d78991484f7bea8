/*
 * Drives the app from a test the way a player would: builds MainActivity through Robolectric,
 * reaches the game through the start, name and difficulty screens, and sends clicks and touches to
 * its views. Every action idles the main looper afterwards, so fragment changes and posted
 * messages have run before the test reads the screen. The map's GL surface is created and drawn by
 * hand through Host, and frames advances the looper's clock one frame's time before each frame,
 * which makes days count game days in frames rather than in wall time. Pop-ups are found through
 * ShadowDialog, and days answers each one as it opens.
 */
package com.cyrator.infection.free.activity;

import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.R;
import com.cyrator.infection.free.TextureInfo;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.fragment.GameFragment;
import com.cyrator.infection.free.host.Host;
import com.eldatec.framework.app.fragment.BaseFragment;

import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A player's hands on the app as its host starts it: MainActivity with the host stand-ins, taps on
 * its views, and the GL thread's frames. Classes that play days with it run with {@code
 * @Config(instrumentedPackages = Player.CLOCK)}: the engine's frame clock then reads the host's
 * clock, so a frame lasts as long as the main looper has idled before it, and a game day takes no
 * wall time.
 */
public class Player {
    /**
     * The package that test classes instrument, so that the engine's frame clock follows
     * Robolectric's looper clock.
     */
    public static final String CLOCK = "com.eldatec.framework.app.renderer";
    /**
     * Indexes into the difficulty screen's hexagons, which start at the layout's third child.
     */
    public static final int EASY = 0, NORMAL = 1;
    /** The longest time step the engine takes per frame. */
    private static final long FRAME_MS = 50;

    /**
     * Kept so tests can send lifecycle and configuration changes to the running activity.
     */
    public final ActivityController<MainActivity> app;
    public final MainActivity activity;
    /**
     * Null until difficulty has opened the game screen, which holds the GL view.
     */
    public GLSurfaceView map;

    public Player() {
        // A new game model for each start of the app.
        ReflectionHelpers.setStaticField(GameDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CountryLoader.class, "instance", null);
        Host.enableAudio();
        // setup takes the activity through create, start and resume, so the start screen is
        // showing when the constructor returns.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    public static GameDataManager game() {
        return GameDataManager.getInstance();
    }

    public static Country country(String name) {
        return game().getCountryMap().get(name);
    }

    /** The game's renderer, behind the engine's wrapper on the map view. */
    public GameRenderer renderer() {
        // Two reflective hops: the view's renderer field holds the engine's wrapper, whose
        // renderer field holds the game's renderer.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mRenderer"), "renderer");
    }

    public BaseFragment screen() {
        // Idling first applies pending fragment transactions, so the fragment returned is the one
        // a player would see.
        ShadowLooper.idleMainLooper();
        return activity.getUIFlowManager().getCurrentFragment();
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String text(int id) {
        return text(view(id));
    }

    public static String text(View view) {
        // Only for views that extend TextView; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    public void click(int id) {
        click(view(id));
    }

    private static void click(View view) {
        view.performClick();
        // Runs whatever the click posted before returning.
        ShadowLooper.idleMainLooper();
    }

    /** A finger down on a view that acts on it: time buttons, tabs, country info. */
    public void press(int id) {
        // Only the down event is sent, at a point just inside the view's top-left corner; the
        // views these are used on act on the finger going down.
        touch(view(id), 1, 1, MotionEvent.ACTION_DOWN);
    }

    public static void touch(View view, float x, float y, int action) {
        // Both times are 0 and no meta state is set; the coordinates are relative to the view that
        // gets the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The start screen's play button, added last to its layout. */
    public void tapPlay() {
        ViewGroup root = view(R.id.initial_root);
        // No id is used: the play button is found as the layout's last child.
        click(root.getChildAt(root.getChildCount() - 1));
    }

    public void name(String name) {
        ((EditText) view(R.id.name_edit_text)).setText(name);
        click(R.id.name_next_btn);
    }

    /** The four hexagons follow the title and the back button. */
    public void difficulty(int difficulty) {
        // Child 2 is the first hexagon, so EASY picks child 2 and difficulty 3 picks child 5.
        click(((ViewGroup) view(R.id.difficulty_root)).getChildAt(2 + difficulty));
        // Looked up here because only the game screen this click opens has the GL view.
        map = view(R.id.openglSurfaceView);
    }

    /** The GL thread gets its surface and draws the first frame, which hides the splash. */
    public void loadMap() {
        // 960x540 is the same landscape size that touch(Country) uses for its arithmetic.
        Host.createSurface(map, 960, 540);
        frames(1);
    }

    public void startGame(int difficulty) {
        tapPlay();
        name("Blight");
        difficulty(difficulty);
        loadMap();
    }

    /**
     * Touches the middle of a country's shape. The 2048x1024 map fills the screen's 960 pixels
     * across and is centred from top to bottom.
     */
    public void touch(Country country) {
        TextureInfo shape = country.getTextureInfo();
        // 960 / 2048 = 0.46875, so the map is 480 pixels tall and the screen keeps 30 pixels above
        // and below it.
        float scale = 960f / 2048;
        // A shape whose middle is at map point (1024, 512) is touched at (480, 270), the centre of
        // the screen; map y 0 lands at screen y 30.
        touch(map, (shape.getSpriteSourceOrigin().x + shape.getFrameSize().x / 2) * scale,
                270 + (shape.getSpriteSourceOrigin().y + shape.getFrameSize().y / 2 - 512) * scale,
                MotionEvent.ACTION_DOWN);
    }

    /** Frames, each after a frame's time of the host's clock that delivers the renderer's messages. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Moving the looper's clock by 50 ms runs the messages due in that time, and with the
            // instrumented clock it is also the time the next frame steps.
            ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
            Host.drawFrames(map, 1);
        }
        // Runs whatever the last frame posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Plays until n more days have passed, or the game has ended, answering each pop-up of the game
     * as it opens. A day is 20 frames at play speed, 10 at fast forward.
     */
    public void days(int n) {
        // Counted from the current elapsed days, so n is relative to where the game already is.
        int end = game().getDays().getElapsedDays() + n;
        // The loop allows 40 frames per requested day, twice what a day takes at play speed, and
        // stops early once the game screen has given way, for example to the end screen.
        for (int i = 0; i < 40 * n && game().getDays().getElapsedDays() < end && screen() instanceof GameFragment; i++) {
            frames(1);
            Dialog dialog = dialog();
            // A pop-up that is showing after the game screen has gone is not answered.
            if (dialog != null && screen() instanceof GameFragment) {
                seen(dialog);
                answer(dialog);
            }
        }
    }

    /** Called with each pop-up before it is answered. */
    protected void seen(Dialog dialog) {
    }

    /** The pop-up on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed is reported as no pop-up, even when it was the latest
        // one shown.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String title(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.no_image_pop_up_title_text);
        // Pop-ups without an image have their own title view; otherwise the image event dialog's
        // title is read.
        return (title != null ? title : (TextView) dialog.findViewById(R.id.image_event_dialog_title)).getText().toString();
    }

    /** Closes a pop-up as a player would: its close button, or a touch on a news report. */
    public static void answer(Dialog dialog) {
        View close = dialog.findViewById(R.id.no_image_pop_up_close_btn);
        // Where there is no close button, the dialog is a news report, which closes on a touch of
        // its root layout.
        touch(close != null ? close : dialog.findViewById(R.id.image_event_dialog_root_layout), 1, 1, MotionEvent.ACTION_DOWN);
    }

    /** The traits of the three tabs. */
    public static Stream<DiseaseTrait> traits() {
        DiseaseTraitData data = DiseaseTraitData.getInstance();
        // Streams the tabs in the order transmission, symptoms, resistance, the same order evolve
        // indexes by the trait type's value.
        return Stream.of(data.getTransmissionMap(), data.getSymptonMap(), data.getResistanceMap()).flatMap(traits -> traits.values().stream());
    }

    /** On the traits screen, shows the trait's tab, touches its cell and presses evolve. */
    public void evolve(DiseaseTrait trait) {
        // Picks the tab button by the trait type's value, so types 0, 1 and 2 are the
        // transmission, symptoms and resistances tabs.
        press(new int[] {R.id.transmission_button, R.id.symptons_button, R.id.resistances_button}[trait.getType().getValue()]);
        select(trait);
        // The evolve button is sent an up event, not a down event, for it to act.
        touch(view(R.id.context_button), 1, 1, MotionEvent.ACTION_UP);
    }

    /** Touches the trait's cell on the tab on show. */
    public void select(DiseaseTrait trait) {
        ViewGroup grid = view(R.id.layoutContainer);
        // The cell of trait order n is hexagon (n / 5, n % 5), whose view id is 14 * row + column;
        // touched just inside its right corner, where it meets its neighbours.
        View cell = grid.findViewById(14 * (trait.getOrder() / 5) + trait.getOrder() % 5);
        touch(grid, cell.getRight() - 3, cell.getTop() + cell.getHeight() / 2f, MotionEvent.ACTION_DOWN);
    }
}
