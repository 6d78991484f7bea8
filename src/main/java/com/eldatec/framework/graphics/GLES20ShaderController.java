/*
 * Sets uniforms on one linked GL program and resolves uniform locations for it.
 * associateWithShader must come before setup, because setup stores the attribute bind map and
 * immediately looks up the MVP uniform in that program; setMVP then reuses the stored location.
 * Every setter requires the shader to be marked active, which useShader does, and picks the GL
 * call from the array length. Valid locations are cached per name.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;

import java.util.HashMap;

class GLES20ShaderController implements ShaderController {
	private Shader shader;
	private AttributeBindMap bindMap;
	private int mvpUniformLocation;
	/**
	 * Holds only non-negative locations from error-free lookups.
	 */
	private final HashMap<String, Integer> uniformLocationMap = new HashMap<String, Integer>();

	public void associateWithShader(Shader shader) {
		if (shader == null)
			throw new IllegalArgumentException("null");

		this.shader = shader;
	}

	@Override
	public AttributeBindMap getAttributeBindMap() {
		if (bindMap == null)
			throw new IllegalStateException("setup not called");

		return bindMap;
	}

	@Override
	public void setUniform(int theUniformLocation, float[] values) {
		if (values == null)
			throw new IllegalArgumentException("null");
		if (!shader.isActive())
			throw new IllegalStateException("shader must be in use");
		if (values.length > 4)
			throw new IllegalArgumentException("array too big");

		// Length 0 matches no case and sends nothing; length 1 passes values.length, which is 1,
		// as the count.
		switch (values.length) {
		case 1:
			GLES20.glUniform1fv(theUniformLocation, values.length, values, 0);
			break;
		case 2:
			GLES20.glUniform2fv(theUniformLocation, 1, values, 0);
			break;
		case 3:
			GLES20.glUniform3fv(theUniformLocation, 1, values, 0);
			break;
		case 4:
			GLES20.glUniform4fv(theUniformLocation, 1, values, 0);
			break;
		}
	}

	@Override
	public void setUniform(int theUniformLocation, int[] values) {
		if (values == null)
			throw new IllegalArgumentException("null");
		if (!shader.isActive())
			throw new IllegalStateException("shader must be in use");
		if (values.length > 4)
			throw new IllegalArgumentException("array too big");

		switch (values.length) {
		case 1:
			GLES20.glUniform1iv(theUniformLocation, values.length, values, 0);
			break;
		case 2:
			GLES20.glUniform2iv(theUniformLocation, 1, values, 0);
			break;
		case 3:
			GLES20.glUniform3iv(theUniformLocation, 1, values, 0);
			break;
		case 4:
			GLES20.glUniform4iv(theUniformLocation, 1, values, 0);
			break;
		}
	}

	@Override
	public void setUniformMatrix(int theUniformLocation, float[] values) {
		if (values == null)
			throw new IllegalArgumentException("null");
		if (!shader.isActive())
			throw new IllegalStateException("shader must be in use");
		if (values.length > 16)
			throw new IllegalArgumentException("array too big");

		// Only 4, 9 and 16 floats map to 2x2, 3x3 and 4x4 matrices, sent untransposed; any other
		// length up to 16 sends nothing.
		switch (values.length) {
		case 4:
			GLES20.glUniformMatrix2fv(theUniformLocation, 1, false, values, 0);
			break;
		case 9:
			GLES20.glUniformMatrix3fv(theUniformLocation, 1, false, values, 0);
			break;
		case 16:
			GLES20.glUniformMatrix4fv(theUniformLocation, 1, false, values, 0);
			break;
		}
	}

	@Override
	public void setMVP(float[] values) {
		setUniformMatrix(mvpUniformLocation, values);
	}

	public void setup(AttributeBindMap bindMap, String mvpUniformName) {
		if (bindMap == null || mvpUniformName == null)
			throw new IllegalArgumentException("null");

		this.bindMap = bindMap;
		this.mvpUniformLocation = getUniformLocation(mvpUniformName);
	}

	@Override
	public int getUniformLocation(String uniformName) {
		// A cache hit returns at once; a miss queries GL through mapUniformLocation.
		Integer location = uniformLocationMap.get(uniformName);
		if (location == null)
			location = mapUniformLocation(uniformName);
		return location;
	}

	private Integer mapUniformLocation(String uniformName) {
		Integer uniformLocation = null;
		if (!uniformLocationMap.containsKey(uniformName)) {
			uniformLocation = GLES20.glGetUniformLocation(shader.getProgram(),
					uniformName);
			// glGetError also reports errors left by earlier calls, and any error blocks caching;
			// a missing uniform gives -1, which is returned uncached, so the next call queries GL
			// again.
			int error = GLES20.glGetError();
			if (uniformLocation != null && uniformLocation >= 0
					&& error == GLES20.GL_NO_ERROR)
				uniformLocationMap.put(uniformName, uniformLocation);
		} else
			uniformLocation = uniformLocationMap.get(uniformName);
		return uniformLocation;
	}

}
