/*
 * Runs the whole game loop through GameRenderer.drawFrame in 50 ms frames. It checks planes and
 * ships leaving New Zealand, a plane's speed at fast forward, and how often TransmitterSimulator
 * runs land and air transmission. setUp initialises each singleton manager the renderer relies on,
 * then calls resetData, so every test starts from an uninfected world and reads its country map.
 * Each vehicle test closes every route but one and then calls spreadsOnlyToAustraliaOnArrival,
 * which first requires that nothing spreads with no infection placed, then seeds New Zealand and
 * waits for the first infection abroad.
 */
package com.cyrator.infection.free.transmitter;

import static com.cyrator.infection.free.country.CountryTest.trait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.TexturesInfoManager;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.host.Host;
import com.cyrator.infection.free.simulation.TransmitterSimulator;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.graphics.VideoDriverFactory;
import com.eldatec.framework.math.Vector2D;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Planes and ships as the game runs them, from New Zealand, whose only air and sea neighbour is
 * Australia and which has no land neighbour.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTransmissionTest {

    private Activity activity;
    private Map<String, Country> countries;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        Host.enableAudio();
        TexturesInfoManager.init(activity);
        UserDataManager.init(activity);
        GameDataManager.init(activity);
        DiseaseTraitData.init(activity);
        AnalyticsManager.init(activity);
        SoundManager.init(activity);
        GameDataManager.getInstance().resetData();
        // The map is read only after resetData, so it is the map of the fresh world that the
        // renderer will simulate.
        countries = GameDataManager.getInstance().getCountryMap();
    }

    private GameRenderer renderer() {
        GameRenderer renderer = new GameRenderer(VideoDriverFactory.createVideoDriver(activity,
                VideoDriverFactory.OpenglVersion.GLES20), new Handler(Looper.getMainLooper()), null);
        // loadResources and resize run before any drawFrame call, so every test that draws builds
        // its renderer through here.
        renderer.loadResources();
        renderer.resize(960, 540);
        return renderer;
    }

    private long infectedAbroad() {
        // The world total less New Zealand's own count. It is nonzero only once some other country
        // holds an infection.
        return GameDataManager.getInstance().getWorld().getInfected() - countries.get("New Zealand").getInfected();
    }

    /**
     * Infects a tenth of New Zealand, from where every vehicle then leaves infected, and runs 50 ms
     * frames until a vehicle has infected another country. Nothing may spread before the first departure.
     */
    private void spreadsOnlyToAustraliaOnArrival(String bonus) {
        GameRenderer renderer = renderer();
        // 200 frames of 50 ms make 10 s of game time with no disease placed. The world must still
        // count no infected.
        for (int i = 0; i < 200; i++)
            renderer.drawFrame(50);
        assertEquals(0, GameDataManager.getInstance().getWorld().getInfected());

        GameDataManager.getInstance().getDisease().addTrait(trait(bonus));
        Country newZealand = countries.get("New Zealand");
        // Integer division rounds down: a population of 4,000,005 stops the loop at 400,000
        // infected.
        while (newZealand.getInfected() < newZealand.getPopulation() / 10)
            newZealand.incrementInfectedWithLayer();
        // A vehicle leaves at the next 500 ms transmitter step; it infects nobody at departure
        for (int i = 0; i < 10; i++)
            renderer.drawFrame(50);
        // 10 frames of 50 ms are 500 ms, one transmitter step. A vehicle has left by now, and
        // nobody abroad may be infected yet.
        assertEquals(0, infectedAbroad());
        // At most 2000 frames, 100 s of game time. The loop stops at the first frame with any
        // infection abroad; if none comes, the Australia assert fails.
        for (int i = 0; i < 2000 && infectedAbroad() == 0; i++)
            renderer.drawFrame(50);
        assertTrue(countries.get("Australia").getInfected() > 0);
        // Equality means every infection abroad is in Australia, the only neighbour reachable by
        // the open route.
        assertEquals(infectedAbroad(), countries.get("Australia").getInfected());
    }

    @Test
    public void planesInfectOnArrival() {
        for (Country c : countries.values()) {
            // Closing land borders and ports in every country leaves airports as the only route.
            c.setLandBordersOpen(false);
            c.setPortsOpen(false);
        }
        spreadsOnlyToAustraliaOnArrival("plane: 19");
    }

    @Test
    public void shipsInfectOnArrival() {
        for (Country c : countries.values()) {
            // Closing land borders and airports in every country leaves ports as the only route.
            c.setLandBordersOpen(false);
            c.setAirportsOpen(false);
        }
        spreadsOnlyToAustraliaOnArrival("ship: 19");
    }

    @Test
    public void atFastForwardAPlaneFliesAtTwiceItsSpeed() {
        GameRenderer renderer = renderer();
        renderer.setGameSpeed(GameRenderer.Speed.FFWD);
        // Reads the renderer's private airplaneSpriteMap by reflection. Frames are drawn until its
        // first key appears, and that plane is then measured.
        Map<Airplane, ?> planes = ReflectionHelpers.getField(renderer, "airplaneSpriteMap");
        while (planes.isEmpty())
            renderer.drawFrame(50);
        Airplane plane = planes.keySet().iterator().next();
        // The start point is copied into a new vector, so the distance compares two separate
        // positions.
        Vector2D from = new Vector2D(plane.getPosition());
        renderer.drawFrame(50);
        // 0.2 units a second, for 50 ms at double speed
        assertEquals(0.02f, (float) Math.hypot(plane.getPosition().x - from.x, plane.getPosition().y - from.y), 1e-5f);
    }

    @Test
    public void frenzyRunsLandTransmissionTwiceAsOften() {
        // FRENZY is set only while the simulator is constructed and reset to NORMAL before
        // stepping. The expected counts therefore show that the land rate is taken at
        // construction.
        GameDataManager.getInstance().setDifficulty(GameDataManager.Difficulty.FRENZY);
        // One-element arrays let the anonymous subclass raise the counters, since captured locals
        // must be effectively final.
        int[] land = {0}, air = {0};
        TransmitterSimulator simulator = new TransmitterSimulator(renderer(), 500) {
            @Override
            public void performLandTransmission() {
                // The overrides only count calls, so no real transmission runs during the steps.
                land[0]++;
            }

            @Override
            public void performAirTransmission() {
                air[0]++;
            }
        };
        GameDataManager.getInstance().setDifficulty(GameDataManager.Difficulty.NORMAL);
        for (int i = 0; i < 200; i++)
            simulator.simulateStep(50);
        // 200 steps of 50 ms are 10 s. Air runs 20 times, once every 500 ms; land runs 40 times,
        // once every 250 ms.
        assertEquals(20, air[0]);
        assertEquals(40, land[0]);
    }
}
