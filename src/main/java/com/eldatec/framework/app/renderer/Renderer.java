package com.eldatec.framework.app.renderer;

import android.view.MotionEvent;

import com.eldatec.framework.graphics.VideoDriver;

/**
 * <p>
 * A class for asynchronously controlling the render of an OpenGL activity.
 * Management of the renderers is handled through the RenderManager class,
 * which can safely manipulate the renderer independently of the render thread.
 * Subclasses should implement their drawing/resize/texture loading/etc. via this class.
 * </p>
 */
public abstract class Renderer {
	/**
	 * Default cap of 50 ms on the dt passed to drawFrame().
	 */
	private long maxDt=50;
	/**
	 * Starts at 0, so the first run's raw dt is the whole clock value, and only the cap reduces
	 * it.
	 */
	private long timeLastRunStarted;
	private VideoDriver videoDriver;

	/**
	 * A driver is required. Subclasses reach it through getVideoDriver().
	 */
	protected Renderer(VideoDriver videoDriver) {
		if (videoDriver == null)
			throw new IllegalArgumentException("null video");

		this.videoDriver = videoDriver;
	}

	/**
	 * <p>
	 * Method which will free the resources used by the renderer. Called
	 * on the video thread before resources are (re)loaded and when the
	 * renderer is replaced.
	 * </p>
	 */
	public abstract void cleanUp();

	/**
	 * <p>
	 * Draw the current frame.
	 * </p>
	 * 
	 * @param dt
	 *            Ms between frames
	 */
	protected abstract void drawFrame(long dt);

	protected VideoDriver getVideoDriver() {
		return videoDriver;
	}

	/**
	 * <p>
	 * Load resources (textures and such) after the surface is created/activity
	 * is resumed. See onLoadStarted() and onLoadFinished() for helpful
	 * callbacks.
	 * </p>
	 */
	public abstract void loadResources();

	/**
	 * <p>
	 * Used for logging exceptions.
	 * 
	 * @param exception
	 *            Exception
	 */
	public abstract void logError(Throwable exception);

	/**
	 * <p>
	 * Called on the video thread after loadResources() has finished.
	 * </p>
	 */
	public abstract void onLoadFinished();

	/**
	 * <p>
	 * Called on the video thread before loadResources() is called.
	 * </p>
	 */
	public abstract void onLoadStarted();

	/**
	 * <p>
	 * Called on the video thread whenever an OutOfMemoryError occurs there,
	 * after the error has been logged.
	 * </p>
	 */
	public abstract void onOutOfMemory();

	/**
	 * <p>
	 * Implement to handle touch events on the view.
	 * </p>
	 * 
	 * @param event
	 *            MotionEvent from view.
	 * @return true if successfully handled.
	 */
	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * <p>
	 * Handles a resize of the view.
	 * </p>
	 */
	public abstract void resize(int width, int height);
	
	/**
	 * <p>Caps the time step passed to drawFrame(). A value of zero or less
	 * removes the cap.</p>
	 */
	public void setMaxDeltaBetweenFrames(long maxDtMilliseconds){
		// Zero or less becomes Long.MAX_VALUE, so dt is never cut.
		if(maxDtMilliseconds<=0)
			maxDt=Long.MAX_VALUE;
		else
			maxDt=maxDtMilliseconds;
	}
	
	/**
	 * <p>
	 * Call on render thread. Computes the time since the last run, capped
	 * at the maximum delta, and draws the frame with it.
	 * </p>
	 */
	public void run() {
		// Example with the default cap: runs starting at 1000 and 1030 ms give dt 30. A next run
		// at 1200 gives 170, passed on as 50. The clock is read twice, so time between the two
		// reads is not counted.
		long dt=System.currentTimeMillis()-timeLastRunStarted;
		timeLastRunStarted=System.currentTimeMillis();
		if(dt > maxDt)
			dt=maxDt;
		drawFrame(dt);
	}
}
