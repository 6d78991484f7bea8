package com.eldatec.framework.app.renderer;

/**
 * Work given to RenderManager.post(). It runs on the GL thread.
 */
public interface RenderRunnable {
	void run();
}
