/*
 * Compiles and links GL programs from vertex and fragment sources, wraps each in a Shader with its
 * own controller, and tracks which program is in use. createShader runs compile vertex, compile
 * fragment, create program and attach, bind attribute locations, link, then set up the controller,
 * and returns null if any step throws an Exception. useShader and deleteShader keep glUseProgram,
 * the Shader's active flag and currentShader in step. Shaders are stored under keys 0, 1, 2 in
 * creation order, which getShader and deleteAllShaders rely on.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import java.nio.IntBuffer;

class GLES20ShaderDelegates {
	private Shader currentShader;
	private final SparseArray<Shader> shadersArray = new SparseArray<Shader>();

	private static final String LOG_TAG = "ShaderLoader";
	private static final String LOG_COMPILE_SUCCESS = "Compile successfull";
	private static final String LOG_COMPILE_FAILURE = "Compile failure in %s shader: %s";
	private static final String LOG_LINK_SUCCESS = "Link successfull";
	private static final String LOG_LINK_FAILURE = "Link failure: %s";

	private static final String LOG_SHADER_NAME_VERTEX = "Vertex";
	private static final String LOG_SHADER_NAME_FRAGMENT = "Fragment";

	public Shader createShader(String vertexShaderSource,
			String fragmentShaderSource, AttributeBindMap attrBinds,
			String mvpUniformName) {

		if (vertexShaderSource == null || fragmentShaderSource == null
				|| attrBinds == null || mvpUniformName == null)
			throw new IllegalArgumentException("null");

		Shader shader = null;
		try {
			int vs = createShader(vertexShaderSource,
					GLES20.GL_VERTEX_SHADER);
			int fs = createShader(fragmentShaderSource,
					GLES20.GL_FRAGMENT_SHADER);
			int p = createProgram(vs, fs);
			// Attribute locations must be bound before linking, since glBindAttribLocation only
			// takes effect at link time.
			bindAttributes(p, attrBinds);
			p = linkProgram(p, vs, fs);

			GLES20ShaderController controller = new GLES20ShaderController();
			shader = new Shader(p, controller);
			// The controller must know its shader before setup, which queries that shader's
			// program.
			controller.associateWithShader(shader);
			controller.setup(attrBinds, mvpUniformName);
			shadersArray.append(shadersArray.size(), shader);
		} catch (Exception e) {
			// on failure null is returned
		}
		return shader;
	}

	public void deleteAllShaders() {
		int numShaders = shadersArray.size();
		for (int i = 0; i < numShaders; i++) {
			// Looking up key i works because keys were assigned as 0..n-1.
			deleteShader(shadersArray.get(i));
		}
		shadersArray.clear();
	}

	public void deleteShader(Shader shader) {
		if (shader == null)
			throw new IllegalArgumentException("null");

		// Deleting the program in use first unbinds it and clears the active flag and
		// currentShader.
		if (currentShader == shader) {
			GLES20.glUseProgram(0);
			shader.setActive(false);
			currentShader = null;
		}

		GLES20.glDeleteProgram(shader.getProgram());
		shader.destroy();
	}

	public Shader getCurrentShader() {
		return currentShader;
	}

	public Shader getShader(int shaderId) {
		return shadersArray.get(shaderId);
	}

	public void useShader(Shader shader) {
		if (shader == null)
			throw new IllegalArgumentException("null");

		GLES20.glUseProgram(shader.getProgram());
		shader.setActive(true);
		currentShader = shader;
	}

	/**
	 * On a failed compile the info log is logged, the shader object is deleted and a vertex- or
	 * fragment-specific exception is thrown.
	 */
	private static int createShader(String shaderSrc, int shaderType)
			throws Exception {
		int shaderObj = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shaderObj, shaderSrc);
		GLES20.glCompileShader(shaderObj);
		// A freshly allocated buffer has position 0, so get() reads the status just written.
		IntBuffer status = IntBuffer.allocate(1);
		GLES20.glGetShaderiv(shaderObj, GLES20.GL_COMPILE_STATUS, status);
		if (status.get() == GLES20.GL_FALSE) {
			String log = GLES20.glGetShaderInfoLog(shaderObj);
			String shaderName;
			Exception e;
			if (shaderType == GLES20.GL_VERTEX_SHADER) {
				shaderName = LOG_SHADER_NAME_VERTEX;
				e = new VertexShaderCompileFailedException();
			} else {
				shaderName = LOG_SHADER_NAME_FRAGMENT;
				e = new FragmentShaderCompileFailedException();
			}
			Log.e(LOG_TAG, String.format(LOG_COMPILE_FAILURE, shaderName, log));
			GLES20.glDeleteShader(shaderObj);
			throw e;
		} else
			Log.d(LOG_TAG, LOG_COMPILE_SUCCESS);

		return shaderObj;
	}

	private static int createProgram(int vs, int fs) {
		int p = GLES20.glCreateProgram();
		GLES20.glAttachShader(p, vs);
		GLES20.glAttachShader(p, fs);
		// Attached shaders are only flagged; GL frees them once detached or with the program.
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);
		return p;
	}

	private static void bindAttributes(int p, AttributeBindMap bindMap) {
		AttributeType[] types = AttributeType.values();
		int location;
		for (AttributeType type : types) {
			location = bindMap.getAttributeLocation(type);
			// Attributes with a negative location are left for GL to assign at link time.
			if (location >= 0) {
				GLES20.glBindAttribLocation(p, location,
						bindMap.getAttributeName(type));
			}
		}
	}

	private static int linkProgram(int p, int vs, int fs)
			throws ShaderLinkFailedException {
		GLES20.glLinkProgram(p);
		IntBuffer status = IntBuffer.allocate(1);
		GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status);
		// A failed link deletes the program; on success the shaders are detached, and having been
		// flagged for deletion in createProgram, GL can then free them.
		if (status.get() == GLES20.GL_FALSE) {
			String log = GLES20.glGetProgramInfoLog(p);
			Log.e(LOG_TAG, String.format(LOG_LINK_FAILURE, log));
			GLES20.glDeleteProgram(p);
			throw new ShaderLinkFailedException();
		} else {
			Log.d(LOG_TAG, LOG_LINK_SUCCESS);

			GLES20.glDetachShader(p, vs);
			GLES20.glDetachShader(p, fs);
		}

		return p;
	}

	/**
	 * Thrown by the private helpers and caught in createShader, which turns them into a null
	 * result.
	 */
	public static class VertexShaderCompileFailedException extends Exception {

		private static final long serialVersionUID = 1L;

	}

	public static class FragmentShaderCompileFailedException extends Exception {

		private static final long serialVersionUID = 1L;

	}

	public static class ShaderLinkFailedException extends Exception {

		private static final long serialVersionUID = 1L;

	}
}
