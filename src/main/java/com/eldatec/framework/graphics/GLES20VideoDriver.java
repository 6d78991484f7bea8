/*
 * Implements VideoDriver for OpenGL ES 2.0. Texture, GPU buffer, shader and material work is
 * forwarded to delegate objects, while viewport and blending are applied to GL directly.
 * shaderDelegates is handed to materialDelegates, so both work on the same current shader that the
 * draw methods read. The model-view-projection matrix is stored and flagged when set, then pushed
 * to the current shader's controller at the next draw. setModelViewProjection must therefore come
 * before the draws it should affect.
 */
package com.eldatec.framework.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.eldatec.framework.math.Matrix4x4;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

class GLES20VideoDriver implements VideoDriver
{
    // implement public interface
    @Override
    public void init()
    {

    }

    /**
     * Releases buffers, shaders, textures and then materials. destroy releases textures, shaders
     * and buffers, but not materials.
     */
    @Override
    public void cleanUp()
    {
        deleteAllGpuBuffers();
        deleteAllShaders();
        deleteAllTextures();
        deleteAllMaterials();
    }

    /**
     * The texture delegate gets the same context, which it uses to decode bitmap resources.
     */
    public GLES20VideoDriver(Context ctx)
    {
        this.contextRef = new WeakReference<Context>(ctx);
        this.textureDelegates = new GLES20TextureDelegates(ctx);
    }

    @Override
    public Texture addTexture(Bitmap bitmap, int texId, TextureParams params)
    {
        return textureDelegates.addTexture(bitmap, texId, params);
    }

    @Override
    public Texture addTexture(int resourceId, int texId, TextureParams params)
    {
        return textureDelegates.addTexture(resourceId, texId, params);
    }

    @Override
    public GPUBuffer createVertexBuffer(boolean dynamic)
    {
        return gpuBufferDelegates.createVertexBuffer(dynamic);
    }

    @Override
    public GPUBuffer createIndexBuffer(boolean dynamic)
    {
        return gpuBufferDelegates.createIndexBuffer(dynamic);
    }

    /**
     * Forwards the sources, attribute bindings and the MVP uniform name to the shader delegate.
     */
    public Shader createShader(String vertexSrc, String fragmentSrc, AttributeBindMap attbindings, String mvpUniform)
    {
        return shaderDelegates.createShader(vertexSrc, fragmentSrc, attbindings, mvpUniform);
    }

    @Override
    public void deleteAllGpuBuffers()
    {
        gpuBufferDelegates.deleteAllGpuBuffers();
    }

    public void deleteAllShaders()
    {
        shaderDelegates.deleteAllShaders();
    }

    @Override
    public void deleteAllTextures()
    {
        textureDelegates.deleteAllTextures();
    }

    @Override
    public void deleteGPUBuffer(GPUBuffer gpuBuffer)
    {
        gpuBufferDelegates.deleteGPUBuffer(gpuBuffer);
    }

    public void deleteShader(Shader shader)
    {
        shaderDelegates.deleteShader(shader);
    }

    @Override
    public void deleteTexture(Texture texture)
    {
        textureDelegates.deleteTexture(texture);
    }

    @Override
    public void destroy()
    {
        // delete all textures
        textureDelegates.deleteAllTextures();

        // delete all shaders
        shaderDelegates.deleteAllShaders();

        // delete all gpu buffers
        gpuBufferDelegates.deleteAllGpuBuffers();
    }

    /**
     * Reads the current shader's controller and attribute bindings, uploads the matrix if it is
     * pending, then draws. The buffer must be a GLES20GPUBuffer or the cast throws
     * ClassCastException.
     */
    @Override
    public void drawVertices(GPUBuffer buffer, VertexFormat vertexFormat, int vertexCount,
                             DrawVerticesMode drawMode)
    {
        Shader usedShader = shaderDelegates.getCurrentShader();
        final ShaderController controller = usedShader.getController();
        final AttributeBindMap attbinds = controller.getAttributeBindMap();

        // The flag belongs to the driver, not to each shader. Once it is cleared, later draws skip
        // setMVP until setModelViewProjection is called again, whichever shader is current then.
        if(mvpChanged)
        {
            controller.setMVP(currentMVP.get());
            mvpChanged = false;
        }

        // draw vertices
        GLES20DrawDelegates.drawVertices((GLES20GPUBuffer) buffer, vertexCount, attbinds, drawMode, vertexFormat);
    }

    /**
     * Same as the GPUBuffer overload, but the vertices come from a client-side FloatBuffer, so no
     * cast is involved.
     */
    @Override
    public void drawVertices(FloatBuffer buffer, VertexFormat vertexFormat, int vertexCount,
                             DrawVerticesMode drawMode)
    {
        Shader usedShader = shaderDelegates.getCurrentShader();
        final ShaderController controller = usedShader.getController();
        final AttributeBindMap attbinds = controller.getAttributeBindMap();

        if(mvpChanged)
        {
            controller.setMVP(currentMVP.get());
            mvpChanged = false;
        }

        // draw vertices
        GLES20DrawDelegates.drawVertices(buffer, vertexCount, attbinds, drawMode, vertexFormat);
    }

