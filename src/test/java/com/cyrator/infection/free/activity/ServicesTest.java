/*
 * Drives the whole app under Robolectric, from the launch activity through the start, name and
 * difficulty screens into a game, and checks interstitial ads, the rating pop-up and analytics by
 * counting log lines and shown dialogs. setUp makes AsyncTask work run on the calling thread and
 * gives media clips a length. stop tears down the running activity and clears the singletons a new
 * process would not have. start calls stop first, so two starts in one test behave like two app
 * launches while SharedPreferences and user data persist. The helpers click views and drain the
 * main looper, so each UI step's posted work finishes before the next check.
 */
package com.cyrator.infection.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.analytics.RetentionManager;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.data.Config;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.dialog.RatingPopUpDialog;
import com.cyrator.infection.free.fragment.EndGameFragmentBehavior;
import com.cyrator.infection.free.fragment.GameFragment;
import com.cyrator.infection.free.host.Host;
import com.cyrator.infection.free.interstitials.InterstitialsManager;
import com.eldatec.remoteconfig.RemoteConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ads, the rating pop-up and analytics through the app as its host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Milliseconds in one day, 86,400,000, used to backdate the retention timestamp by seven days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Controller of the activity now running, or null; stop uses it to finish the lifecycle before
     * a new launch.
     */
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() {
        // No config server answers; its download runs inside the start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Needed before any launch so that MediaPlayer.create returns a player for the app's
        // sounds.
        Host.enableAudio();
    }

    /** Stops the app, and forgets what a new process would not know. */
    @After
    public void stop() {
        // Null before the first launch of a test, since stop runs from start as well as after
        // every test.
        if (app != null) {
            // Running the rest of the lifecycle first lets the activity release what it holds
            // before its singletons are cleared.
            app.pause().stop().destroy();
        }
        // Nulling each singleton's instance field makes the next launch build it anew, as after a
        // cold start.
        for (Class<?> type : new Class<?>[] {GameDataManager.class, CountryLoader.class, RetentionManager.class,
                InterstitialsManager.class, Config.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // RemoteConfig keeps its singleton under a different field name, so it is cleared
        // separately.
        ReflectionHelpers.setStaticField(RemoteConfig.class, "remoteConfig", null);
    }

    private MainActivity start() {
        // Ends the previous launch and clears the singletons, so this start looks like a new run
        // of the app.
        stop();
        // setup runs create, start, postCreate, resume and visible, so the start screen is showing
        // when this returns.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        return app.get();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE; values written here within a test are the ones the app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static long logs(String tag, String message) {
        // Only exact message matches are counted, so a line with extra text does not add to the
        // count.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    private static void click(View view) {
        view.performClick();
        // The click's listeners may post more work; draining the main looper lets it finish before
        // the caller inspects the screen.
        ShadowLooper.idleMainLooper();
    }

    private static void play(MainActivity activity) {
        // The play button is taken to be the last child of the start screen's root, so reordering
        // that layout changes what this clicks.
        ViewGroup root = activity.findViewById(R.id.initial_root);
        click(root.getChildAt(root.getChildCount() - 1));
    }

    /** From the start screen to an EASY game, before its map has loaded. */
    private static GLSurfaceView openGame(MainActivity activity) {
        play(activity);
        click(activity.findViewById(R.id.name_next_btn));
        // Child index 2 of difficulty_root is taken as EASY; reordering those children changes the
        // game that opens.
        click(((ViewGroup) activity.findViewById(R.id.difficulty_root)).getChildAt(2));
        // Returned so that the caller can drive this view's renderer through Host.
        return activity.findViewById(R.id.openglSurfaceView);
    }

    private static boolean pressed(MainActivity activity, int id) {
        return activity.findViewById(id).isPressed();
    }

    /** Whether the game was paused when its screen had been built, before the screen resumed. */
    private static boolean[] pausedWhenBuilt(MainActivity activity) {
        // A one-element array lets the anonymous callback store a result that the test reads
        // later.
        boolean[] paused = {false};
        // Registered before the game opens; false limits the watch to this manager's own
        // fragments, not nested ones.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof GameFragment) {
                    // The pause button's pressed state is read when the view is created, before
                    // resuming could change it, to tell whether the game started paused.
                    paused[0] = v.findViewById(R.id.game_time_menu_btn_pause).isPressed();
                }
            }
        }, false);
        // Meaningful only after openGame, once the callback has run.
        return paused;
    }

    @Test
    public void interstitialAtGameStartOnceConditionsHold() {
        // As the config server served it on an earlier start: HeyZap listed first but disabled.
        prefs("com.eldatec.rconf").edit().putString("appVersion", "1.0").putLong("LastUpdate", System.currentTimeMillis())
                .putString("interstitial_providers_sequence", "[\"HeyZap\",\"InMobi\",\"Chartboost\"]")
                .putString("interstitial_providers_enabled", "[\"Chartboost\",\"InMobi\"]")
                .putInt("interstitial_min_ms_after_install", 0).commit();
        // First open, rating pop-up not shown yet.
        MainActivity activity = start();
        // With the pop-up not yet shown, the game must open with no ad and unpaused.
        boolean[] paused = pausedWhenBuilt(activity);
        openGame(activity);
        assertEquals(0, logs("IMInterstitial", "show"));
        assertFalse(paused[0]);

        // Stored in user data, which outlives start, so the second launch meets every condition
        // for an ad.
        UserDataManager.getInstance().setHasShowedRatingPopUp();
        activity = start();
        paused = pausedWhenBuilt(activity);
        GLSurfaceView map = openGame(activity);
        // The disabled first entry of the sequence is skipped, so the next provider, which logs
        // under this tag, shows the ad, and the game is built paused.
        assertEquals(1, logs("IMInterstitial", "show"));
        assertTrue(paused[0]);

        // The ad closed at once; the game goes on when its map has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_splash_screen).getVisibility());
        // A created surface and one drawn frame let the map finish loading; idling then runs the
        // work that the renderer posted to the main thread.
        Host.createSurface(map, 960, 540);
        Host.drawFrames(map, 1);
        ShadowLooper.idleMainLooper();
        // Play pressed means the game is running again after the pause for the ad.
        assertTrue(pressed(activity, R.id.game_time_menu_btn_play));
        assertEquals(View.GONE, activity.findViewById(R.id.game_splash_screen).getVisibility());

        // The next game of the same run shows the provider's next ad.
        activity.getUIFlowManager().handleEvent(6, victory());
        ShadowLooper.idleMainLooper();
        click(activity.findViewById(R.id.endgame_btn_next));
        openGame(activity);
        // There is no restart between the two games, so a count of two shows that each game start
        // within one run asks for an ad.
        assertEquals(2, logs("IMInterstitial", "show"));
    }

    private static Bundle victory() {
        Bundle victory = new Bundle();
        // The victory result is passed as its int value under the key that the end-game screen
        // reads.
        victory.putInt(EndGameFragmentBehavior.ENDGAME_VALUE_KEY, EndGameFragmentBehavior.EndGameType.VICTORY.getValue());
        return victory;
    }

    @Test
    public void ratingPopUpOnceVictoriesReachTheMinimum() {
        MainActivity activity = start();
        // popUps[g] holds how many rating dialogs have been shown in total after game g's victory.
        int[] popUps = new int[3];
        for (int game = 0; game < 3; game++) {
            openGame(activity);
            activity.getUIFlowManager().handleEvent(6, victory());
            ShadowLooper.idleMainLooper();
            // ShadowDialog keeps every dialog shown since the test began, so this count is
            // cumulative; it becomes 1 after the second victory and stays 1 after the third.
            popUps[game] = (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RatingPopUpDialog).count();
            click(activity.findViewById(R.id.endgame_btn_next));
        }
        // Config's minimum is two victories.
        assertEquals("[0, 1, 1]", Arrays.toString(popUps));
    }

    @Test
    public void ratingNoAnswersOnce() {
        int[] noes = {0};
        // The last argument is used as the no button's listener; the three nulls must not stop the
        // dialog from showing.
        RatingPopUpDialog dialog = new RatingPopUpDialog(start(), null, null, null, v -> noes[0]++);
        dialog.show();
        // A single click must reach the listener exactly once.
        click(dialog.findViewById(R.id.rating_dialog_no_button));
        assertEquals(1, noes[0]);
    }

    @Test
    public void aStartFromALinkSendsItsReferrer() {
        // Torn down by hand because this launch needs an intent, which start cannot pass.
        stop();
        // A VIEW intent with a web link, as when the app is opened from a link; the link's host
        // should become the campaign source.
        app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/story"))).setup();
        // The tracker's log lines carry the hit parameters: t=appview marks a screen view and cs
        // the campaign source taken from the link's host.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(
                l -> l.msg.startsWith("send") && l.msg.contains("&t=appview") && l.msg.contains("&cs=news.example")));
    }

    @Test
    public void onceOnlyEventsAreSentOnceAcrossRestarts() {
        // Backdates the timestamp stored under a in the retention preferences by seven days, so
        // the launch counts as a return on day seven.
        prefs(RuntimeEnvironment.getApplication().getPackageName() + ".retention").edit()
                .putLong("a", System.currentTimeMillis() - 7 * DAY).commit();
        play(start());
        // Two launches that each tap play; one log line per event shows that the already-sent
        // state survives the singleton reset through the preferences.
        play(start());
        assertEquals(1, logs("FlurryAgent", "logEvent MainScreen_PlayTappedUNIQ"));
        assertEquals(1, logs("FlurryAgent", "logEvent EVENT_RETURN_RATE_DAY_7"));
    }
}
