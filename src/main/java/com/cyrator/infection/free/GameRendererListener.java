package com.cyrator.infection.free;

/**
 * Receives the notification that a game has finished loading.
 */
public interface GameRendererListener {
	
	/**
	 * Simple interface used to send a game finished load notification.
	 */
	public void onLoadGameFinished();
}
