/*
 * Base scene-graph node that holds a local position, rotation, scale and anchor, a list of
 * children and a list of animators, and runs the recursive per-frame passes. SceneManager drives
 * it each frame through onAnimate, then onUpdateTransformations, then onRegisterForRendering, each
 * walking the subtree from the node to its children depth first. Setters only change the local
 * values and raise needToUpdateRelativeTransform; the relative matrix is rebuilt lazily in the
 * next transform pass, while the absolute matrix is recomputed from the parent on every pass.
 * addChild and removeChild keep the parent links, and subclasses pick their render pass by
 * overriding getRenderPassToRegister and draw in render().
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.Vertex;
import com.eldatec.framework.math.Matrix4x4;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

import java.util.ArrayList;

public class EmptySceneNode implements SceneNode {

	/**
	 * Cached list sizes drive every loop. Each add or remove must refresh them, so edits made
	 * through getChildren() or getAnimators() are not seen.
	 */
	protected int childrenCount;
	protected int animatorsCount;
	protected String name;
	protected SceneNode parentNode;
	protected final Vector3D relativePosition = new Vector3D();
	protected final Vector3D relativeRotation = new Vector3D();
	protected final Vector3D relativeScale = new Vector3D(1.0f, 1.0f, 1.0f);
	protected final Vector3D anchorPoint = new Vector3D();
	/**
	 * getAbsolutePosition returns this same object on every call and overwrites it, so callers
	 * that keep the result see it change.
	 */
	private final Vector3D tempAbsolutePosition = new Vector3D();
	protected final Matrix4x4 relativeTransform = new Matrix4x4();
	protected final Matrix4x4 absoluteTransform = new Matrix4x4();
	/**
	 * Raised by every local setter and mutator; onUpdateTransformations rebuilds relativeTransform
	 * only while it is set, then clears it.
	 */
	protected boolean needToUpdateRelativeTransform = true;
	protected final ArrayList<SceneNode> childrenList = new ArrayList<SceneNode>();
	protected final ArrayList<SceneNodeAnimator> animatorsList = new ArrayList<SceneNodeAnimator>();
	protected boolean isVisible = true;
	protected final SceneManager sceneManager;
	
	EmptySceneNode(SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}
	
	@Override
	public void addAnimator(SceneNodeAnimator animator) {
		// Duplicates are not checked, so adding one animator twice makes it run twice per frame.
		if(animator==null) throw new IllegalArgumentException("null");
		animatorsList.add(animator);
		animatorsCount = animatorsList.size();
	}

	@Override
	public void addChild(SceneNode childNode) {
		if(childNode==null) throw new IllegalArgumentException("null");
		// The parent link is set before listing the child; the same node added twice is listed
		// twice.
		childNode.setParent(this);
		childrenList.add(childNode);
		childrenCount = childrenList.size();
	}

	@Override
	public void destroy() {
		// Walks backwards because each child's destroy calls removeFromParent, which removes it
		// from this list. Indices below the current one stay valid as the list shrinks. The whole
		// subtree is torn down depth first before this node detaches itself.
		for(int i=childrenCount-1; i>=0; --i) {
			childrenList.get(i).destroy();
		}
		removeFromParent();
	}

	@Override
	public ArrayList<SceneNode> getChildren() {
		return childrenList;
	}

	@Override
	public Vector3D getAbsolutePosition() {
		// Reads the translation out of absoluteTransform, so the value is only current after this
		// frame's onUpdateTransformations.
		absoluteTransform.getTranslation(tempAbsolutePosition);
		return tempAbsolutePosition;
	}

	@Override
	public Vector3D getAbsoluteRotation() {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public Vector3D getAbsoluteScale() {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public Matrix4x4 getAbsoluteTransform() {
		return absoluteTransform;
	}

	@Override
	public Vertex[] getAbsoluteVertices() {
		// An empty node has no geometry, so it returns null, not an empty array.
		return null;
	}

	@Override
	public Vector3D getAnchorPoint() {
		return anchorPoint;
	}

	@Override
	public ArrayList<SceneNodeAnimator> getAnimators() {
		return animatorsList;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public SceneNode getParent() {
		return parentNode;
	}

	@Override
	public Vector3D getPosition() {
		return relativePosition;
	}

	@Override
	public Matrix4x4 getRelativeTransform() {
		return relativeTransform;
	}

	@Override
	public Vector3D getRotation() {
		return relativeRotation;
	}

	@Override
	public Vector3D getScale() {
		return relativeScale;
	}

	@Override
	public SceneManager getSceneManager() {
		return sceneManager;
	}
	
	@Override
	public boolean isTrulyVisible() {
		// True only when this node and every ancestor up to the root are visible.
		return parentNode == null ? isVisible : parentNode.isTrulyVisible() && isVisible;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void onAnimate(long dtMillis) {
		// An invisible node skips its own animators and its whole subtree. This node's animators
		// all run before any child is animated.
		if(!isVisible) return;
		
		for(int i=0; i<animatorsCount; ++i) {
			animatorsList.get(i).animateNode(this, dtMillis);
		}
		for(int i=0; i<childrenCount; i++) {
			childrenList.get(i).onAnimate(dtMillis);
		}
	}

	@Override
	public void onRegisterForRendering() {
		// Hiding a node keeps its whole subtree out of every render pass for this frame.
		if(!isVisible) return;
		
		// The pass comes from the overridable getRenderPassToRegister, so one traversal can fill
		// the camera, solid and transparent lists.
		sceneManager.registerForRendering(this, getRenderPassToRegister());
		for(int i=0; i<childrenCount; i++) {
			childrenList.get(i).onRegisterForRendering();
		}
	}
	
	protected void updateVerticesBeforeRendering() { }
	
	@Override
	public void onUpdateTransformations() {
		// The relative matrix is composed in the order translate to the position, rotate, scale,
		// then offset by the negative anchor point.
		if(needToUpdateRelativeTransform) {
			relativeTransform.identity();
			relativeTransform.translate(relativePosition.x, relativePosition.y, relativePosition.z);
			relativeTransform.rotate(relativeRotation.x, relativeRotation.y, relativeRotation.z);
			relativeTransform.scale(relativeScale.x, relativeScale.y, relativeScale.z);
			relativeTransform.translate(-anchorPoint.x, -anchorPoint.y, -anchorPoint.z);
			needToUpdateRelativeTransform = false;
		}
		
		// Recomputed every pass even when the local values did not change, because the parent may
		// have moved; a node with no parent uses identity.
		if(parentNode != null ) {
			absoluteTransform.set(parentNode.getAbsoluteTransform());
		}else {
			absoluteTransform.identity();
		}
		
		absoluteTransform.multiply(relativeTransform);
		
		// Children update after this node's absolute transform is final, because each child copies
		// it as its starting point.
		for(int i=0; i<childrenCount; i++) {
			childrenList.get(i).onUpdateTransformations();
		}
	}

	@Override
	public void removeFromParent() {
		// Does nothing for a node that has no parent.
		if(parentNode!=null) {
			parentNode.removeChild(this);
			parentNode=null;
		}
	}
	@Override
	public void removeAnimator(SceneNodeAnimator animator) {
		if(animator==null) throw new IllegalArgumentException("null");
		// ArrayList.remove drops only the first equal entry, and an animator not in the list
		// leaves it unchanged.
		animatorsList.remove(animator);
		animatorsCount = animatorsList.size();
	}

	@Override
	public void removeChild(SceneNode childNode) {
		if(childNode==null) throw new IllegalArgumentException("null");
		// The child's parent link is cleared even if the child was not in this list.
		childNode.setParent(null);
		childrenList.remove(childNode);
		childrenCount = childrenList.size();
	}

	@Override
	public void removeChildren() {
		// Children are only detached, not destroyed; their own subtrees stay intact.
		for(int i=0; i<childrenCount; i++) {
			childrenList.get(i).setParent(null);
		}
		childrenList.clear();
		childrenCount = childrenList.size();
	}

	@Override
	public void render() { }

	@Override
	public void rotate(Vector2D rotDelta) {
		// Only x and y change; the z rotation keeps its value.
		relativeRotation.add(rotDelta.x, rotDelta.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void rotate(Vector3D rotDelta) {
		relativeRotation.add(rotDelta);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void scale(Vector2D sclDelta) {
		// Multiplies component-wise and keeps z; for example scale (2, 3, 1) times (0.5, 2)
		// becomes (1, 6, 1).
		relativeScale.x *= sclDelta.x;
		relativeScale.y *= sclDelta.y;
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void scale(Vector3D sclDelta) {
		relativeScale.mult(sclDelta);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setAnchorPoint(Vector2D anchor) {
		anchorPoint.set(anchor.x, anchor.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setAnchorPoint(Vector3D anchor) {
		anchorPoint.set(anchor);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setParent(SceneNode parentNode) {
		this.parentNode = parentNode;
	}

	@Override
	public void setPosition(Vector2D position) {
		relativePosition.set(position.x, position.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setPosition(Vector3D position) {
		relativePosition.set(position);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setRotation(Vector2D rotation) {
		relativeRotation.set(rotation.x, rotation.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setRotation(Vector3D rotation) {
		relativeRotation.set(rotation);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setScale(Vector2D scale) {
		// Unlike scale(Vector2D), this sets the z scale to 0.
		relativeScale.set(scale.x, scale.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setScale(Vector3D scale) {
		relativeScale.set(scale);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void setVisible(boolean isVisible) {
		// Takes effect at the next onAnimate and onRegisterForRendering, which both check the
		// flag.
		this.isVisible = isVisible;
	}

	@Override
	public void translate(Vector2D posDelta) {
		relativePosition.add(posDelta.x, posDelta.y, 0.0f);
		needToUpdateRelativeTransform = true;
	}

	@Override
	public void translate(Vector3D posDelta) {
		relativePosition.add(posDelta);
		needToUpdateRelativeTransform = true;
	}

	
	
	/**
	 * Default pass; CameraSceneNode overrides it to register in the camera pass.
	 */
	protected SceneManager.RenderPassType getRenderPassToRegister() {
		return SceneManager.RenderPassType.SOLID;
	}
	
}
