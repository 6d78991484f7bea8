/*
 * Overrides GLES20's IntBuffer status queries to write GL_TRUE, so every shader compile and
 * program link check passes.
 */
package com.cyrator.infection.free.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * Host stand-in for the GPU: Robolectric's GLES20 shadow fakes only the int[] forms of the
 * status queries, while the engine asks through the IntBuffer forms. These report every shader
 * compiled and every program linked.
 */
@Implements(GLES20.class)
public class ShadowGpuGLES20 extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // The absolute put leaves the position unchanged, so the caller reads GL_TRUE at that
        // index whatever pname it asked for.
        params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), GLES20.GL_TRUE);
    }
}
