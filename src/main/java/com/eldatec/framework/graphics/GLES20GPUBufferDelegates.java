/*
 * Generates GL buffer names one at a time, wraps each in a GLES20GPUBuffer on the element-array
 * target for indices or the array target for vertices, and tracks it until deletion; deletion
 * reads the name, zeroes it on the wrapper and frees it in GL.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;

import java.util.ArrayList;

/**
 * Keeps every buffer it creates until it is deleted, so that deleteAllGpuBuffers can free all of
 * them with one GL call.
 */
class GLES20GPUBufferDelegates {
	private final ArrayList<GLES20GPUBuffer> gpuBuffers = new ArrayList<GLES20GPUBuffer>();

	public GPUBuffer createIndexBuffer(boolean dynamicBuffer) {
		int[] ids = new int[1];
		GLES20.glGenBuffers(1, ids, 0);
		GLES20GPUBuffer gpuBuffer = new GLES20GPUBuffer(ids[0],
				GLES20.GL_ELEMENT_ARRAY_BUFFER, dynamicBuffer);
		gpuBuffers.add(gpuBuffer);
		return gpuBuffer;
	}

	public GPUBuffer createVertexBuffer(boolean dynamicBuffer) {
		int[] ids = new int[1];
		GLES20.glGenBuffers(1, ids, 0);
		GLES20GPUBuffer gpuBuffer = new GLES20GPUBuffer(ids[0],
				GLES20.GL_ARRAY_BUFFER, dynamicBuffer);
		gpuBuffers.add(gpuBuffer);
		return gpuBuffer;
	}

	public void deleteAllGpuBuffers() {
		int numBuffers = gpuBuffers.size();
		int[] bufferIds = new int[numBuffers];

		GLES20GPUBuffer buf;
		// Each id is copied out before invalidate sets it to 0, so the batch delete below gets the
		// real names.
		for (int i = 0; i < numBuffers; i++) {
			buf = gpuBuffers.get(i);
			bufferIds[i] = buf.getBufferId();
			buf.invalidate();
		}
		// An empty list passes a count of 0.
		GLES20.glDeleteBuffers(numBuffers, bufferIds, 0);
		gpuBuffers.clear();
	}

	public void deleteGPUBuffer(GPUBuffer buffer) {
		if (buffer == null)
			throw new IllegalArgumentException("null");
		if (!(buffer instanceof GLES20GPUBuffer))
			throw new IllegalArgumentException("incompatible type");

		GLES20GPUBuffer buf = (GLES20GPUBuffer) buffer;
		// read the id before invalidate() resets it to 0
		int bufferId = buf.getBufferId();
		buf.invalidate();
		gpuBuffers.remove(buf);

		GLES20.glDeleteBuffers(1, new int[] { bufferId }, 0);
	}
}
