/*
 * Holds the four corner texture coordinates of a quad; the constructor builds a new Vector2D from
 * each argument, so the fields never hold the caller's objects.
 */
package com.eldatec.framework.graphics;

import com.eldatec.framework.math.Vector2D;

public class TextureCoords
{
    public final Vector2D topLeft, topRight, bottomLeft, bottomRight;

    public TextureCoords(final Vector2D topLeft,
                         final Vector2D topRight,
                         final Vector2D bottomLeft,
                         final Vector2D bottomRight)
    {
        this.topLeft = new Vector2D(topLeft);
        this.topRight = new Vector2D(topRight);

        this.bottomLeft = new Vector2D(bottomLeft);
        this.bottomRight = new Vector2D(bottomRight);
    }

    public static TextureCoords createFullTextureCoords()
    {
        // The full texture spans 0 to 1 on both axes, with v = 1 on the top edge and v = 0 on the
        // bottom edge.
        final Vector2D topLeft = new Vector2D(0, 1);
        final Vector2D topRight = new Vector2D(1, 1);
        final Vector2D bottomLeft = new Vector2D(0, 0);
        final Vector2D bottomRight = new Vector2D(1, 0);

        return new TextureCoords(topLeft, topRight, bottomLeft, bottomRight);
    }
}
