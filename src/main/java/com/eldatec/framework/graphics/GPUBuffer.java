package com.eldatec.framework.graphics;

import java.util.ArrayList;

/**
 * Each data kind has an array and a list overload; vSize accompanies Vertex data only.
 */
public interface GPUBuffer
{
    void putData(Vertex[] v, int vSize);
    void putData(int[] e);
    void putData(ArrayList<Vertex> v, int vSize);
    void putData(ArrayList<Integer> e);
    
    void updateData(Vertex[] v, int vSize);
    void updateData(int[] e);
    void updateData(ArrayList<Vertex> v, int vSize);
    void updateData(ArrayList<Integer> e);
}
