package com.eldatec.framework.app.renderer;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * Safe renderer wrapper which can be swapped in/out at any time and handles
 * the load, surface creation, resize, and OOM cases.
 * </p>
 */
class ChangeableRenderer implements GLSurfaceView.Renderer {

    private Renderer renderer;
    private Renderer rendererPrevious;
    private boolean shouldLoad;

    public ChangeableRenderer(GLSurfaceView glView) {
        glView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View glView, MotionEvent event) {
                // Touches that arrive before any renderer is set are not consumed.
                return renderer != null ? renderer.onTouchEvent(event) : false;
            }
        });
    }

    public void setRenderer(Renderer newRenderer) {
        if (newRenderer == null)
            throw new IllegalArgumentException("null");

        // The replaced renderer is kept until the next load, so its cleanUp() runs on the GL
        // thread. One that has not loaded yet holds nothing, so the earlier one is kept.
        if (renderer != null && rendererPrevious == null)
            rendererPrevious = renderer;

        renderer = newRenderer;
        shouldLoad = true;
    }

    public void requestReload() {
        shouldLoad = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            loadResourcesIfRequired();
        } catch (Throwable t) {
            handleErrors(t);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            if (renderer != null)
                renderer.resize(width, height);
        } catch (Throwable t) {
            handleErrors(t);
        }
    }

    public void onDrawFrame(GL10 gl) {
        try {
            loadResourcesIfRequired();
            if (renderer != null)
                renderer.run();
        } catch (Throwable t) {
            handleErrors(t);
        }
    }

    /**
     * Exceptions are logged and swallowed so rendering continues. OutOfMemoryError is logged and
     * then reported. Any other Error is rethrown.
     */
    private void handleErrors(Throwable t) {
        renderer.logError(t);
        if (t instanceof OutOfMemoryError)
            renderer.onOutOfMemory();
        else if (t instanceof Error)
            throw (Error) t;
    }

    private void loadResourcesIfRequired() {
        // Order matters: the old renderer frees its resources before the new one loads. shouldLoad
        // clears only after onLoadFinished(), so a failed load is retried on the next frame. Until a
        // renderer is set there is nothing to load, draw or resize.
        if (shouldLoad && renderer != null) {
            if (rendererPrevious != null) {
                rendererPrevious.cleanUp();
                rendererPrevious = null;
            }
            renderer.cleanUp();
            renderer.onLoadStarted();
            renderer.loadResources();
            renderer.onLoadFinished();
            shouldLoad = false;
        }
    }

}
