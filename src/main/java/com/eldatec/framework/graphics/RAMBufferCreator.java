package com.eldatec.framework.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

// this class is a simple helper to create vertex/index buffers
public class RAMBufferCreator
{
    private RAMBufferCreator() { }

    /**
     * Direct, native-order storage lets GL read it in place. Position is reset to 0 so reads start
     * at the first element; 6 floats give 24 bytes.
     */
    public static FloatBuffer createBuffer(float[] array)
    {
        // (# of coordinate values * 4 bytes per float)
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * Float.SIZE / 8);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createBuffer(ArrayList<Vertex> vertices, int vertexSize)
    {
        final int vertexCount = vertices.size();
        // vertexSize is bytes per vertex. For example, 3 vertices of 20 bytes give 60 bytes, or 15
        // floats. A toArray longer than vertexSize / 4 floats throws BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * vertexSize);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        for(int i = 0; i < vertexCount; ++i)
        {
            fb.put(vertices.get(i).toArray());
        }

        fb.position(0);
        return fb;
    }

    public static FloatBuffer createBuffer(Vertex[] vertices, int vertexSize)
    {
        final int vertexCount = vertices.length;
        ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * vertexSize);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        for(int i = 0; i < vertexCount; ++i)
        {
            fb.put(vertices[i].toArray());
        }

        fb.position(0);
        return fb;
    }

    public static IntBuffer createBuffer(ArrayList<Integer> array)
    {
        final int elementsCount = array.size();
        // (# of values * 4 bytes per element)
        ByteBuffer bb = ByteBuffer.allocateDirect(array.size() * Integer.SIZE / 8);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        IntBuffer ib = bb.asIntBuffer();

        for(int i = 0; i < elementsCount; ++i)
        {
            // A null entry throws NullPointerException when unboxed.
            ib.put(array.get(i));
        }
        ib.position(0);
        return ib;
    }

    public static IntBuffer createBuffer(int[] array)
    {
        // (# of values * 4 bytes per element)
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * Integer.SIZE / 8);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        IntBuffer ib = bb.asIntBuffer();
        ib.put(array);
        ib.position(0);
        return ib;
    }
}
