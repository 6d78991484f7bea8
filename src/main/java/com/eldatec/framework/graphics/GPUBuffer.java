package com.eldatec.framework.graphics;

import java.util.ArrayList;

/**
 * Each data kind has an array and a list overload; vertexSizeBytes accompanies Vertex data only.
 */
public interface GPUBuffer
{
    void putData(Vertex[] vertices, int vertexSizeBytes);
    void putData(int[] indices);
    void putData(ArrayList<Vertex> vertices, int vertexSizeBytes);
    void putData(ArrayList<Integer> indices);
    
    void updateData(Vertex[] vertices, int vertexSizeBytes);
    void updateData(int[] indices);
    void updateData(ArrayList<Vertex> vertices, int vertexSizeBytes);
    void updateData(ArrayList<Integer> indices);
}