    @Override
    public void drawVertices(FloatBuffer buffer, VertexFormat vertexFormat, int vertexCount, DrawVerticesMode drawMode,
        int vertexOffset)
    {
    }

    /**
     * Both buffers are cast to GLES20GPUBuffer. indexCount counts indices, not vertices.
     */
    @Override
    public void drawVerticesIndexed(GPUBuffer vertexBuffer, GPUBuffer indexBuffer, VertexFormat vertexFormat,
                                    int indexCount, DrawVerticesMode drawMode)
    {
        Shader usedShader = shaderDelegates.getCurrentShader();
        final ShaderController controller = usedShader.getController();
        final AttributeBindMap attbinds = controller.getAttributeBindMap();

        if(mvpChanged)
        {
            controller.setMVP(currentMVP.get());
            mvpChanged = false;
        }

        // draw vertices
        GLES20DrawDelegates.drawIndexedVertices((GLES20GPUBuffer) vertexBuffer, (GLES20GPUBuffer) indexBuffer, indexCount, attbinds, drawMode, vertexFormat);
    }

    @Override
    public void drawVerticesIndexed(FloatBuffer buffer, IntBuffer indices, VertexFormat vertexFormat, int indexCount,
                                    DrawVerticesMode drawMode)
    {
    }

    @Override
    public void drawVerticesIndexed(FloatBuffer buffer, IntBuffer indices, VertexFormat vertexFormat, int indexCount,
        DrawVerticesMode drawMode, int vertexOffset)
    {
    }

    public Shader getCurrentShader()
    {
        return shaderDelegates.getCurrentShader();
    }

    @Override
    public Material getMaterial()
    {
        return materialDelegates.getMaterial();
    }

    @Override
    public MaterialRenderer getMaterialRenderer(MaterialType matType)
    {
        return materialDelegates.getMaterialRenderer(matType);
    }

    @Override
    public MaterialRendererBuiltinRepository getMaterialRendererRepository()
    {
        return materialRepository;
    }

    public Shader getShader(int shaderId)
    {
        return shaderDelegates.getShader(shaderId);
    }

    @Override
    public Texture getTexture(int texId)
    {
        return textureDelegates.getTexture(texId);
    }

    /**
     * Returns the live field, not a copy. Changing it alters what later callers read, but not the
     * GL viewport.
     */
    @Override
    public Viewport getViewport() 
    {
        return currentViewport;
    }

    @Override
    public MaterialType addMaterialRenderer(MaterialRenderer materialRenderer)
    {
        return materialDelegates.addMaterialRenderer(materialRenderer);
    }

    public void deleteAllMaterials()
    {
        materialDelegates.deleteAllMaterials();
    }

    @Override
    public void setMaterial(Material material)
    {
        materialDelegates.setMaterial(material);
    }

    /**
     * Marks the matrix pending. The actual upload waits for the next draw call.
     */
    @Override
    public void setModelViewProjection(Matrix4x4 mvp)
    {
        mvpChanged = true;
        currentMVP.set(mvp);
    }

    /**
     * Records the rectangle so getViewport can report it, then applies it to GL.
     */
    @Override
    public void setViewport(int x, int y, int width, int height)
    {
        currentViewport.set(x, y, width, height);
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * Each case sets the result as source times the first factor plus destination times the second
     * factor.
     */
    @Override
    public void useBlending(BlendType blendType)
    {
        if(blendType == null)
        {
            throw new IllegalArgumentException("null");
        }

        switch(blendType)
        {
        case NONE:
            GLES20.glDisable(GLES20.GL_BLEND);
            break;

        // Result = src + dst, which brightens.
        case ADDITIVE:
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            break;

        // Result = src * dst + dst * 0, which darkens.
        case MULTIPLICATIVE:
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
            break;

        // Standard alpha blending. For example, a source red of 1 with alpha 0.25 over a
        // destination red of 0 gives 0.25.
        case INTERPOLATIVE:
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            break;
        }
    }

    // delegates
    private final GLES20ShaderDelegates shaderDelegates = new GLES20ShaderDelegates();

    // delegates
    private final GLES20MaterialDelegates materialDelegates = new GLES20MaterialDelegates(shaderDelegates);

    // delegates
    private final GLES20MaterialRendererRepository materialRepository = new GLES20MaterialRendererRepository();

    // delegates
    private final GLES20GPUBufferDelegates gpuBufferDelegates = new GLES20GPUBufferDelegates();

    // current modelviewproj matrix used in shaders
    private final Matrix4x4 currentMVP = new Matrix4x4();
    /**
     * Starts true, so the first draw uploads currentMVP even if setModelViewProjection was never
     * called.
     */
    private boolean mvpChanged = true;

    // reference to the context
    private final WeakReference<Context> contextRef;

    /**
     * Mirrors the last rectangle passed to setViewport.
     */
    private final Viewport currentViewport = new Viewport();

    // delegates
    private final GLES20TextureDelegates textureDelegates;
	
}
