package com.eldatec.framework.graphics;

import android.annotation.TargetApi;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * @brief OpenGL ES 2.0 drawing delegates class.
 * Encapsulates drawing of vertices using renderer low level API.
 */
class GLES20DrawDelegates {

    /**
     * Private constructor for this utility class.
     */
    private GLES20DrawDelegates() {
    }        
    
    /**
     * Draws indexed vertices using buffers with vertices and indices.
     *
     * @param verticesBuffer Buffer data containing vertices data
     * @param indicesBuffer Buffer data with indices data
     * @param numIndices Number of indices to draw
     * @param attrMap Mapping of attributes to locations in shader program
     * @param drawMode Kind of primitive to draw
     * @param format Vertices format
     */            
    public static void drawIndexedVertices(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            DrawVerticesMode drawMode,
            VertexFormat format) {
        // The check runs before any GL call, so a wrong buffer throws with GL state unchanged.
        // Only the vertex buffer is checked; the index buffer is bound with whatever target it
        // reports.
        int bufferType = verticesBuffer.getBufferTarget();
        if (bufferType != GLES20.GL_ARRAY_BUFFER) {
            throw new IllegalArgumentException("wrong type of buffer");
        }
        // The mode is converted before dispatch, so an unsupported mode throws before any
        // attribute array is enabled.
        int mode = convertDrawMode(drawMode);
        // Switching on a null format throws NullPointerException. The default branch catches
        // VertexFormat constants that have no matching helper here.
        switch(format) {
            case POSITION2_COLOR4:
                drawIndexedVertices_Position2_Color4(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            case POSITION2_TEXTURE2:
                drawIndexedVertices_Position2_Texture2(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            case POSITION2_COLOR4_TEXTURE2:
                drawIndexedVertices_Position2_Color4_Texture2(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            case POSITION3_COLOR4:
                drawIndexedVertices_Position3_Color4(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            case POSITION3_TEXTURE2:
                drawIndexedVertices_Position3_Texture2(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            case POSITION3_COLOR4_TEXTURE2:
                drawIndexedVertices_Position3_Color4_Texture2(verticesBuffer, indicesBuffer, numIndices, attrMap, mode);
                break;

            default:
                throw new UnsupportedOperationException(format.toString());
        }
    }
    
    /**
     * Draws vertices.
     * 
     * @param verticesBuffer Data containing vertices data
     * @param numVertices Number of vertices to draw
     * @param attrMap Mapping of attributes to locations in shader program
     * @param drawMode Kind of primitive to draw
     * @param format Vertices format
     */           
    public static void drawVertices(FloatBuffer verticesBuffer, int numVertices, AttributeBindMap attrMap, DrawVerticesMode drawMode, VertexFormat format) {
        // There is no target check on this path because the vertices come from client memory. The
        // helpers read them during the draw, starting at the buffer's current position.
        int mode = convertDrawMode(drawMode);
        switch(format) {
            case POSITION2_COLOR4:
                drawVertices_Position2_Color4(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION2_TEXTURE2:
                drawVertices_Position2_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION2_COLOR4_TEXTURE2:
                drawVertices_Position2_Color4_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;  

            case POSITION3_COLOR4:
                drawVertices_Position3_Color4(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION3_TEXTURE2:
                drawVertices_Position3_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION3_COLOR4_TEXTURE2:
                drawVertices_Position3_Color4_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;              

            default:
                throw new UnsupportedOperationException(format.toString());        
        }
    }
    
    /**
     * Draws vertices using buffer to get vertices.
     *
     * @param verticesBuffer Buffer data containing vertices data
     * @param numVertices Number of vertices to draw
     * @param attrMap Mapping of attributes to locations in shader program
     * @param drawMode Kind of primitive to draw
     * @param format Vertices format
     */              
    public static void drawVertices(GLES20GPUBuffer verticesBuffer, int numVertices, AttributeBindMap attrMap, DrawVerticesMode drawMode, VertexFormat format) {
        // As in the indexed variant, this throws before any GL state is touched when the buffer is
        // not an array buffer.
        int bufferType = verticesBuffer.getBufferTarget();
        if (bufferType != GLES20.GL_ARRAY_BUFFER) {
            throw new IllegalArgumentException("wrong type of buffer");
        }
        // The conversion happens after the target check, so a wrong buffer is reported even when
        // the mode is also unsupported.
        int mode = convertDrawMode(drawMode);
        switch(format) {
            case POSITION2_COLOR4:
                drawVertices_Position2_Color4(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION2_TEXTURE2:
                drawVertices_Position2_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION2_COLOR4_TEXTURE2:
                drawVertices_Position2_Color4_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;  

            case POSITION3_COLOR4:
                drawVertices_Position3_Color4(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION3_TEXTURE2:
                drawVertices_Position3_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;
                
            case POSITION3_COLOR4_TEXTURE2:
                drawVertices_Position3_Color4_Texture2(verticesBuffer, numVertices, attrMap, mode);
                break;              

            default:
                throw new UnsupportedOperationException(format.toString());        
        }        
    }
    
    //
    // Private helpers
    //

    /**
     * Conversion to renderer representation for drawing mode.
     * 
     * @param mode Drawing mode in neutral representation
     * @return Drawing mode in renderer specific representation
     */
    private static int convertDrawMode(DrawVerticesMode mode) {
        // LIST maps to separate triangles: 7 vertices draw 2 triangles and the 7th is ignored.
        // STRIP and FAN give n - 2 triangles for n >= 3, so 5 vertices draw 3. A null mode throws
        // NullPointerException from the switch. The default branch is reached only by constants
        // with no case here.
        switch (mode) {
            case LIST:
                return GLES20.GL_TRIANGLES;
                
            case STRIP:
                return GLES20.GL_TRIANGLE_STRIP;
                
            case FAN:
                return GLES20.GL_TRIANGLE_FAN;
                
            default:
                throw new UnsupportedOperationException("mode not supported");
        }        
    }    
    
    //
    // Draw methods for indexed vertices
    //
    
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */    
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position2_Color4(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        // The stride is the whole vertex size in bytes, so attributes are interleaved. Attribute
        // data for vertex i starts at offset + i * stride. For example, with a stride of 24 and a
        // color offset of 8, the color of vertex 3 starts at byte 80.
        int stride = Vertex2D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        // The bind must come before the pointer calls. While a buffer is bound, the last pointer
        // argument is a byte offset into that buffer, not a client address.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex2D.PositionColor.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);    
        // For GL_FLOAT data the normalized flag has no effect, so colors reach the shader exactly
        // as stored. The offset is in bytes from the start of each vertex.
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex2D.PositionColor.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex2D.PositionColor.INITIAL_INDEX_BYTES_COLOR);        
        // glVertexAttribPointer records the buffer bound to GL_ARRAY_BUFFER when it is called.
        // Unbinding here therefore does not detach the attributes, and the draw still reads from
        // verticesBuffer. Leaving the target at 0 matters for the client-array draws: with an
        // array buffer bound, their pointers would be taken as offsets into it.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind   
        // glDrawElements takes indices from whatever is bound to GL_ELEMENT_ARRAY_BUFFER, starting
        // at the byte offset given as its last argument (0 here). Only the vertex buffer's target
        // is checked by the caller, so indicesBuffer must report the element array target for the
        // indices to come from it.
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        // numIndices goes in as the element count, so it counts indices read, not distinct
        // vertices. For example, six indices can draw two triangles that share four vertices.
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);      
        // Buffer bindings outlive this call in the GL context. Resetting to 0 stops a later draw
        // from reading indices through this buffer id.
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind
        // Enabled attribute arrays are also context state that persists. Disabling them keeps a
        // later draw, possibly with a format lacking color or texture coordinates, from fetching
        // through the pointers set here.
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
    }   
    
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */        
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position2_Color4_Texture2(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionColorTexture.SIZE_BYTES;
        // The locations come from the shader program behind attrMap, so it must match the program
        // in use when the draw runs.
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT, 
                false,
                stride,
                0);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                Vertex2D.PositionColorTexture.INITIAL_INDEX_BYTES_COLOR);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                Vertex2D.PositionColorTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        // The pointers keep this buffer after the unbind. Indices are then bound separately
        // because the element array target is a different binding point.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        // The count is the number of indices read from the bound element buffer, starting at its
        // first byte.
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);           
        // Resetting the element binding keeps a later client-array draw from reading through this
        // buffer id.
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind                                    
        // Disabling every enabled array, texture included, leaves no attribute fetching through
        // this vertex buffer on the next draw.
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);
    }  
    
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */        
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position2_Texture2(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex2D.PositionTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                0);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex2D.PositionTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                Vertex2D.PositionTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind                
        // The vertex attributes were already captured above, so binding the index buffer now does
        // not disturb them.
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);  
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind 
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);
    }       
 
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */        
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position3_Color4(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex3D.PositionColor.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);    
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex3D.PositionColor.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex3D.PositionColor.INITIAL_INDEX_BYTES_COLOR);    
        // The color attribute keeps reading from verticesBuffer after this unbind, because the
        // binding was captured when the pointer was set.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind 
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);      
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind                                     
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
    }     
 
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */        
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position3_Texture2(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex3D.PositionTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                0);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex3D.PositionTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                Vertex3D.PositionTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        // This unbind is safe for the draw below: both attributes keep the vertex buffer they were
        // set against.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind                
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);  
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind                                 
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);
    }    
    
    /**
     * Draws vertices using vertices and indices buffers. @see GLES20#glDrawElements
     * 
     * @param verticesBuffer GPU buffer with vertices
     * @param indicesBuffer GPU buffer with indices
     * @param numIndices Number of indices to draw        
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */        
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawIndexedVertices_Position3_Color4_Texture2(
            GLES20GPUBuffer verticesBuffer,
            GLES20GPUBuffer indicesBuffer,
            int numIndices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColorTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // All three pointers must be set while this buffer is bound. A pointer set after the
        // unbind would treat its byte offset as a client address.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                0);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                Vertex3D.PositionColorTexture.INITIAL_INDEX_BYTES_COLOR);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                Vertex3D.PositionColorTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        // The attribute bindings persist past this unbind. The element buffer is then bound for
        // the indexed draw.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), indicesBuffer.getBufferId());
        GLES20.glDrawElements(
               mode,
               numIndices,
               GLES20.GL_UNSIGNED_INT,
               0);                                    
        // The element binding is reset so later draws start from no bound index buffer.
        GLES20.glBindBuffer(indicesBuffer.getBufferTarget(), 0); // Unbind                                     
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);
    }     
    
    //
    // Draw methods for vertices
    // 
    
    /**
     * Draws vertices array into buffers for position and color. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position2_Color4(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        // GL reads a client array from the buffer's current position, and the color offset below
        // is an absolute float index, so vertices must sit at position 0 for the two attribute
        // streams to line up. Android requires a direct buffer here. Nothing is copied at this
        // call; the data is read during glDrawArrays, so vertices must not change before the draw
        // returns.
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex2D.PositionColor.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // duplicate() shares the vertex data but has its own position, so moving it to the color
        // start leaves the caller's buffer untouched. This position counts floats, while the
        // GPU-buffer path uses byte offsets. For example, a color starting after two floats is
        // float index 2 but byte offset 8. The cast to Buffer calls Buffer.position(int), which
        // every runtime has, instead of the FloatBuffer override that only newer Java versions
        // declare.
        FloatBuffer colorData = vertices.duplicate();
        ((Buffer) colorData).position(Vertex2D.PositionColor.INITIAL_INDEX_FLOATS_COLOR);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex2D.PositionColor.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                colorData);
        // glDrawArrays reads numVertices consecutive vertices starting at vertex 0. A count of
        // zero draws nothing, and a negative count makes GL raise GL_INVALID_VALUE. The buffer
        // must hold numVertices full strides from its position.
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
    }    
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position2_Color4(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex2D.PositionColor.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);    
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex2D.PositionColor.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex2D.PositionColor.INITIAL_INDEX_BYTES_COLOR);    
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind        
        // The array buffer is already unbound, yet the draw reads from verticesBuffer, because
        // each attribute kept the binding it captured in glVertexAttribPointer.
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
    }      

    /**
     * Draws vertices array into buffers for position, color and texture. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position2_Color4_Texture2(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionColorTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // The texture and color duplicates below begin at absolute float indices, so this buffer
        // must also start at position 0.
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // Each attribute gets its own duplicate, so each start index is set independently and the
        // caller's position stays as it was.
        FloatBuffer colorData = vertices.duplicate();
        ((Buffer) colorData).position(Vertex2D.PositionColorTexture.INITIAL_INDEX_FLOATS_COLOR);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                colorData);
        // This position is in floats, not bytes, matching the float-indexed FloatBuffer that GL
        // reads from.
        FloatBuffer textureData = vertices.duplicate();
        ((Buffer) textureData).position(Vertex2D.PositionColorTexture.INITIAL_INDEX_FLOATS_TEXCOORD);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex2D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                textureData);
        // All three arrays must still be enabled when this draw runs, and each buffer must cover
        // numVertices full strides.
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }   
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position2_Color4_Texture2(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionColorTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // The bind precedes the pointer calls so that their last argument is read as a byte offset
        // into this buffer.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex2D.PositionColorTexture.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);   
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex2D.PositionColorTexture.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex2D.PositionColorTexture.INITIAL_INDEX_BYTES_COLOR);
        GLES20.glVertexAttribPointer(
               textureIndex,
               Vertex2D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
               GLES20.GL_FLOAT,
               false,
               stride,
               Vertex2D.PositionColorTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        // After this unbind, the next client-array draw's pointers are not read as offsets into
        // this buffer.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind      
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }    
    
    /**
     * Draws vertices array into buffers for position and texture. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position2_Texture2(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex2D.PositionTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // The texture coordinates start at a float index within each vertex. Their stride is the
        // same byte stride as the position.
        FloatBuffer textureData = vertices.duplicate();
        ((Buffer) textureData).position(Vertex2D.PositionTexture.INITIAL_INDEX_FLOATS_TEXCOORD);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex2D.PositionTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                textureData);
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);         
    }  
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position2_Texture2(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex2D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // This bind is required before the offsets below. Without it, offset 0 would be taken as a
        // client address.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex2D.PositionTexture.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);   // position is first
        GLES20.glVertexAttribPointer(
               textureIndex,
               Vertex2D.PositionTexture.SIZE_FLOATS_TEXCOORD,
               GLES20.GL_FLOAT,
               false,
               stride,
               Vertex2D.PositionTexture.INITIAL_INDEX_BYTES_TEXCOORD);   // texcoord next
        // The attributes keep this buffer for the draw. Unbinding stops later client-array
        // pointers from being taken as offsets into it.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind      
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }     

    /**
     * Draws vertices array into buffers for position and color. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position3_Color4(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex3D.PositionColor.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // The duplicate shares the data but has its own position, so the caller's buffer position
        // stays the same.
        FloatBuffer colorData = vertices.duplicate();
        ((Buffer) colorData).position(Vertex3D.PositionColor.INITIAL_INDEX_FLOATS_COLOR);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex3D.PositionColor.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                colorData);
        // The count is numVertices consecutive vertices from index 0. A count of zero draws
        // nothing.
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);        
    }   
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position3_Color4(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColor.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        // The bind must precede the pointer calls so their last argument is read as a byte offset
        // into this buffer.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex3D.PositionColor.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);    
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex3D.PositionColor.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex3D.PositionColor.INITIAL_INDEX_BYTES_COLOR);  
        // The attributes keep reading from the vertex buffer after this unbind, until the arrays
        // are disabled below.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind        
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
    }      

    /**
     * Draws vertices array into buffers for position, color and texture. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position3_Color4_Texture2(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColorTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // This is an absolute float index into the shared data, so vertices must be at position 0.
        FloatBuffer colorData = vertices.duplicate();
        ((Buffer) colorData).position(Vertex3D.PositionColorTexture.INITIAL_INDEX_FLOATS_COLOR);
        GLES20.glVertexAttribPointer(
                colorIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_COLOR,
                GLES20.GL_FLOAT,
                true,
                stride,
                colorData);
        // A separate duplicate keeps the texture start independent of the color start above.
        FloatBuffer textureData = vertices.duplicate();
        ((Buffer) textureData).position(Vertex3D.PositionColorTexture.INITIAL_INDEX_FLOATS_TEXCOORD);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex3D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                textureData);
        // Every buffer must hold numVertices full strides from its position, or GL reads past the
        // data.
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }   
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position3_Color4_Texture2(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionColorTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int colorIndex = attrMap.getAttributeLocation(AttributeType.COLOR);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(colorIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // All three pointers depend on this binding and must be set before the unbind below.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex3D.PositionColorTexture.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);   
        GLES20.glVertexAttribPointer(
               colorIndex, 
               Vertex3D.PositionColorTexture.SIZE_FLOATS_COLOR,
               GLES20.GL_FLOAT,
               true,
               stride,
               Vertex3D.PositionColorTexture.INITIAL_INDEX_BYTES_COLOR);
        GLES20.glVertexAttribPointer(
               textureIndex,
               Vertex3D.PositionColorTexture.SIZE_FLOATS_TEXCOORD,
               GLES20.GL_FLOAT,
               false,
               stride,
               Vertex3D.PositionColorTexture.INITIAL_INDEX_BYTES_TEXCOORD);
        // The unbind leaves the captured attribute bindings in place for the draw.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind    
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(colorIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }    

    /**
     * Draws vertices array into buffers for position and texture. @see GLES20#glDrawArrays
     * 
     * @param vertices Array of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    private static void drawVertices_Position3_Texture2(FloatBuffer vertices,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glVertexAttribPointer(
                vertexIndex,
                Vertex3D.PositionTexture.SIZE_FLOATS_POSITION,
                GLES20.GL_FLOAT,
                false,
                stride,
                vertices);
        // Texture coordinates start at this float index within each vertex, relative to position 0
        // of the shared data.
        FloatBuffer textureData = vertices.duplicate();
        ((Buffer) textureData).position(Vertex3D.PositionTexture.INITIAL_INDEX_FLOATS_TEXCOORD);
        GLES20.glVertexAttribPointer(
                textureIndex,
                Vertex3D.PositionTexture.SIZE_FLOATS_TEXCOORD,
                GLES20.GL_FLOAT,
                false,
                stride,
                textureData);
        // Vertices are read from index 0 for numVertices steps of the byte stride.
        GLES20.glDrawArrays(mode, 0, numVertices);
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);         
    }  
    
    /**
     * Draws vertices using data buffer.
     * 
     * @param verticesBuffer Data of vertices
     * @param numVertices Number of vertices to draw
     * @param attrMap Bind map of attributes to vertex shader locations
     * @param mode Drawing mode of renderer (GLES20 specific)
     */
    @TargetApi(9) // vertexAttribPointer vbo
    private static void drawVertices_Position3_Texture2(GLES20GPUBuffer verticesBuffer,
            int numVertices,
            AttributeBindMap attrMap,
            int mode) {
        int stride = Vertex3D.PositionTexture.SIZE_BYTES;
        int vertexIndex = attrMap.getAttributeLocation(AttributeType.VERTEX);
        int textureIndex = attrMap.getAttributeLocation(AttributeType.TEXCOORD_0);
        GLES20.glEnableVertexAttribArray(vertexIndex);
        GLES20.glEnableVertexAttribArray(textureIndex);
        // This must be bound before the pointer calls so that offset 0 points at the start of this
        // buffer.
        GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), verticesBuffer.getBufferId());
        GLES20.glVertexAttribPointer(
               vertexIndex, 
               Vertex3D.PositionTexture.SIZE_FLOATS_POSITION,
               GLES20.GL_FLOAT,
               false,
               stride,
               0);   // position is first
        GLES20.glVertexAttribPointer(
               textureIndex,
               Vertex3D.PositionTexture.SIZE_FLOATS_TEXCOORD,
               GLES20.GL_FLOAT,
               false,
               stride,
               Vertex3D.PositionTexture.INITIAL_INDEX_BYTES_TEXCOORD);   // texcoord next
         // The attributes still read from verticesBuffer after this reset, because each one
         // captured the buffer at pointer time.
         GLES20.glBindBuffer(verticesBuffer.getBufferTarget(), 0); // Unbind
        GLES20.glDrawArrays(
               mode,
               0,
               numVertices);  
        GLES20.glDisableVertexAttribArray(vertexIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);        
    }      
}
