package com.cyrator.infection.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrator.infection.free.R;
import com.eldatec.remoteconfig.RemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(RemoteConfig.class, "remoteConfig", null);
        ReflectionHelpers.setStaticField(Config.class, "instance", null);
        // RemoteConfig's download task runs inside init
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @Test
    public void servedValuesReplaceDefaults() throws Exception {
        URI url = URI.create(activity.getString(R.string.config_url));
        assertEquals("127.0.0.1", url.getHost());
        byte[] body = ("{\"defaults\": {\"rating_min_victories\": 5, \"rating_title\": \"Served\","
                + " \"interstitial_providers_sequence\": [\"InMobi\", \"HeyZap\"]}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Config.init(activity);
        } finally {
            server.stop(0);
        }

        Config config = Config.getInstance();
        assertEquals(5, config.getRatingMinVictory());
        assertEquals("Served", config.getRatingTitle());
        assertEquals(Arrays.asList("InMobi", "HeyZap"), config.getInterstitialProvidersListSequence());
        assertEquals(3, config.getInterstitialMaxRetriesBeforeChange());
    }

    @Test
    public void defaultsHoldWithoutServer() {
        Config.init(activity);

        Config config = Config.getInstance();
        assertEquals(2, config.getRatingMinVictory());
        assertTrue(config.areInterstitialsEnabled());
        assertEquals(Arrays.asList("Chartboost", "HeyZap", "InMobi", "AppLovin"),
                config.getInterstitialProvidersListSequence());
        assertEquals(4, config.getNumInterstitialsProvidersEnabled());
        assertTrue(config.checkInterstitialProviderEnabled(" appLovin"));
    }
}
