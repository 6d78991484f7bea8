/*
 * Per-frame hook that changes a node, given elapsed milliseconds.
 */
package com.eldatec.framework.scene;

public interface SceneNodeAnimator {
	void animateNode(SceneNode sceneNode, long dtMillis);
	boolean hasFinished();
}
