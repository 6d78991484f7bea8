/*
 * A mutable float triple with in-place add, componentwise mult and rotation about a centre within
 * one coordinate plane. The three plane rotations share rotate, which turns an offset (a, b) by
 * the angle and returns the new offset in a new array; the caller then adds the centre back, and
 * the third coordinate is left alone.
 */
package com.eldatec.framework.math;

/**
 * Mutable 3D vector. Every operation works in place; angles are in degrees.
 */
public class Vector3D
{
    public float x, y, z;

    public Vector3D()
    {
    }

    public Vector3D(final float x, final float y, final float z)
    {
        set(x, y, z);
    }

    public Vector3D set(final Vector3D other)
    {
        return set(other.x, other.y, other.z);
    }

    public Vector3D set(final float x, final float y, final float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3D add(final Vector3D other)
    {
        return add(other.x, other.y, other.z);
    }

    public Vector3D add(final float x, final float y, final float z)
    {
        return set(this.x + x, this.y + y, this.z + z);
    }

    /**
     * This is a componentwise product, not a dot or cross product.
     */
    public Vector3D mult(final Vector3D other)
    {
        return set(x * other.x, y * other.y, z * other.z);
    }

    public void rotateXY(final float angle, final Vector3D center)
    {
        // Working on the offset from center makes center the pivot; z is not touched.
        final float[] r = rotate(angle, x - center.x, y - center.y);
        x = center.x + r[0];
        y = center.y + r[1];
    }

    public void rotateXZ(final float angle, final Vector3D center)
    {
        final float[] r = rotate(angle, x - center.x, z - center.z);
        x = center.x + r[0];
        z = center.z + r[1];
    }

    public void rotateYZ(final float angle, final Vector3D center)
    {
        final float[] r = rotate(angle, y - center.y, z - center.z);
        y = center.y + r[0];
        z = center.z + r[1];
    }

    private static float[] rotate(final float angle, final float a, final float b)
    {
        final double rad = Math.toRadians(angle);
        final float cos = (float) Math.cos(rad);
        final float sin = (float) Math.sin(rad);
        // This is the standard 2D rotation, turning from the a axis toward the b axis for positive
        // angles. Example: at 90 degrees, cos is 0 and sin is 1, so (1, 0) becomes (0, 1), up to
        // float rounding.
        return new float[] {a * cos - b * sin, a * sin + b * cos};
    }

    public float[] toArray()
    {
        return new float[] {x, y, z};
    }

    /** Size of a vector in bytes: three floats. **/
    public static int getSizeBytes()
    {
        return 3 * Float.SIZE / 8;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof Vector3D))
            return false;
        final Vector3D v = (Vector3D) o;
        // Compares exactly with ==, so values that differ only by rounding count as unequal.
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode()
    {
        // Mixes the three bit patterns with the usual 31 multiplier, so component order matters:
        // (1, 2, 3) and (3, 2, 1) usually hash differently.
        return 31 * (31 * Float.floatToIntBits(x) + Float.floatToIntBits(y)) + Float.floatToIntBits(z);
    }
}
