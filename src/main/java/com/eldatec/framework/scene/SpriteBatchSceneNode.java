/*
 * Draws all visible SpriteSceneNode children with one triangle-strip call, using a single shared
 * material bound to the texture given at construction. On each render it collects every child's
 * world-space vertices into one list. Between quads it adds repeated vertices so the strip joins
 * them through zero-area triangles. The list is copied into a RAM float buffer, which is reused
 * while it is large enough. It is drawn with only the camera's view-projection matrix.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.DrawVerticesMode;
import com.eldatec.framework.graphics.Material;
import com.eldatec.framework.graphics.RAMBufferCreator;
import com.eldatec.framework.graphics.Texture;
import com.eldatec.framework.graphics.Vertex;
import com.eldatec.framework.graphics.Vertex2D;
import com.eldatec.framework.graphics.VertexFormat;
import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.math.Matrix4x4;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class SpriteBatchSceneNode extends EmptySceneNode implements SceneNode {

	private Texture texture;
	private ArrayList<Vertex> verticesArray = new ArrayList<Vertex>(100); //TODO: better use a linear data structure with no dynamic reallocation
	private FloatBuffer verticesBuffer;
	private int verticesBufferNumElements = 0;
	
	private Material material;
	private Matrix4x4 mvpMatrix = new Matrix4x4();
	private VideoDriver videoDriver;
	
	// Constructor
	
	SpriteBatchSceneNode(SceneManager sceneManager, Texture texture) {
		super(sceneManager);
		this.videoDriver = sceneManager.getVideoDriver();
		this.texture = texture;
		// Every child is drawn with this one texture, whatever texture the child's own material
		// holds.
		material =	new Material(videoDriver.addMaterialRenderer(
						videoDriver.getMaterialRendererRepository().getColoredTextureMaterialRenderer()));
		material.setTexture(texture, 0);
	}
	
	// Methods
	
	@Override
	public void addChild(SceneNode node) {
		// render calls getAbsoluteVertices on each child, so only sprite nodes are allowed in.
		if(!(node instanceof SpriteSceneNode)) {
			throw new IllegalArgumentException("BatchSpriteSceneNode only accepts SpriteSceneNode as child");
		}
		super.addChild(node);
	}
	
	@Override
	public void onRegisterForRendering() {
		// The superclass is not called and children are not visited, so only the batch is
		// registered and the sprites reach the screen through render below.
		if(isVisible) {	
			sceneManager.registerForRendering(this, getRenderPassToRegister());
		}
	}
	
	@Override
	public void render() {
		verticesArray.clear();
		for(int i = 0; i < childrenCount; i++) {
			SceneNode node = childrenList.get(i);
			if(node.isVisible()) {
				Vertex[] childVerts = node.getAbsoluteVertices();
				// Example with two visible children of four vertices each: child 0 adds v0..v3 and
				// then v3 again, child 1 adds w0 and then w0..w3, giving ten vertices. The
				// repeated v3 and w0 form zero-area triangles that bridge the two quads.
				if(i > 0) { // first vertex
					verticesArray.add(childVerts[0]);
				}
				for(Vertex v : childVerts) { 
					verticesArray.add(v);
				}
				if(i < (childrenCount -1)) { // last vertex
						verticesArray.add(childVerts[childVerts.length-1]);
				}	
			}
		}
		int numVertices = verticesArray.size();
		
		// The buffer is rebuilt only when none exists or the vertex count has grown past the count
		// it was built for. Otherwise it is overwritten in place.
		if(verticesBuffer == null || verticesBufferNumElements < numVertices) {
			verticesBuffer = RAMBufferCreator.createBuffer(verticesArray, 
					Vertex2D.PositionColorTexture.SIZE_BYTES);
			// The recorded count only grows. If the vertices drop from 15 to 10, the 15-vertex
			// buffer is kept and only numVertices are drawn.
			verticesBufferNumElements = numVertices;
		} else {
			((Buffer) verticesBuffer).clear();
			// Position is reset afterwards so the driver reads from the start.
			for(int i = 0; i < numVertices; i++) {
				verticesBuffer.put(verticesArray.get(i).toArray());
			}
			((Buffer) verticesBuffer).position(0);
		}
		
		// The children's absolute vertices already carry this node's transform.
		mvpMatrix.set(getSceneManager().getActiveCamera().getViewProjectionMatrix());
		
		// No model transform is applied, because the vertices are already in world space.
		videoDriver.setMaterial(material);
		videoDriver.setModelViewProjection(mvpMatrix);
		videoDriver.drawVertices(verticesBuffer, 
				VertexFormat.POSITION2_COLOR4_TEXTURE2, numVertices, DrawVerticesMode.STRIP);
	}

}
