/*
 * Callbacks for the start, success and failure of a remote update.
 */
package com.eldatec.remoteconfig;

public interface UpdateListener {

	void onUpdateStarted();

	void onUpdateFinished();

	void onUpdateFailed();
}
