/*
 * Wraps android.opengl.Matrix calls around one 16-float array so callers can build model, view and
 * projection transforms by chaining calls. Each operation writes into m and returns this, so a
 * caller holding the array from get sees every change. lookAt, ortho and perspective replace the
 * whole matrix, while translate, rotate, scale and multiply combine with what is already there.
 */
package com.eldatec.framework.math;

import android.opengl.Matrix;

/**
 * 4x4 float matrix, column-major as OpenGL reads it, acting on column vectors. Identity when new.
 * Every operation works in place; translate, rotate, scale and multiply post-multiply
 * (this = this x other). Angles are in degrees.
 */
public class Matrix4x4
{
    private final float[] m = new float[16];
    /**
     * Scratch buffer for multiply, kept as a field so no array is allocated per call.
     */
    private final float[] temp = new float[16];

    public Matrix4x4()
    {
        identity();
    }

    /** The live column-major array of 16 floats. **/
    public float[] get()
    {
        return m;
    }

    public Matrix4x4 set(final Matrix4x4 other)
    {
        System.arraycopy(other.m, 0, m, 0, 16);
        return this;
    }

    public Matrix4x4 identity()
    {
        Matrix.setIdentityM(m, 0);
        return this;
    }

    public Matrix4x4 multiply(final Matrix4x4 other)
    {
        // The product goes to temp first because Matrix.multiplyMM leaves the result undefined
        // when the result array is also an input; in this x other, other's transform reaches a
        // vector first.
        Matrix.multiplyMM(temp, 0, m, 0, other.m, 0);
        System.arraycopy(temp, 0, m, 0, 16);
        return this;
    }

    /** Transforms the point (in.x, in.y, 0, 1) and writes its x and y into out. **/
    public void multiply(final Vector2D in, final Vector2D out)
    {
        // Only the first two rows are used: columns 0 and 1 scaled by x and y, plus the
        // translation in slots 12 and 13; z terms drop out because z is 0, and there is no divide
        // by w. Example: after translate(3, 4, 0) on identity, (1, 1) maps to (4, 5).
        out.set(m[0] * in.x + m[4] * in.y + m[12], m[1] * in.x + m[5] * in.y + m[13]);
    }

    public Matrix4x4 translate(final float x, final float y, final float z)
    {
        Matrix.translateM(m, 0, x, y, z);
        return this;
    }

    public Matrix4x4 rotate(final float x, final float y, final float z)
    {
        // Each rotation is post-multiplied in x, y, z order, so a vector gets the z rotation
        // first; a zero angle skips its call.
        if (x != 0)
            Matrix.rotateM(m, 0, x, 1, 0, 0);
        if (y != 0)
            Matrix.rotateM(m, 0, y, 0, 1, 0);
        if (z != 0)
            Matrix.rotateM(m, 0, z, 0, 0, 1);
        return this;
    }

    public Matrix4x4 scale(final float x, final float y, final float z)
    {
        Matrix.scaleM(m, 0, x, y, z);
        return this;
    }

    public void getTranslation(final Vector3D out)
    {
        // In column-major order, column 3 (slots 12 to 14) holds the translation.
        out.set(m[12], m[13], m[14]);
    }

    public Matrix4x4 lookAt(final Vector3D eye, final Vector3D center, final Vector3D up)
    {
        // Overwrites m instead of post-multiplying, so any earlier transform is lost.
        Matrix.setLookAtM(m, 0, eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z);
        return this;
    }

    /** Orthogonal projection; note that top comes before bottom. **/
    public Matrix4x4 ortho(final float left, final float right, final float top, final float bottom,
                           final float near, final float far)
    {
        // The arguments are reordered here because Matrix.orthoM takes bottom before top.
        Matrix.orthoM(m, 0, left, right, bottom, top, near, far);
        return this;
    }

    /** Perspective projection, fov in degrees along y. **/
    public Matrix4x4 perspective(final float fov, final float aspect, final float zNear, final float zFar)
    {
        // Like lookAt and ortho, this replaces m rather than combining with it.
        Matrix.perspectiveM(m, 0, fov, aspect, zNear, zFar);
        return this;
    }
}
