/*
 * Contract for nodes in the scene tree: local transform accessors and mutators, parent, child and
 * animator management, and the per-frame hooks. SceneManager.renderScene calls these hooks on the
 * root in the order onAnimate, onUpdateTransformations, onRegisterForRendering, then render for
 * each registered node. EmptySceneNode implements the whole contract and CameraSceneNode builds on
 * it.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.Vertex;
import com.eldatec.framework.math.Matrix4x4;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

import java.util.ArrayList;

public interface SceneNode {
	void addAnimator(SceneNodeAnimator animator);
	void addChild(SceneNode childNode);
	void destroy();

	ArrayList<SceneNode> getChildren();
	Vector3D getAbsolutePosition();
	Vector3D getAbsoluteRotation();
	Vector3D getAbsoluteScale();
	Matrix4x4 getAbsoluteTransform();
	Vertex[] getAbsoluteVertices();
	Vector3D getAnchorPoint();
	ArrayList<SceneNodeAnimator> getAnimators();
	String getName();
	SceneNode getParent();
	Vector3D getPosition();
	Matrix4x4 getRelativeTransform();
	Vector3D getRotation();
	Vector3D getScale();
	SceneManager getSceneManager();

	boolean isTrulyVisible();
	boolean isVisible();

	/**
	 * dtMillis is elapsed time in milliseconds, passed on to the animators.
	 */
	void onAnimate(long dtMillis);

	/**
	 * In EmptySceneNode a visible node registers itself in one pass list and then its children,
	 * while an invisible node skips its whole subtree.
	 */
	void onRegisterForRendering();

	/**
	 * Children start from the parent's absolute transform, so a parent must finish its own update
	 * before its children run.
	 */
	void onUpdateTransformations();
	void removeAnimator(SceneNodeAnimator animator);
	void removeChild(SceneNode childNode);
	void removeChildren();
	void removeFromParent();
	/**
	 * Called by SceneManager once per frame for each registered node, after every transform in the
	 * tree has been updated.
	 */
	void render();
	void rotate(Vector2D rotDelta);
	void rotate(Vector3D rotDelta);
	void scale(Vector2D sclDelta);
	void scale(Vector3D sclDelta);
	void setAnchorPoint(Vector2D anchor);
	void setAnchorPoint(Vector3D anchor);
	void setName(String name);
	void setParent(SceneNode parentNode);
	void setPosition(Vector2D position);
	void setPosition(Vector3D position);
	void setRotation(Vector2D rotation);
	void setRotation(Vector3D rotation);
	void setScale(Vector2D scale);
	void setScale(Vector3D scale);
	void setVisible(boolean isVisible);

	void translate(Vector2D posDelta);
	void translate(Vector3D posDelta);
}
