/*
 * Pairs a texture with a coordinate rectangle and computes the region's pixel size once,
 * truncating. For example, x from 0.25 to 0.75 on a 256-wide texture gives width 128.
 */
package com.eldatec.framework.graphics;

public class SubTexture
{
    private final Texture texture;
    private final TextureCoords coords;

    private int width, height;

    public SubTexture(Texture texture, TextureCoords coords)
    {
        this.texture = texture;
        this.width = (int) (Math.abs(coords.topLeft.x - coords.topRight.x) * texture.getWidth());
        this.height = (int) (Math.abs(coords.topLeft.y - coords.bottomLeft.y) * texture.getHeight());
        this.coords = coords;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public TextureCoords getCoords()
    {
        return coords;
    }
    
    public Texture getTexture()
    {
        return texture;
    }
}
