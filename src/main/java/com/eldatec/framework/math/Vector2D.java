/*
 * A plain float pair used as a point or size; set returns this for chaining, and toArray allocates
 * a new array on every call.
 */
package com.eldatec.framework.math;

/**
 * Mutable 2D vector. Every operation works in place.
 */
public class Vector2D
{
    public float x, y;

    public Vector2D()
    {
    }

    public Vector2D(final float x, final float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2D(final Vector2D other)
    {
        this(other.x, other.y);
    }

    public Vector2D set(final Vector2D other)
    {
        return set(other.x, other.y);
    }

    public Vector2D set(final float x, final float y)
    {
        this.x = x;
        this.y = y;
        return this;
    }

    public float[] toArray()
    {
        return new float[] {x, y};
    }

    /** Size of a vector in bytes: two floats. **/
    public static int getSizeBytes()
    {
        // Float.SIZE counts bits, so 2 * 32 / 8 gives 8 bytes.
        return 2 * Float.SIZE / 8;
    }
}
