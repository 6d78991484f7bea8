/*
 * Static helpers that supply what the JVM host lacks. enableAudio installs a media info provider
 * so that MediaPlayer.create succeeds. createSurface and drawFrames call a GLSurfaceView
 * renderer's callbacks on the test thread, once the GL thread has installed the inner renderer.
 */
package com.cyrator.infection.free.host;

import android.opengl.GLSurfaceView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: playable media, and a GL thread that calls the
 * renderer's surface callbacks.
 */
public final class Host {

    /**
     * Never instantiated; every helper is static.
     */
    private Host() {
    }

    /**
     * Lets MediaPlayer.create return a player for every clip. Each clip lasts an hour: Robolectric's
     * player posts two playback events each time a looping clip wraps, so the looping music of a
     * short clip would flood the main looper within a minute of the host's clock.
     */
    public static void enableAudio() {
        // A duration of 3,600,000 ms is one hour; the second value is the preparation delay, zero.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /**
     * Calls onSurfaceCreated and onSurfaceChanged as the GL thread would, once the renderer that
     * RenderManager queued on that thread is in place.
     */
    public static void createSurface(GLSurfaceView view, int width, int height) {
        GLSurfaceView.Renderer renderer = renderer(view);
        // No GL10 or EGLConfig exists on the host, so null is passed, and the renderer must not
        // use them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /** Draws frames as the GL thread would. */
    public static void drawFrames(GLSurfaceView view, int frames) {
        GLSurfaceView.Renderer renderer = renderer(view);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
    }

    private static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
        // mRenderer is GLSurfaceView's private field holding what setRenderer was given; that
        // object wraps the app's renderer in a field named renderer, which the GL thread fills.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        long deadline = System.currentTimeMillis() + 5000;
        // Yields for up to five seconds while the GL thread sets it, then throws instead of
        // hanging the test.
        while (ReflectionHelpers.getField(renderer, "renderer") == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the GL thread never set the renderer");
            }
            Thread.yield();
        }
        return renderer;
    }
}
