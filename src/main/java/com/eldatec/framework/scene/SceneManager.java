/*
 * Owns the scene-tree root and the video driver, and runs one frame per renderScene call. The add
 * methods create a node, attach it under the given parent and return it; the camera ones also make
 * the new node the active camera. A frame animates, updates transforms and collects visible nodes
 * into three per-pass lists through registerForRendering. It then renders cameras, solid nodes and
 * transparent nodes in that order, emptying each list. After destroy the root is null and
 * renderScene throws.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.SubTexture;
import com.eldatec.framework.graphics.Texture;
import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

import java.util.ArrayList;

public class SceneManager {

	private CameraSceneNode activeCameraNode;
	/**
	 * Filled anew every frame during registration and cleared right after its pass renders.
	 */
	private final ArrayList<SceneNode> cameraNodeList = new ArrayList<>();
	private final ArrayList<SceneNode> solidNodesList = new ArrayList<>();
	private final ArrayList<SceneNode> transparentNodesList = new ArrayList<>();
	private final VideoDriver videoDriver;
	private SceneNode rootNode;

	public SceneManager(VideoDriver videoDriver) {
		this.videoDriver = videoDriver;
		rootNode = new EmptySceneNode(this);
	}

	public CameraSceneNode addCameraSceneNode(SceneNode parent, Vector3D position, Vector3D lookAt, Vector3D upVector, CameraSceneNode.OrthogonalParams ortho) {
		if(parent==null) throw new IllegalArgumentException("Cannot add node to null parent");
		CameraSceneNode cameraNode = new CameraSceneNode(this, position, lookAt, upVector, ortho);
		// The newest camera replaces any earlier active camera, even one under another parent.
		activeCameraNode = cameraNode;
		parent.addChild(cameraNode);
		return cameraNode;
	}

	public CameraSceneNode addCameraSceneNode(SceneNode parent, Vector3D position, Vector3D lookAt, Vector3D upVector, CameraSceneNode.PerspectiveParams persp) {
		if(parent==null) throw new IllegalArgumentException("Cannot add node to null parent");
		CameraSceneNode cameraNode = new CameraSceneNode(this, position, lookAt, upVector, persp);
		activeCameraNode = cameraNode;
		parent.addChild(cameraNode);
		return cameraNode;
	}

	public EmptySceneNode addEmptySceneNode(SceneNode parent) {
		if(parent==null) throw new IllegalArgumentException("Cannot add node to null parent");
		EmptySceneNode emptyNode = new EmptySceneNode(this);
		parent.addChild(emptyNode);
		return emptyNode;
	}

	public SpriteSceneNode addSpriteSceneNode(SceneNode parent, SubTexture subTexture, Vector2D position) {
		if(parent==null) throw new IllegalArgumentException("Cannot add node to null parent");
		SpriteSceneNode spriteNode = new SpriteSceneNode(this, subTexture, position);
		parent.addChild(spriteNode);
		return spriteNode;
	}

	public SpriteSceneNode addSpriteSceneNode(SceneNode parent, Texture texture, Vector2D position) {
		if(parent==null) throw new IllegalArgumentException("Cannot add node to null parent");
		SpriteSceneNode spriteNode = new SpriteSceneNode(this, texture, position);
		parent.addChild(spriteNode);
		return spriteNode;
	}

	public void destroy() {
		// The root's destroy tears down the whole tree, and setting the root to null makes later
		// renderScene calls fail fast.
		rootNode.destroy();
		rootNode = null;
		if(videoDriver!=null) {
			videoDriver.cleanUp();
		}
	}

	public CameraSceneNode getActiveCamera() {
		return activeCameraNode;
	}

	public SceneNode getRootSceneNode() {
		return rootNode;
	}

	public VideoDriver getVideoDriver() {
		return videoDriver;
	}

	/**
	 * Nodes arrive in the depth-first order of onRegisterForRendering, so within a pass they
	 * render in tree order, parents before children.
	 */
	public void registerForRendering(SceneNode sceneNode, RenderPassType type) {
		switch(type) {
		case CAMERA:
			cameraNodeList.add(sceneNode);
			break;
		case SOLID:
			solidNodesList.add(sceneNode);
			break;
		case TRANSPARENT:
			transparentNodesList.add(sceneNode);
			break;
		default:
			break;
		}
	}

	public void removeAllNodes() {
		// Children of the root are detached, not destroyed; after destroy this does nothing.
		if(rootNode!=null) rootNode.removeChildren();
	}

	public void renderScene(long dt) {
		if(rootNode==null) throw new IllegalStateException("Cannot call renderScene() after destroy()");
		// The order is required: animators change local values, the transform pass turns them into
		// absolute matrices, and registration then sees this frame's visibility.
		rootNode.onAnimate(dt);
		rootNode.onUpdateTransformations();
		rootNode.onRegisterForRendering();
		renderCameras();
		renderSolidNodes();
		renderTransparentNodes();
	}

	public void setActiveCamera(CameraSceneNode camera) {
		activeCameraNode = camera;
	}

	private void renderCameras() {
		final int cameraNodeCount = cameraNodeList.size();
		for(int i=0; i<cameraNodeCount; ++i) {
			cameraNodeList.get(i).render();
		}
		// Cleared so the next frame, which registers every visible node again, does not render
		// nodes twice.
		cameraNodeList.clear();
	}

	private void renderSolidNodes() {
		final int solidNodesCount = solidNodesList.size();
		for(int i=0; i<solidNodesCount; i++) {
			solidNodesList.get(i).render();
		}
		solidNodesList.clear();		
	}

	private void renderTransparentNodes() {
		final int transparentNodesCount = transparentNodesList.size();
		for(int i=0; i<transparentNodesCount; i++) {
			transparentNodesList.get(i).render();
		}
		transparentNodesList.clear();
	}

	
	/**
	 * Package-private, so only node classes in this package choose a pass.
	 */
	enum RenderPassType {
		CAMERA,
		SOLID,
		TRANSPARENT
	}
}
