/*
 * Builds a camera's view and projection matrices, and converts screen points to world points on
 * the z = 0 plane. The constructors check the eye and target, then set up one projection kind,
 * which stays in projectionMatrix until setupOrthogonal or setupPerspective is called again. Each
 * frame SceneManager calls render() in the camera pass. It combines the node's current absolute
 * position, target and up vector into viewProjectionMatrix, with an optional affector matrix.
 * screenToWorld unprojects with the view and projection matrices left by the last render(),
 * through GLU.gluUnProject.
 */
package com.eldatec.framework.scene;

import android.opengl.GLU;

import com.eldatec.framework.graphics.Viewport;
import com.eldatec.framework.math.Matrix4x4;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

public class CameraSceneNode extends EmptySceneNode implements SceneNode {

	/**
	 * Selects which params object recalculateProjectionMatrix and the two getters use; the params
	 * field of the other kind is left as it was, possibly null.
	 */
	private boolean isOrthogonal;
	private OrthogonalParams paramsOrtho;
	private PerspectiveParams paramsPerspective;
	private Vector3D lookAt = new Vector3D();
	private Vector3D upVector = new Vector3D();
	/**
	 * Changes only inside setupOrthogonal or setupPerspective, so editing the public fields of a
	 * params object has no effect until one of those is called again.
	 */
	private final Matrix4x4 projectionMatrix = new Matrix4x4();
	private final Matrix4x4 viewMatrix = new Matrix4x4();
	private final Matrix4x4 affectorMatrix = new Matrix4x4();
	private final Matrix4x4 viewProjectionMatrix = new Matrix4x4();
	/**
	 * Kept in step with affectorMatrix by setAffectorMatrix, so render() skips the extra multiply
	 * when no affector is set.
	 */
	private boolean isUsingAffector=false;
	/**
	 * Scratch vector reused by every screenToWorld call so no vector is allocated for the flipped
	 * screen point.
	 */
	private Vector2D unprojectAux = new Vector2D();
	
	
	private CameraSceneNode(SceneManager sceneManager, Vector3D position, Vector3D lookAt, Vector3D upVector) {
		super(sceneManager);
		// Uses Vector3D.equals; an eye equal to its target gives lookAt no viewing direction, so
		// construction fails instead.
		if(position.equals(lookAt)) throw new IllegalArgumentException("position and lookat must not be the same point");
		setPosition(position);
		this.lookAt.set(lookAt);
		this.upVector.set(upVector);
	}
	
	CameraSceneNode(SceneManager sceneManager, Vector3D position, Vector3D lookAt, Vector3D upVector, OrthogonalParams ortho) {
		// The private constructor runs first so position, target and up vector are set before the
		// projection is computed.
		this(sceneManager, position, lookAt, upVector);
		setupOrthogonal(ortho);
	}
	
	CameraSceneNode(SceneManager sceneManager, Vector3D position, Vector3D lookAt, Vector3D upVector, PerspectiveParams perspective) {
		this(sceneManager, position, lookAt, upVector);
		setupPerspective(perspective);
	}

	public Vector3D getLookAt() {
		return lookAt;
	}
	
	public OrthogonalParams getOrthogonalParams() {
		// Fails instead of handing back a params object that does not describe the current
		// projection.
		if(!isOrthogonal) throw new IllegalStateException("projection is not ortho");
		return paramsOrtho;
	}
	
	public PerspectiveParams getPerspectiveParams() {
		if(isOrthogonal) throw new IllegalStateException("projection is not perspective");
		return paramsPerspective;
	}

	public Vector3D getUpVector() {
		return upVector;
	}
	
	public Matrix4x4 getViewProjectionMatrix() {
		return viewProjectionMatrix;
	}
	
	@Override
	public void render() {
		// getAbsolutePosition reads absoluteTransform, so the eye is where onUpdateTransformations
		// placed it this frame; SceneManager.renderScene runs that pass before renderCameras.
		viewMatrix.lookAt(getAbsolutePosition(),lookAt,upVector);
		// The product is rebuilt from the projection each call, in the order projection, view,
		// then optional affector, so affectors never pile up across frames.
		viewProjectionMatrix.set(projectionMatrix).multiply(viewMatrix);
		if(isUsingAffector) viewProjectionMatrix.multiply(affectorMatrix);
	}
	
	public void setAffectorMatrix(Matrix4x4 affector) {
		// null turns the affector off and resets it to identity; either way the change shows at
		// the next render().
		if(affector==null) {
			affectorMatrix.identity();
			isUsingAffector = false;
		}else {
			affectorMatrix.set(affector);
			isUsingAffector = true;
		}
	}
	
	public void setLookAt(Vector3D lookAt) {
		// Stores the caller's object itself, so later changes to that vector move the target seen
		// by the next render(); setUpVector behaves the same way.
		this.lookAt = lookAt;
	}
	
	public void setupOrthogonal(OrthogonalParams params) {
		isOrthogonal = true;
		paramsOrtho = params;
		recalculateProjectionMatrix();
	}
	
	public void setupPerspective(PerspectiveParams params) {
		isOrthogonal = false;
		paramsPerspective = params;
		recalculateProjectionMatrix();
	}

