package com.eldatec.framework.graphics;

public interface ShaderController
{
    AttributeBindMap getAttributeBindMap();

    // gets a uniform location from a shader
    int getUniformLocation(String name);

    // sets uniform data
    void setUniform(int uniformId, int[] data);
    void setUniform(int uniformId, float[] data);
    void setUniformMatrix(int uniformId, float[] data);
    /**
     * The driver calls this only on the first draw after the matrix changes.
     */
    void setMVP(float[] data);
}
