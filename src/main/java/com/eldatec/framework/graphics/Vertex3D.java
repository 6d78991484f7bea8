/*
 * Mirrors the 2D vertex types with a three-component position: each type keeps its own Vector3D
 * position plus a color and/or Vector2D texture coordinate, and toArray flattens them as position,
 * color, texture coordinate into one reused array. The size and offset constants derive float
 * counts and start positions from the component byte sizes. getFormat names the matching POSITION3
 * VertexFormat constant that tells a consumer how to read the floats.
 */
package com.eldatec.framework.graphics;

import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

public class Vertex3D
{
    /**
     * Private, so no Vertex3D instance can be created outside this class.
     */
    private Vertex3D() {}

    public static class PositionColor implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector3D.getSizeBytes() + Color.getSizeBytes();

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector3D.getSizeBytes();
        static final int SIZE_BYTES_COLOR = Color.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        /**
         * Same conversion as for the position, bytes * 8 / 32; 16 bytes would give 4 floats, the
         * count toArray copies from getRGBA.
         */
        static final int SIZE_FLOATS_COLOR = SIZE_BYTES_COLOR*8 / Float.SIZE;

        static final int INITIAL_INDEX_BYTES_COLOR = SIZE_BYTES_POSITION;
        /**
         * Color begins after the position, at float index 3 in toArray's output, which equals
         * SIZE_FLOATS_POSITION when Vector3D reports 12 bytes.
         */
        static final int INITIAL_INDEX_FLOATS_COLOR = SIZE_FLOATS_POSITION;

        private final Vector3D position;
        private final Color color;
        /**
         * Output buffer created on the first toArray call and then rewritten in place, so every
         * call returns the same array object.
         */
        private float[] array;

        public PositionColor()
        {
            this.position = new Vector3D();
            this.color = new Color();
        }

        /**
         * Creates its own Vector3D and Color and fills them through set, so the vertex never
         * stores the argument references.
         */
        public PositionColor(final Vector3D position, final Color color)
        {
            this.position = new Vector3D();
            this.position.set(position);
            this.color = new Color();
            this.color.set(color);
        }

        public Color getColor()
        {
            return color;
        }

        public VertexFormat getFormat()
        {
            return VertexFormat.POSITION3_COLOR4;
        }

        /**
         * Returns the internal position; mutate it and call toArray again to refresh the flattened
         * data.
         */
        public Vector3D getPosition()
        {
            return position;
        }

        @Override
        public float[] toArray()
        {
            final float[] pos = position.toArray();
            final float[] col = color.getRGBA();
            // Seven floats: x, y, z, then the four color values from getRGBA at indexes 3 to 6.
            if(array == null) array = new float[] {pos[0], pos[1], pos[2], col[0], col[1], col[2], col[3]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = pos[2];
                array[3] = col[0];
                array[4] = col[1];
                array[5] = col[2];
                array[6] = col[3];
            }
            return array;
        }
    }

    public static class PositionColorTexture implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector3D.getSizeBytes() + Vector2D.getSizeBytes() +
                Color.getSizeBytes();

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector3D.getSizeBytes();
        static final int SIZE_BYTES_TEXCOORD = Vector2D.getSizeBytes();
        static final int SIZE_BYTES_COLOR = Color.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        static final int SIZE_FLOATS_TEXCOORD = SIZE_BYTES_TEXCOORD*8 / Float.SIZE;
        static final int SIZE_FLOATS_COLOR = SIZE_BYTES_COLOR*8 / Float.SIZE;

        static final int INITIAL_INDEX_BYTES_COLOR = SIZE_BYTES_POSITION;
        /**
         * The texture coordinate comes after both position and color, so its offset adds both
         * sizes; in toArray it lands at indexes 7 and 8, that is 3 + 4.
         */
        static final int INITIAL_INDEX_BYTES_TEXCOORD = SIZE_BYTES_POSITION + SIZE_BYTES_COLOR;

        static final int INITIAL_INDEX_FLOATS_COLOR = SIZE_FLOATS_POSITION;
        static final int INITIAL_INDEX_FLOATS_TEXCOORD = SIZE_FLOATS_POSITION + SIZE_FLOATS_COLOR;

        private final Vector3D position;
        private final Vector2D textureCoord;
        private final Color color;
        private float[] array;

        public PositionColorTexture()
        {
            this.position = new Vector3D();
            this.textureCoord = new Vector2D();
            this.color = new Color();
        }

        /**
         * Arguments arrive as position, color, texture coordinate, matching the layout; the
         * texture coordinate stays a Vector2D although the position is 3D.
         */
        public PositionColorTexture(final Vector3D position, final Color color,
                                    final Vector2D textureCoord)
        {
            this.position = new Vector3D();
            this.position.set(position);
            this.textureCoord = new Vector2D();
            this.textureCoord.set(textureCoord);
            this.color = new Color();
            this.color.set(color);
        }

        public VertexFormat getFormat()
        {
            return VertexFormat.POSITION3_COLOR4_TEXTURE2;
        }

        public Vector3D getPosition()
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
            // Nine floats in total; index 2 carries z, which is what separates this layout from
            // the 2D one.
            if(array == null) array = new float[] {pos[0], pos[1], pos[2], col[0], col[1], col[2], col[3],
                    textureCoord[0], textureCoord[1]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = pos[2];
                array[3] = col[0];
                array[4] = col[1];
                array[5] = col[2];
                array[6] = col[3];
                array[7] = textureCoord[0];
                array[8] = textureCoord[1];
            }
            return array;
        }
    }

    public static class PositionTexture implements Vertex
    {
        /** Total size of the vertex in bytes **/
        public  static final int SIZE_BYTES = Vector3D.getSizeBytes() + Vector2D.getSizeBytes();

        /** Size of data in bytes **/
        static final int SIZE_BYTES_POSITION = Vector3D.getSizeBytes();
        static final int SIZE_BYTES_TEXCOORD = Vector2D.getSizeBytes();

        /** Size of data in floats **/
        static final int SIZE_FLOATS_POSITION = SIZE_BYTES_POSITION*8 / Float.SIZE;
        static final int SIZE_FLOATS_TEXCOORD = SIZE_BYTES_TEXCOORD*8 / Float.SIZE;

        /**
         * Without color, the texture coordinate starts right after the position, at float index 3
         * in toArray.
         */
        static final int INITIAL_INDEX_BYTES_TEXCOORD = SIZE_BYTES_POSITION;

        static final int INITIAL_INDEX_FLOATS_TEXCOORD = SIZE_FLOATS_POSITION;

        private final Vector3D position;
        private final Vector2D textureCoord;
        private float[] array;

        public PositionTexture()
        {
            this.position = new Vector3D();
            this.textureCoord = new Vector2D();
        }

        public PositionTexture(final Vector3D position, final Vector2D textureCoord)
        {
            this.position = new Vector3D();
            this.position.set(position);
            this.textureCoord = new Vector2D();
            this.textureCoord.set(textureCoord);
        }

        public VertexFormat getFormat()
        {
            // POSITION3_TEXTURE2 describes the five-float layout toArray writes, so the two must
            // change together.
            return VertexFormat.POSITION3_TEXTURE2;
        }

        public Vector3D getPosition()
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
            // Five floats: position x, y, z, then the two texture coordinate values.
            if(array == null) array = new float[] {pos[0], pos[1], pos[2], textureCoord[0],
                    textureCoord[1]};
            else
            {
                array[0] = pos[0];
                array[1] = pos[1];
                array[2] = pos[2];
                array[3] = textureCoord[0];
                array[4] = textureCoord[1];
            }
            return array;
        }
    }
}
