/*
 * Creates, caches and deletes OpenGL ES 2.0 textures under ids chosen by the caller. addTexture
 * returns the texture already stored under an id, or else makes a new GL texture, sets its filter
 * and wrap modes from TextureParams, uploads the bitmap and records the result. The resource
 * overload decodes a bitmap through the weakly held context and passes it to the bitmap overload.
 * getTexture and both delete methods share one SparseArray, so the map knows only textures made
 * here. Every method that touches GL needs the GL context current on the calling thread.
 */
package com.eldatec.framework.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

// helper class
class GLES20TextureDelegates
{
    /**
     * The context is held weakly so this helper does not keep it alive. It is checked only when a
     * resource is decoded.
     */
    public GLES20TextureDelegates(Context ctx)
    {
        this.contextRef = new WeakReference<Context>(ctx);
    }

    /**
     * Throws IllegalArgumentException for a null bitmap or params, even when the id is already
     * cached.
     */
    public Texture addTexture(Bitmap bitmap, int texId, TextureParams params)
    {
        if (bitmap == null || params == null)
        {
            throw new IllegalArgumentException("null");
        }

        // An existing id wins. The new bitmap and params are ignored and the stored texture is
        // returned, so reusing an id never replaces the image.
        Texture texReference = getTexture(texId);
        if (texReference == null)
        {
            final int textures[] = new int[1];
            // Generates one texture name and binds it to GL_TEXTURE_2D. The parameter and upload
            // calls below act on whatever is bound, and the texture stays bound afterwards.
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

            // set texture params
            int glFilterMin = 0;
            switch(params.getFilterMin())
            {
                case NEAREST:
                    glFilterMin = GLES20.GL_NEAREST;
                    break;

                case LINEAR:
                    glFilterMin = GLES20.GL_LINEAR;
                    break;
            }
            int glFilterMag = 0;
            switch(params.getFilterMag())
            {
                case NEAREST:
                    glFilterMag = GLES20.GL_NEAREST;
                    break;

                case LINEAR:
                    glFilterMag = GLES20.GL_LINEAR;
                    break;
            }
            int glWrapS = 0;
            switch(params.getWrapS())
            {
                case REPEAT:
                    glWrapS = GLES20.GL_REPEAT;
                    break;

                case CLAMP_EDGE:
                    glWrapS = GLES20.GL_CLAMP_TO_EDGE;
                    break;
            }
            int glWrapT = 0;
            switch(params.getWrapT())
            {
                case REPEAT:
                    glWrapT = GLES20.GL_REPEAT;
                    break;

                case CLAMP_EDGE:
                    glWrapT = GLES20.GL_CLAMP_TO_EDGE;
                    break;
            }

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, glFilterMin);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, glFilterMag);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, glWrapS);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, glWrapT);

            // set texture data
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);

            // The size is taken from the bitmap at upload time. Calls to getWidth and getHeight
            // later answer from these values without asking GL.
            texReference = new Texture(textures[0], bitmap.getWidth(), bitmap.getHeight());
            texturesArray.append(texId, texReference);
        }

        return texReference;
    }

    // deletes all textures used by this driver
    public void deleteAllTextures()
    {
        // Gathers the GL ids in map order so they can all be deleted in one call. An empty map
        // leads to a delete of zero names.
        final int size = texturesArray.size();
        int[] textures = new int[size];
        for(int i = 0; i < size; ++i)
        {
            textures[i] = texturesArray.valueAt(i).getOpenglId();
        }
        GLES20.glDeleteTextures(size, textures, 0);

        // Clearing after the GL delete makes getTexture return null for every old id, so the ids
        // can be reused by addTexture.
        texturesArray.clear();
    }

    // deletes given texture image
    public void deleteTexture(Texture texture)
    {
        if(texture == null)
        {
            throw new IllegalArgumentException("null");
        }

        int[] param = new int[1];
        param[0] = texture.getOpenglId();

        // The GL name is deleted even if this texture is not in the map.
        GLES20.glDeleteTextures(1, param, 0);
        // erase from texture array
        final int index = texturesArray.indexOfValue(texture);
        if(index >= 0)
        {
            texturesArray.removeAt(index);
        }
    }

    // gets a texture from an id
    public Texture getTexture(int texId)
    {
        return texturesArray.get(texId);
    }

    public Texture addTexture(int resourceId, int texId, TextureParams params)
    {
        Texture texReference = getTexture(texId);
        if(texReference == null)
        {
            final Context ctx = contextRef.get();
            if(ctx == null)
            {
                throw new IllegalStateException("activity context lost");
            }

            // No density scaling and a sample size of 1 keep the texture size equal to the
            // resource's stored pixels. Dithering is turned off.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inSampleSize = 1;
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resourceId, options);
            // If decoding returns null, the bitmap overload throws IllegalArgumentException before
            // recycle is reached. Otherwise the bitmap is recycled once its pixels have been
            // uploaded.
            texReference = addTexture(bitmap, texId, params);
            bitmap.recycle();
        }

        return texReference;
    }

    private WeakReference<Context> contextRef;
    private final SparseArray<Texture> texturesArray = new SparseArray<Texture>();
}
