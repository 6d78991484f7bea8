/*
 * Declares the rendering backend contract: setup and teardown, blending and viewport state,
 * textures built from a Bitmap or a resource id with TextureParams, material renderers looked up
 * by MaterialType, GPU buffers, and draw calls. Draws take vertex data either from a client
 * FloatBuffer or from a GPUBuffer made by createVertexBuffer, paired with the VertexFormat that
 * describes it. The indexed variants read indices from an IntBuffer or from a GPUBuffer made by
 * createIndexBuffer.
 */
package com.eldatec.framework.graphics;

import android.graphics.Bitmap;

import com.eldatec.framework.math.Matrix4x4;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public interface VideoDriver
{
    public void init();

    public void cleanUp();

    public void useBlending(final BlendType blendType);

    public void setViewport(int x, int y, int width, int height);

    public Viewport getViewport();

    /**
     * Returns a MaterialType, the same type that getMaterialRenderer takes as its lookup key.
     */
    public MaterialType addMaterialRenderer(final MaterialRenderer renderer);

    public MaterialRenderer getMaterialRenderer(final MaterialType type);

    public MaterialRendererBuiltinRepository getMaterialRendererRepository();

    public Texture addTexture(final Bitmap bitmap, final int texId, final TextureParams params);

    public Texture addTexture(final int resourceId, final int texId, final TextureParams params);

    public Texture getTexture(final int index);

    public void deleteTexture(final Texture texture);

    public void deleteAllTextures();

    public Material getMaterial();

    public void setMaterial(final Material material);

    public GPUBuffer createVertexBuffer(final boolean dynamic);

    public GPUBuffer createIndexBuffer(final boolean dynamic);

    public void deleteGPUBuffer(final GPUBuffer buffer);

    public void deleteAllGpuBuffers();

    /**
     * vertexCount counts vertices, not floats; the VertexFormat constants document each vertex's
     * float width, for example six floats for POSITION2_COLOR4.
     */
    public void drawVertices(final FloatBuffer vertexBuffer, final VertexFormat format,
                             final int vertexCount,
                             final DrawVerticesMode mode);

    public void drawVertices(FloatBuffer vertexBuffer, VertexFormat format, int vertexCount,
                             DrawVerticesMode mode, int startIndex);

    public void drawVertices(GPUBuffer vertexGpuBuffer, VertexFormat format, int vertexCount,
                             DrawVerticesMode mode);

    /**
     * Indexed draws take indexCount, the number of indices to read, rather than a vertex count.
     */
    public void drawVerticesIndexed(final FloatBuffer vertexBuffer, final IntBuffer indexBuffer,
                                    final VertexFormat format, final int indexCount,
                             final DrawVerticesMode mode);

    public void drawVerticesIndexed(FloatBuffer vertexBuffer, IntBuffer indexBuffer,
                                    VertexFormat format, int indexCount,
                                    DrawVerticesMode mode, int startIndex);

    public void drawVerticesIndexed(GPUBuffer vertexGpuBuffer, GPUBuffer indexGpuBuffer,
                                    VertexFormat format, int indexCount,
                             DrawVerticesMode mode);

    public void setModelViewProjection(final Matrix4x4 mvp);

    public void destroy();
}
