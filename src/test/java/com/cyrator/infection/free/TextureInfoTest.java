/*
 * Checks the texture coordinates TextureInfo works out for a frame inside a 256 x 256 container,
 * both plain and rotated.
 */
package com.cyrator.infection.free;

import static org.junit.Assert.assertEquals;

import com.eldatec.framework.graphics.TextureCoords;
import com.eldatec.framework.math.Vector2D;

import org.junit.Test;

public class TextureInfoTest {

    private static void assertCorner(float u, float v, Vector2D corner) {
        assertEquals(u, corner.x, 1e-6);
        assertEquals(v, corner.y, 1e-6);
    }

    @Test
    public void framesMapToTheirCornersInTheContainer() {
        Vector2D container = new Vector2D(256, 256);
        TextureCoords plain = new TextureInfo("plain.png", new Vector2D(64, 32), new Vector2D(32, 16),
                new Vector2D(), new Vector2D(32, 16), false, container).getTextureCoords();
        // The plain frame sits at (64, 32) and is 32 x 16: u runs from 64/256 = 0.25 to 96/256 =
        // 0.375, and v from 32/256 = 0.125 to 48/256 = 0.1875, with the top at the larger v.
        assertCorner(0.25f, 0.1875f, plain.topLeft);
        assertCorner(0.375f, 0.1875f, plain.topRight);
        assertCorner(0.25f, 0.125f, plain.bottomLeft);
        assertCorner(0.375f, 0.125f, plain.bottomRight);

        // A rotated 32x16 frame is stored 16 wide and 32 tall.
        TextureCoords rotated = new TextureInfo("rotated.png", new Vector2D(64, 32), new Vector2D(32, 16),
                new Vector2D(), new Vector2D(32, 16), true, container).getTextureCoords();
        // Stored 16 wide and 32 tall at (64, 32), u spans 0.25 to 80/256 = 0.3125 and v spans
        // 0.125 to 64/256 = 0.25, with the corners turned so that topRight lies at the larger v.
        assertCorner(0.25f, 0.125f, rotated.topLeft);
        assertCorner(0.25f, 0.25f, rotated.topRight);
        assertCorner(0.3125f, 0.125f, rotated.bottomLeft);
        assertCorner(0.3125f, 0.25f, rotated.bottomRight);
    }
}
