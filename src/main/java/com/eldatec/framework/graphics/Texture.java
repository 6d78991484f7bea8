package com.eldatec.framework.graphics;

/** Texture represents opengl texture data */
public class Texture
{

    /**
     * Width and height are those of the source bitmap at upload.
     */
    Texture(int glId, int width, int height)
    {
        this.glId = glId;
        this.width = width;
        this.height = height;
    }

    //!gets texture height
    public int getHeight()
    {
        return height;
    }

    //!gets the texture width
    public int getWidth()
    {
        return width;
    }

    //!gets the gles texture id
    int getOpenglId()
    {
        return glId;
    }

    // texture id returned by opengl
    private int glId;
    private int height;
    private int width;

    /**
     * Two instances compare equal when they share GL name, width and height; Material.equals
     * relies on this for its per-layer comparison.
     */
    @Override
    public boolean equals(Object other)
    {
        if(this == other)
        {
            return true;
        }
        else if(!(other instanceof Texture))
        {
            return false;
        }
        Texture otherTexture = (Texture) other;
        return (glId == otherTexture.glId) && (height == otherTexture.height) && (width == otherTexture.width);
    }
}
