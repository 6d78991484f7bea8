package com.eldatec.framework.graphics;

public enum VertexFormat {
    /**
     * 2D Position (2x float) + Color (4x float)
     */
    POSITION2_COLOR4,
    /**
     * 2D position (2x float) + 2D Texture coord (2x float)
     */
    POSITION2_TEXTURE2,
    /**
     * 2D position (2x float) + color (4x float) + 2D Texture coord (2x float)
     */
    POSITION2_COLOR4_TEXTURE2,

    /**
     * 3D Position (3x float) + Color (4x float)
     */
    POSITION3_COLOR4,
    /**
     * 3D position (3x float) + 2D Texture coord (2x float)
     */
    POSITION3_TEXTURE2,
    /**
     * 3D position (3x float) + color (4x float) + 2D Texture coord (2x float)
     */
    POSITION3_COLOR4_TEXTURE2
}
