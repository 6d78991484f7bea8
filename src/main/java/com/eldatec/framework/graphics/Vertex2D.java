/*
 * Groups three 2D vertex layouts, each holding its own position and a color and/or texture
 * coordinate object, and flattening them into floats in the order position, color, texture
 * coordinate. Static constants derive each attribute's size in bytes and floats, and its start
 * offset within one vertex, from the component types' byte sizes. getFormat names the VertexFormat
 * constant that describes the flattened data. toArray reuses one array per vertex, so what it
 * returns changes on the next call.
 */
package com.eldatec.framework.graphics;

import com.eldatec.framework.math.Vector2D;

public class Vertex2D
{
    /**
     * Private, so no Vertex2D instance can be created outside this class; only the nested types
     * are used.
     */
    private Vertex2D() {}

    public static class PositionColor implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector2D.getSizeBytes() + Color.getSizeBytes();

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector2D.getSizeBytes();
        static final int SIZE_BYTES_COLOR = Color.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        /**
         * Float counts are bytes * 8 / Float.SIZE (32 bits), that is bytes / 4; a component of 8
         * bytes would give 64 / 32 = 2 floats.
         */
        static final int SIZE_FLOATS_COLOR = SIZE_BYTES_COLOR*8 / Float.SIZE;

        /**
         * Color starts right after the position, matching the order toArray writes, where the
         * color begins at float index 2.
         */
        static final int INITIAL_INDEX_BYTES_COLOR = SIZE_BYTES_POSITION;
        static final int INITIAL_INDEX_FLOATS_COLOR = SIZE_FLOATS_POSITION;

        private final Vector2D position;
        private final Color color;
        /**
         * Created by the first toArray call and then overwritten in place on every later call, so
         * a caller that keeps the returned array sees it change.
         */
        private float[] array;

        public PositionColor()
        {
            this.position = new Vector2D();
            this.color = new Color();
        }

        /**
         * Fills newly created position and color objects through set, so the vertex never stores
         * the argument references themselves.
         */
        public PositionColor(final Vector2D position, final Color color)
        {
            this.position = new Vector2D();
            this.position.set(position);
            this.color = new Color();
            this.color.set(color);
        }

        /**
         * Returns the internal color object; changing it alters what the next toArray writes.
         */
        public Color getColor()
        {
            return color;
        }

        public VertexFormat getFormat()
        {
            return VertexFormat.POSITION2_COLOR4;
        }

        /**
         * Returns the internal position object, so edits to it show up in later toArray output.
         */
        public Vector2D getPosition()
        {
            return position;
        }

        @Override
        public float[] toArray()
        {
            final float[] pos = position.toArray();
            final float[] col = color.getRGBA();
            // Only the first call allocates; later calls refill the same six slots instead of
            // creating a new array each time.
            if(array == null) array = new float[] {pos[0], pos[1], col[0], col[1], col[2], col[3]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = col[0];
                array[3] = col[1];
                array[4] = col[2];
                array[5] = col[3];
            }
            return array;
        }
    }

    public static class PositionColorTexture implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector2D.getSizeBytes()*2 + Color.getSizeBytes();

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector2D.getSizeBytes();
        static final int SIZE_BYTES_TEXCOORD = Vector2D.getSizeBytes();
        static final int SIZE_BYTES_COLOR = Color.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        static final int SIZE_FLOATS_TEXCOORD = SIZE_BYTES_TEXCOORD*8 / Float.SIZE;
        static final int SIZE_FLOATS_COLOR = SIZE_BYTES_COLOR*8 / Float.SIZE;

        static final int INITIAL_INDEX_BYTES_COLOR = SIZE_BYTES_POSITION;
        /**
         * Texture coordinates follow both position and color, so their offset adds the two sizes;
         * toArray puts them at float indexes 6 and 7.
         */
        static final int INITIAL_INDEX_BYTES_TEXCOORD = SIZE_BYTES_POSITION + SIZE_BYTES_COLOR;

        static final int INITIAL_INDEX_FLOATS_COLOR = SIZE_FLOATS_POSITION;
        static final int INITIAL_INDEX_FLOATS_TEXCOORD = SIZE_FLOATS_POSITION + SIZE_FLOATS_COLOR;

        private final Vector2D position, textureCoord;
        private final Color color;
        private float[] array;

        public PositionColorTexture()
        {
            this.position = new Vector2D();
            this.textureCoord = new Vector2D();
            this.color = new Color();
        }

        /**
         * The parameters come as position, color, texture coordinate, the same order as the
         * flattened layout.
         */
        public PositionColorTexture(final Vector2D position, final Color color,
                                    final Vector2D textureCoord)
        {
            this.position = new Vector2D();
            this.position.set(position);
            this.textureCoord = new Vector2D();
            this.textureCoord.set(textureCoord);
            this.color = new Color();
            this.color.set(color);
        }

        public VertexFormat getFormat()
        {
            return VertexFormat.POSITION2_COLOR4_TEXTURE2;
        }

        public Vector2D getPosition()
        {
            return position;
        }

        /**
         * Returns the internal texture coordinate object, which toArray reads afresh on each call.
         */
        public Vector2D getTextureCoord()
        {
            return textureCoord;
        }

        public Color getColor()
        {
            return color;
        }

        @Override
        public float[] toArray()
        {
            final float[] pos = position.toArray();
            final float[] textureCoord = this.textureCoord.toArray();
            final float[] col = color.getRGBA();
            // Eight floats: two for position, four from getRGBA, two for the texture coordinate.
            if(array == null) array = new float[] {pos[0], pos[1], col[0], col[1], col[2], col[3],
                    textureCoord[0], textureCoord[1]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = col[0];
                array[3] = col[1];
                array[4] = col[2];
                array[5] = col[3];
                array[6] = textureCoord[0];
                array[7] = textureCoord[1];
            }
            return array;
        }
    }

    public static class PositionTexture implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector2D.getSizeBytes()*2;

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector2D.getSizeBytes();
        static final int SIZE_BYTES_TEXCOORD = Vector2D.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        static final int SIZE_FLOATS_TEXCOORD = SIZE_BYTES_TEXCOORD*8 / Float.SIZE;

        /**
         * With no color in this layout, the texture coordinate starts directly after the position.
         */
        static final int INITIAL_INDEX_BYTES_TEXCOORD = SIZE_BYTES_POSITION;

        static final int INITIAL_INDEX_FLOATS_TEXCOORD = SIZE_FLOATS_POSITION;

        private final Vector2D position, textureCoord;
        private float[] array;

        public PositionTexture()
        {
            this.position = new Vector2D();
            this.textureCoord = new Vector2D();
        }

        public PositionTexture(final Vector2D position, final Vector2D textureCoord)
        {
            this.position = new Vector2D();
            this.position.set(position);
            this.textureCoord = new Vector2D();
            this.textureCoord.set(textureCoord);
        }

        public VertexFormat getFormat()
        {
            return VertexFormat.POSITION2_TEXTURE2;
        }

        public Vector2D getPosition()
        {
            return position;
        }

        public Vector2D getTextureCoord()
        {
            return textureCoord;
        }

        @Override
        public float[] toArray()
        {
            final float[] pos = position.toArray();
            final float[] textureCoord = this.textureCoord.toArray();
            // Four floats: position x and y, then the texture coordinate's two values at indexes 2
            // and 3.
            if(array == null) array = new float[] {pos[0], pos[1], textureCoord[0], textureCoord[1]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = textureCoord[0];
                array[3] = textureCoord[1];
            }
            return array;
        }
    }
}
