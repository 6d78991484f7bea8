package com.eldatec.framework.graphics;

/**
 * toArray must write floats in the order and count that getFormat names.
 */
public interface Vertex
{
    /**
     * Get the vertex format.
     */
    public VertexFormat getFormat();

    /**
     * Returns the array containing the data.
     */
    public float[] toArray();
}
