/*
 * Drives an OpenGL ES 2.0 GLSurfaceView for a BaseActivity: it configures the EGL context,
 * installs one ChangeableRenderer on the first setRenderer() call and later swaps Renderer
 * instances into it through work queued on the GL thread. An ActivityBehavior registered at
 * construction pauses and resumes the view with the activity and flags a resource reload on each
 * pause. EGL options must be chosen before the first setRenderer(), and render-thread pause or
 * resume only after it.
 */
package com.eldatec.framework.app.renderer;

import android.opengl.GLSurfaceView;

import com.eldatec.framework.app.activity.ActivityBehavior;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.graphics.VideoDriverFactory;

/**
 * <p>
 * A class for asynchronously managing the renderers of an OpenGL activity.
 * Runnables passed to post() and renderer changes run on the GL thread.
 * </p>
 */
public class RenderManager {

    private final BaseActivity activity;
    private ActivityBehavior activityBehavior;
    private ChangeableRenderer changeableRenderer;
    private final GLSurfaceView glView;
    /**
     * Set by the first setRenderer(); it guards EGL configuration, which GLSurfaceView accepts
     * only before its renderer is set, and the pause and resume calls, which need one.
     */
    private boolean hasSetRenderer = false;
    private boolean isDebug = false;
    private VideoDriver videoDriver;

    public RenderManager(BaseActivity activity, GLSurfaceView glView) {
        if (glView == null)
            throw new IllegalArgumentException("null");

        videoDriver = VideoDriverFactory.createVideoDriver(activity, VideoDriverFactory.OpenglVersion.GLES20);
        this.glView = glView;
        this.glView.setEGLContextClientVersion(2);
        // Starts with a config without a depth buffer; enableDepth() may replace it before the
        // renderer is set.
        this.glView.setEGLConfigChooser(false);
        this.activity = activity;
        addResumePauseActivityBehavior();
    }

    public void destroy() {
        // The driver is destroyed on the GL thread like the other GL work here, while the activity
        // behavior is removed at once, so later activity pauses and resumes no longer reach the
        // view.
        post(new RenderRunnable() {

            @Override
            public void run() {
                videoDriver.destroy();
            }
        });
        removeResumePauseActivityBehavior();
    }

    public void enableDepth() {
        if (hasSetRenderer)
            throw new IllegalStateException("Depth after renderer");

        glView.setEGLConfigChooser(true);
    }

    public void enableStencil() {
        if (hasSetRenderer)
            throw new IllegalStateException("Stencil after renderer");

    }

    public VideoDriver getVideoDriver() {
        return videoDriver;
    }

    public void pauseRenderThread() {
        if (hasSetRenderer)
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        else
            throw new IllegalStateException("Cannot pause unset renderer");
    }

    public void post(final RenderRunnable runnable) {
        if (runnable != null) {
            // queueEvent() runs the wrapper later on the GL thread, so post() returns before the
            // work runs; a null runnable is ignored.
            glView.queueEvent(new Runnable() {

                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * <p>
     * Call this to request the renderer reload its resources upon
     * next resume (when it touches the video thread). May be called
     * any time (on or off video thread).
     * </p>
     */
    public void requestReloadNextResume() {
        // Before the first setRenderer() there is no ChangeableRenderer and the request is
        // dropped; the first renderer is flagged to load when it is set anyway.
        if (changeableRenderer != null)
            changeableRenderer.requestReload();
    }

    public void resumeRenderThread() {
        if (hasSetRenderer)
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        else
            throw new IllegalStateException("Cannot resume unset renderer");
    }

    public void setRenderer(final Renderer renderer) {
        // Only the first call installs the wrapper, because GLSurfaceView.setRenderer() may be
        // called once and starts the GL thread; later calls only swap the inner renderer.
        if (!hasSetRenderer) {
            changeableRenderer = new ChangeableRenderer(glView);
            glView.setRenderer(changeableRenderer);
        }

        // The swap runs on the GL thread, so ChangeableRenderer's fields change on the thread that
        // reads them while drawing.
        post(new RenderRunnable() {

            @Override
            public void run() {
                changeableRenderer.setRenderer(renderer);
            }
        });

        hasSetRenderer = true;
    }

    private void addResumePauseActivityBehavior() {
        if (activityBehavior == null) {
            activityBehavior = new ActivityBehavior() {

                public void onPause(BaseActivity activity) {
                    // Pausing the view and then flagging a reload makes cleanUp() and
                    // loadResources() run on the first frame after resume, since the GL context
                    // may be lost while paused.
                    onActivityPause();
                    requestReloadNextResume();
                }

                public void onResume(BaseActivity activity) {
                    onActivityResume();
                }
            };
            activity.addActivityBehavior(activityBehavior);
        }
    }

    private void onActivityPause() {
        if (hasSetRenderer)
            glView.onPause();
    }

    private void onActivityResume() {
        if (hasSetRenderer)
            glView.onResume();
    }

    private void removeResumePauseActivityBehavior() {
        if (activityBehavior != null && activity != null) {
            activity.removeActivityBehavior(activityBehavior);
            activityBehavior = null;
        }
    }
    
    /**
     * Turns GLSurfaceView's GL error checking and call logging on or off together.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
        if(isDebug)
            glView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        else
            glView.setDebugFlags(0);
    }
}
