/*
 * A coloured, textured quad drawn as a four-vertex triangle strip. Its local unit-square vertices
 * are uploaded once into a GPU buffer. setColor and setTexture(SubTexture) edit those vertices and
 * raise a dirty flag, and render re-uploads only when that flag is set, then draws with
 * view-projection times the node's absolute transform. getAbsoluteVertices gives the same quad
 * already in world space, for callers such as the batch node that skip the per-node transform.
 * destroy frees the GPU buffer.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.Color;
import com.eldatec.framework.graphics.DrawVerticesMode;
import com.eldatec.framework.graphics.GPUBuffer;
import com.eldatec.framework.graphics.Material;
import com.eldatec.framework.graphics.SubTexture;
import com.eldatec.framework.graphics.Texture;
import com.eldatec.framework.graphics.TextureCoords;
import com.eldatec.framework.graphics.Vertex;
import com.eldatec.framework.graphics.Vertex2D;
import com.eldatec.framework.graphics.VertexFormat;
import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.math.Matrix4x4;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

public class SpriteSceneNode extends EmptySceneNode implements SceneNode {

	private GPUBuffer vertexBuffer;
	/**
	 * Strip order (0,0),(0,1),(1,0),(1,1) gives triangles 0-1-2 and 1-2-3. Each position's texture
	 * v is flipped: y 0 maps to v 1.
	 */
	private final Vertex2D.PositionColorTexture[] vertsArray = {
			new Vertex2D.PositionColorTexture(new Vector2D(0, 0), new Color(), new Vector2D(0, 1)),
			new Vertex2D.PositionColorTexture(new Vector2D(0, 1), new Color(), new Vector2D(0, 0)),
			new Vertex2D.PositionColorTexture(new Vector2D(1, 0), new Color(), new Vector2D(1, 1)),
			new Vertex2D.PositionColorTexture(new Vector2D(1, 1), new Color(), new Vector2D(1, 0))
	};
	/**
	 * Scratch copies that getAbsoluteVertices overwrites with transformed positions and the
	 * current colours and texture coordinates.
	 */
	private final Vertex2D.PositionColorTexture[] absVertsArray = {
			new Vertex2D.PositionColorTexture(new Vector2D(0, 0), new Color(), new Vector2D(0, 1)),
			new Vertex2D.PositionColorTexture(new Vector2D(0, 1), new Color(), new Vector2D(0, 0)),
			new Vertex2D.PositionColorTexture(new Vector2D(1, 0), new Color(), new Vector2D(1, 1)),
			new Vertex2D.PositionColorTexture(new Vector2D(1, 1), new Color(), new Vector2D(1, 0))
	};
	private Material material;
	private Matrix4x4 mvpMatrix = new Matrix4x4();
	private VideoDriver videoDriver;
	/**
	 * Set when vertsArray no longer matches the GPU buffer.
	 */
	private boolean needToUpdateVertices = false;

	// Constructors

	private SpriteSceneNode(SceneManager sceneManager, Vector2D position) {
		super(sceneManager);
		videoDriver = sceneManager.getVideoDriver();
		vertexBuffer = videoDriver.createVertexBuffer(true);
		material =	new Material(videoDriver.addMaterialRenderer(videoDriver.getMaterialRendererRepository().
				getColoredTextureMaterialRenderer()));
		setPosition(position);
		setAnchorPoint(new Vector3D(0.5f, 0.5f, 0));
		vertexBuffer.putData(vertsArray, Vertex2D.PositionColorTexture.SIZE_BYTES);
		// The buffer now matches vertsArray, so nothing is pending.
		needToUpdateVertices = false;
	}

	SpriteSceneNode(SceneManager sceneManager, SubTexture subTexture, Vector2D position) {
		this(sceneManager, position);
		setTexture(subTexture);
	}

	SpriteSceneNode(SceneManager sceneManager, Texture texture, Vector2D position) {
		this(sceneManager, position);
		setTexture(texture);
	}

	// Methods

	@Override
	public Vertex[] getAbsoluteVertices() {
		// Only positions are transformed. The returned array is reused on every call, so its
		// values hold only until the next call on this node.
		Matrix4x4 transform = getAbsoluteTransform();
		transform.multiply(vertsArray[0].getPosition(), absVertsArray[0].getPosition());
		transform.multiply(vertsArray[1].getPosition(), absVertsArray[1].getPosition());
		transform.multiply(vertsArray[2].getPosition(), absVertsArray[2].getPosition());
		transform.multiply(vertsArray[3].getPosition(), absVertsArray[3].getPosition());
		// Colours and texture coordinates are copied so setColor and setTexture changes reach
		// batch drawing, which never reads the GPU buffer.
		for (int i = 0; i < vertsArray.length; i++) {
			absVertsArray[i].getColor().set(vertsArray[i].getColor());
			absVertsArray[i].getTextureCoord().set(vertsArray[i].getTextureCoord());
		}
		return absVertsArray;
	}

	public Texture getTexture() {
		return material.getTexture(0);
	}

	@Override
	public void render() {
		updateVerticesBeforeRendering();
		// The buffer stays in local coordinates, and the node's placement comes only from this
		// product.
		mvpMatrix.set(getSceneManager().getActiveCamera().getViewProjectionMatrix()).multiply(getAbsoluteTransform());

		videoDriver.setMaterial(material);
		videoDriver.setModelViewProjection(mvpMatrix);
		videoDriver.drawVertices(vertexBuffer, VertexFormat.POSITION2_COLOR4_TEXTURE2, 4, DrawVerticesMode.STRIP);
	}

	public void setColor(Color color) {
		// The new colour reaches the GPU on the next render.
		needToUpdateVertices = true;
		for(Vertex2D.PositionColorTexture v : vertsArray) {
			v.getColor().set(color);
		}
	}

	public void setTexture(SubTexture subTexture) {
		// Position (0,0) gets topLeft, (0,1) bottomLeft, (1,0) topRight and (1,1) bottomRight.
		needToUpdateVertices = true;
		material.setTexture(subTexture.getTexture(), 0);
		TextureCoords coords = subTexture.getCoords();
		vertsArray[0].getTextureCoord().set(coords.topLeft);
		vertsArray[1].getTextureCoord().set(coords.bottomLeft);
		vertsArray[2].getTextureCoord().set(coords.topRight);
		vertsArray[3].getTextureCoord().set(coords.bottomRight);
	}

	public void setTexture(Texture texture) {
		material.setTexture(texture, 0);
		// Texture coordinates and the dirty flag are left alone. The x scale follows the aspect,
		// so a 256 by 128 texture scales by (2, 1).
		scale(new Vector2D(texture.getWidth() / texture.getHeight(), 1));
	}

	@Override
	public void destroy() {
		super.destroy();
		// The GPU buffer is freed after the base cleanup, and the reference is dropped.
		videoDriver.deleteGPUBuffer(vertexBuffer);
		vertexBuffer = null;
	}

	// protected methods

	@Override
	protected SceneManager.RenderPassType getRenderPassToRegister() {
		return SceneManager.RenderPassType.SOLID;
	}

	@Override
	protected void updateVerticesBeforeRendering() {
		if(needToUpdateVertices) {
			// All four vertices are re-uploaded, not just the changed fields.
			vertexBuffer.updateData(vertsArray, Vertex2D.PositionColorTexture.SIZE_BYTES);
			needToUpdateVertices = false;
		}
	}

}
