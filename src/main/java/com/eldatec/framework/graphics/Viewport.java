/*
 * Holds a mutable rectangle in window pixels; set overwrites all four fields at once and returns
 * the same instance for chaining.
 */
package com.eldatec.framework.graphics;

/**
 * Viewport in window pixels: x, y is the lower-left corner.
 */
public class Viewport
{
    public int x, y, width, height;

    public Viewport set(final int x, final int y, final int width, final int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }
}