	public void setUpVector(Vector3D upVector) {
		this.upVector = upVector;
	}
	
	@Override
	public void translate(Vector2D posDelta) {
		super.translate(posDelta);
	}
	
	@Override
	public void translate(Vector3D posDelta) {
		super.translate(posDelta);
	}
	
	public void rotateAroundLookAtPoint(float xyAngle, float xzAngle, float yzAngle) {
		// Rotates the node's relative position about the target in the XY, then XZ, then YZ plane.
		// The order matters because rotations in different planes do not commute. The target stays
		// put, so the camera keeps facing it. The flag makes the next onUpdateTransformations
		// rebuild the relative transform so the eye really moves.
		relativePosition.rotateXY(xyAngle, lookAt);
		relativePosition.rotateXZ(xzAngle, lookAt);
		relativePosition.rotateYZ(yzAngle, lookAt);
		needToUpdateRelativeTransform = true;
	}
	@Override
	protected SceneManager.RenderPassType getRenderPassToRegister() {
		// Cameras register in the camera pass, which SceneManager renders before solid and
		// transparent nodes so those see this frame's view-projection matrix.
		return SceneManager.RenderPassType.CAMERA;
	}
	
	private void recalculateProjectionMatrix() {
		if(isOrthogonal) {
			projectionMatrix.ortho(paramsOrtho.left, paramsOrtho.right, paramsOrtho.top, paramsOrtho.bottom, paramsOrtho.near, paramsOrtho.far);
		}else {
			projectionMatrix.perspective(paramsPerspective.fov, paramsPerspective.aspectRatio, paramsPerspective.zNear, paramsPerspective.zFar);
		}
	}

	public Vector3D screenToWorld(Vector2D screenPos) {
		final Viewport viewport = getSceneManager().getVideoDriver().getViewport();
		final Vector3D worldVector;
		// Screen y grows downwards, GL window y grows upwards
		unprojectAux.set(screenPos);
		// Example: viewport height 480 and screen y 100 give window y 380.
		unprojectAux.y = viewport.height-screenPos.y;
		// Depth 0 is the near end of the window depth range, so this is the ray's point on the
		// near plane.
		float[] nearPos = unProject(unprojectAux, 0.0f, viewport);
		if(isOrthogonal) {
			// In the orthographic case the near-plane point's x and y are taken as they are and z
			// is forced to 0.
			worldVector = new Vector3D(nearPos[0],nearPos[1], 0.0f);
		}else {
			// Intersect the ray from the near to the far plane with z = 0
			float[] farPos = unProject(unprojectAux, 1.0f, viewport);
			// Fraction of the way from near to far at which z reaches 0. Example: near z 2 and far
			// z -8 give 2 / 10 = 0.2, so x = near.x + 0.2 * (far.x - near.x). If both z values are
			// equal the denominator is zero and the float result is infinite or NaN.
			float distance = nearPos[2]/(nearPos[2]-farPos[2]);
			float x = nearPos[0] + (farPos[0]-nearPos[0])*distance;
			float y = nearPos[1] + (farPos[1]-nearPos[1])*distance;
			worldVector = new Vector3D(x,y, 0.0f);
		}
		return worldVector;
	}
	
	private float[] unProject(Vector2D screenPos, float depth, Viewport viewport) {
		float[] position = {0.0f, 0.0f, 0.0f, 0.0f};
		int[] viewPort = {viewport.x, viewport.y, viewport.width, viewport.height};
		// Uses the separate view and projection matrices, not viewProjectionMatrix, so the
		// affector matrix plays no part in unprojection.
		GLU.gluUnProject(screenPos.x, screenPos.y, depth, viewMatrix.get(), 0, projectionMatrix.get(), 0, viewPort, 0, position, 0);
		// Divides by the fourth component returned in position to get Cartesian x, y, z, then sets
		// w to 1.
		position[0] /= position[3];
		position[1] /= position[3];
		position[2] /= position[3];
		position[3] = 1f;
		return position;
	}
	
	
	public enum ProjectionType {
		ORTHO,
		FRUSTUM
	}
	
	public static class OrthogonalParams{
		public float left;
		public float right;
		public float top;
		public float bottom;
		public float near;
		public float far;
		
		public OrthogonalParams(float aspectRatio) {
			// Example: aspect ratio 1.5 gives x from -1.5 to 1.5, y from -1 to 1, and z from -1 to
			// 1.
			left = -aspectRatio;
			right = aspectRatio;
			top = 1.0f;
			bottom = -1.0f;
			near = -1.0f;
			far = 1.0f;
		}
		
		public OrthogonalParams(float left, float right, float top, float bottom, float near, float far) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
			this.far = far;
			this.near = near;
		}
		
	}
	
	public static class PerspectiveParams{
		public float fov;
		public float aspectRatio;
		public float zNear;
		public float zFar;
		
		/**
		 * Values are stored as given with no range checks; they reach Matrix4x4.perspective only
		 * through setupPerspective.
		 */
		public PerspectiveParams(float fov, float aspectRatio, float zNear, float zFar) {
			this.fov = fov;
			this.aspectRatio = aspectRatio;
			this.zNear = zNear;
			this.zFar = zFar;
		}
	}

}
