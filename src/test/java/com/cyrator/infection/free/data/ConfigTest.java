/*
 * Checks Config's values, both its defaults and what RemoteConfig downloads. A real HTTP server
 * listens on the loopback address at the port and path of the app's config_url while init runs.
 * setUp clears both singletons and makes AsyncTask work run on the calling thread, so the download
 * and its parsing finish inside init and the server can stop right after. Served JSON groups
 * values under defaults or under the app version, and a malformed reply makes an update fail.
 */
package com.cyrator.infection.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrator.infection.free.R;
import com.eldatec.remoteconfig.ConfigItem;
import com.eldatec.remoteconfig.RemoteConfig;
import com.eldatec.remoteconfig.UpdateListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // Cleared so that each test's init builds new instances instead of reusing ones from an
        // earlier test.
        ReflectionHelpers.setStaticField(Config.class, "instance", null);
        // RemoteConfig's download task runs inside init
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Runs start while the config server answers with json. */
    private void serving(String json, Runnable start) throws IOException {
        URI url = URI.create(activity.getString(R.string.config_url));
        // The server can answer only if the configured URL points at this machine; otherwise the
        // test stops here.
        assertEquals("127.0.0.1", url.getHost());
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Binds the URL's port on loopback; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        // Every request to the path gets the same 200 reply, with the body's byte length as its
        // content length.
        server.createContext(url.getPath(), exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client receives the whole body.
            exchange.close();
        });
        server.start();
        try {
            start.run();
        } finally {
            // Stopped at once in finally, so a failing start still frees the port for the next
            // test.
            server.stop(0);
        }
    }

    @Test
    public void servedValuesReplaceDefaults() throws Exception {
        serving("{\"defaults\": {\"rating_min_victories\": 5, \"rating_title\": \"Served\","
                + " \"interstitial_providers_sequence\": [\"InMobi\", \"HeyZap\"]}}", () -> Config.init(activity));

        Config config = Config.getInstance();
        assertEquals(5, config.getRatingMinVictory());
        assertEquals("Served", config.getRatingTitle());
        assertEquals(Arrays.asList("InMobi", "HeyZap"), config.getInterstitialProvidersListSequence());
        // Keys missing from the reply keep their default values, here 3.
        assertEquals(3, config.getInterstitialMaxRetriesBeforeChange());
    }

    @Test
    public void theAppVersionsGroupAppliesWithoutDefaults() throws Exception {
        // Only the group named after the app version is served, and it alone changes the value.
        serving("{\"1.0\": {\"rating_min_victories\": 4}}", () -> Config.init(activity));
        assertEquals(4, Config.getInstance().getRatingMinVictory());
    }

    @Test
    public void aServedFloatIsKeptAndAFileThatCannotBeReadFailsTheUpdate() throws Exception {
        List<String> ends = new ArrayList<>();
        UpdateListener listener = new UpdateListener() {
            public void onUpdateStarted() {
            }

            public void onUpdateFinished() {
                ends.add("finished");
            }

            public void onUpdateFailed() {
                ends.add("failed");
            }
        };
        // speed's default is 1.5; the served 2.5 must replace it as a float.
        List<ConfigItem> items = Arrays.asList(new ConfigItem("speed", 1.5f, ConfigItem.Type.FLOAT));
        String url = activity.getString(R.string.config_url);
        serving("{\"defaults\": {\"speed\": 2.5}}", () -> RemoteConfig.init(activity, url, 24, items, listener));
        assertEquals(2.5f, RemoteConfig.getInstance().readConfigFloat("speed"), 0f);
        // A truncated JSON body makes the forced update fail, so the listener hears finished and
        // then failed, in that order.
        serving("{\"defaults\": ", () -> RemoteConfig.getInstance().forceUpdate());
        assertEquals(Arrays.asList("finished", "failed"), ends);
    }

    @Test
    public void defaultsHoldWithoutServer() {
        // With no server listening, the download fails and every value keeps its default.
        Config.init(activity);

        Config config = Config.getInstance();
        assertEquals(2, config.getRatingMinVictory());
        assertTrue(config.areInterstitialsEnabled());
        assertEquals(Arrays.asList("Chartboost", "HeyZap", "InMobi", "AppLovin"),
                config.getInterstitialProvidersListSequence());
        assertEquals(4, config.getNumInterstitialsProvidersEnabled());
        // Passes with a leading space and different letter case, so the lookup ignores both.
        assertTrue(config.checkInterstitialProviderEnabled(" appLovin"));
    }
}
