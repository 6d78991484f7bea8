/*
 * Wraps one GL buffer object name and its bind target, uploads its contents once through a putData
 * overload, and later overwrites them in place through an updateData overload of the same kind.
 * Each putData fills a client-side IntBuffer or FloatBuffer via RAMBufferCreator, records the byte
 * size, binds, calls glBufferData with a dynamic or static usage hint and unbinds. Each updateData
 * requires exactly that byte size, rewrites the retained client buffer from the start and sends it
 * with glBufferSubData. invalidate zeroes the name, which isValid then reports.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class GLES20GPUBuffer implements GPUBuffer {

	/**
	 * GL bind target used by every bind in this class; the delegates pass GL_ELEMENT_ARRAY_BUFFER
	 * for index buffers and GL_ARRAY_BUFFER for vertex buffers.
	 */
	private final int targetType;
	/**
	 * Byte length fixed by the one successful putData; every updateData must supply data of
	 * exactly this length.
	 */
	private int sizeBytes;
	private int bufferId;
	private boolean dynamic;
	/**
	 * Client-side copies kept for updateData to refill; putData refuses to run once either is set,
	 * so at most one is ever non-null and it matches the overload family used.
	 */
	private IntBuffer intBuf;
	private FloatBuffer vertBuf;

	public GLES20GPUBuffer(int bufferId, int targetType, boolean dynamicBuffer) {
		this.bufferId = bufferId;
		this.targetType = targetType;
		sizeBytes = 0;
		dynamic = dynamicBuffer;
	}

	@Override
	public void putData(ArrayList<Integer> arrayOfIndices) {
		// A second putData always fails: dynamic buffers are pointed to updateData, static ones
		// are rejected outright.
		if (intBuf != null || vertBuf != null)
			if (dynamic)
				throw new IllegalStateException("Use updateData()");
			else
				throw new IllegalStateException(
						"Cannot put more data in a static buffer");

		intBuf = RAMBufferCreator.createBuffer(arrayOfIndices);
		// Integer.SIZE / 8 is 4 bytes per index, so 6 indices give 24 bytes.
		sizeBytes = arrayOfIndices.size() * Integer.SIZE / 8;

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferData(targetType, sizeBytes, intBuf,
				dynamic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
		// Binding 0 afterwards leaves the target free, so later GL calls on it do not touch this
		// buffer.
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void putData(ArrayList<Vertex> maxVertices, int maxVertexSizeBytes) {
		if (intBuf != null || vertBuf != null)
			if (dynamic)
				throw new IllegalStateException("Use updateData()");
			else
				throw new IllegalStateException(
						"Cannot put more data in a static buffer");

		vertBuf = RAMBufferCreator.createBuffer(maxVertices,
				maxVertexSizeBytes);
		// The per-vertex byte size comes from the caller, not from Vertex; e.g. 4 vertices at 20
		// bytes give 80 bytes.
		sizeBytes = maxVertices.size() * maxVertexSizeBytes;

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferData(targetType, sizeBytes, vertBuf,
				dynamic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void putData(int[] arrayOfIndices) {
		if (intBuf != null || vertBuf != null)
			if (dynamic)
				throw new IllegalStateException("Use updateData()");
			else
				throw new IllegalStateException(
						"Cannot put more data in a static buffer");

		intBuf = RAMBufferCreator.createBuffer(arrayOfIndices);
		sizeBytes = arrayOfIndices.length * Integer.SIZE / 8;

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferData(targetType, sizeBytes, intBuf,
				dynamic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void putData(Vertex[] maxVertices, int maxVertexSizeBytes) {
		if (intBuf != null || vertBuf != null)
			if (dynamic)
				throw new IllegalStateException("Use updateData()");
			else
				throw new IllegalStateException(
						"Cannot put more data in a static buffer");

		vertBuf = RAMBufferCreator.createBuffer(maxVertices,
				maxVertexSizeBytes);
		sizeBytes = maxVertices.length * maxVertexSizeBytes;

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferData(targetType, sizeBytes, vertBuf,
				dynamic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(targetType, 0);
	}

	int getBufferId() {
		return bufferId;
	}

	void invalidate() {
		bufferId = 0;
	}

	boolean isValid() {
		return bufferId != 0;
	}

	int getBufferTarget() {
		return targetType;
	}

	@Override
	public void updateData(Vertex[] arrayOfVertices, int maxVertexSizeBytes) {

		// Same size rule as the other updates: e.g. 4 vertices at 20 bytes match only an 80-byte
		// buffer; any other count throws before GL is touched.
		int newDataSizeByte = arrayOfVertices.length * maxVertexSizeBytes;
		if (newDataSizeByte != sizeBytes)
			throw new IllegalStateException(
					"GPUBuffer new data size is different from current size");

		// update buffer
		vertBuf.clear();
		// clear() above reset the position to 0, so each vertex's floats are written back-to-back
		// from the start.
		for (int i = 0; i < arrayOfVertices.length; ++i)
			vertBuf.put(arrayOfVertices[i].toArray());
		// Rewinding makes GL read the buffer from its first element rather than from where the
		// puts stopped.
		vertBuf.position(0);

		GLES20.glBindBuffer(targetType, bufferId);
		// Offset 0 and the full byte size overwrite the whole existing store without reallocating
		// it.
		GLES20.glBufferSubData(targetType, 0, sizeBytes, vertBuf);
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void updateData(ArrayList<Vertex> arrayOfVertices, int maxVertexSizeBytes) {
		
		int newDataSizeByte = arrayOfVertices.size() * maxVertexSizeBytes;
		if (newDataSizeByte != sizeBytes)
			throw new IllegalStateException(
					"GPUBuffer new data size is different from current size");
		
		// update buffer
		vertBuf.clear();
		for (int i = 0; i < arrayOfVertices.size(); ++i)
			vertBuf.put(arrayOfVertices.get(i).toArray());
		vertBuf.position(0);

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferSubData(targetType, 0, sizeBytes, vertBuf);
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void updateData(int[] arrayOfIndices) {
		
		// 4 bytes per index, as in putData; 6 indices match only a 24-byte buffer.
		int newDataSizeByte = arrayOfIndices.length * Integer.SIZE / 8;
		if (newDataSizeByte != sizeBytes)
			throw new IllegalStateException(
					"GPUBuffer new data size is different from current size");
		
		// update buffer
		intBuf.clear();
		for (int i = 0; i < arrayOfIndices.length; ++i)
			intBuf.put(arrayOfIndices[i]);
		intBuf.position(0);

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferSubData(targetType, 0, sizeBytes, intBuf);
		GLES20.glBindBuffer(targetType, 0);
	}

	@Override
	public void updateData(ArrayList<Integer> arrayOfIndices) {
		
		int newDataSizeByte = arrayOfIndices.size() * Integer.SIZE / 8;
		if (newDataSizeByte != sizeBytes)
			throw new IllegalStateException(
					"GPUBuffer new data size is different from current size");
		
		// update buffer
		intBuf.clear();
		for (int i = 0; i < arrayOfIndices.size(); ++i)
			intBuf.put(arrayOfIndices.get(i));
		intBuf.position(0);

		GLES20.glBindBuffer(targetType, bufferId);
		GLES20.glBufferSubData(targetType, 0, sizeBytes, intBuf);
		GLES20.glBindBuffer(targetType, 0);
	}
}
