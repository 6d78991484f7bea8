/*
 * Holds GLSL ES source text for the three shader pairs used by the built-in renderers: vertex
 * color, texture times vertex color, and texture only. Each vertex shader is built from the name
 * constants beside it, so the attribute and uniform names in the source are the same strings the
 * renderers bind and look up. Every vertex shader multiplies the vec3 position, extended with w =
 * 1, by the mvpMatrix uniform. It passes its outputs through varyings that the paired fragment
 * shader declares with the same name and type.
 */
package com.eldatec.framework.graphics;

/**
 * Sources for the GLES20 built-in shaders.
 *
 */
class GLES20BuiltinShadersSources {

  private GLES20BuiltinShadersSources() {
  }

  /**
	 * Built-in shader sources for colored effects.
	 * No texture is used in this shaders.
	 * 
	 */
  static class ColorShaderSources {

    /**
     * Declares float precision because GLSL ES fragment shaders have no default precision for
     * float; fragmentColor must match the varying written by VERTEX_SHADER.
     */
    final static String FRAGMENT_SHADER = ""
        + "precision mediump float;\n"
        + "varying vec4 fragmentColor;\n"
        + "void main()\n"
        + "{\n"
        + "    gl_FragColor = fragmentColor;\n"
        + "}";

    final static String VERTEX_ATTRIB0_POSITION = "vertexPosition";

    final static String VERTEX_ATTRIB1_COLOR = "vertexColor";

    final static String VERTEX_UNIFORM_MVP = "mvpMatrix";

    /**
     * invariant gl_Position asks for position values computed the same way across shaders given
     * the same inputs, so geometry drawn with different built-in shaders can line up in depth.
     */
    final static String VERTEX_SHADER = ""
        + "attribute vec3 " + VERTEX_ATTRIB0_POSITION + ";\n"
        + "attribute vec4 " + VERTEX_ATTRIB1_COLOR + ";\n"
        + "invariant gl_Position;\n"
        + "varying vec4 fragmentColor;\n"
        + "uniform mat4 " + VERTEX_UNIFORM_MVP + ";\n"
        + "void main()\n"
        + "{\n"
        + "    gl_Position = " + VERTEX_UNIFORM_MVP + " * vec4( "
        + VERTEX_ATTRIB0_POSITION + ", 1 );\n"
        + "    fragmentColor = " + VERTEX_ATTRIB1_COLOR + ";\n"
        + "}";

  }

  /**
	 * Built-in shader sources for texture-color effects.
	 * First texture level of each material is assumed to have texture coordinates
	 * 
	 */
  static class TextureColorShaderSources {

    /**
     * Tints the texel by the vertex color and discards fragments whose combined alpha is below
     * 0.5; for example, vertex alpha 0.8 times texel alpha 0.5 gives 0.4, which is discarded.
     */
    final static String FRAGMENT_SHADER = ""
        + "precision mediump float;\n"
        + "varying vec2 UV;\n"
        + "varying vec4 color;\n"
        + "uniform sampler2D textureSampler;\n"
        + "void main()\n"
        + "{\n"
        + "    gl_FragColor = color * texture2D( textureSampler, UV );\n"
        + "    if ( gl_FragColor.a < 0.5 )"
        + "        discard;"
        + "}";

    /**
     * This name is written out inside FRAGMENT_SHADER rather than joined in from this constant, so
     * renaming it means editing that source too.
     */
    final static String FRAGMENT_UNIFORM_SAMPLER = "textureSampler";

    final static String VERTEX_ATTRIB0_POSITION = "vertexPosition";

    final static String VERTEX_ATTRIB1_COLOR = "vertexColor";

    final static String VERTEX_ATTRIB2_TEXCOORD = "vertexTexCoord";

    final static String VERTEX_UNIFORM_MVP = "mvpMatrix";

    final static String VERTEX_SHADER = ""
        + "attribute vec3 " + VERTEX_ATTRIB0_POSITION + ";\n"
        + "attribute vec4 " + VERTEX_ATTRIB1_COLOR + ";\n"
        + "attribute vec2 " + VERTEX_ATTRIB2_TEXCOORD + ";\n"
        + "varying vec2 UV;\n"
        + "varying vec4 color;\n"
        + "invariant gl_Position;\n"
        + "uniform mat4 " + VERTEX_UNIFORM_MVP + ";\n"
        + "void main()\n"
        + "{\n"
        + "    gl_Position = " + VERTEX_UNIFORM_MVP + " * vec4( "
        + VERTEX_ATTRIB0_POSITION + ", 1 );\n"
        + "    UV = " + VERTEX_ATTRIB2_TEXCOORD + ";\n"
        + "    color = " + VERTEX_ATTRIB1_COLOR + ";\n"
        + "}";
  }

  /**
	 * Built-in shader sources for texture effects.
	 * First texture level of each material is assumed to have texture coordinates
	 * 
	 */
  static class TextureShaderSources {
    /**
     * Outputs the texel unchanged, with no vertex color and no alpha test.
     */
    final static String FRAGMENT_SHADER = ""
        + "precision mediump float;\n"
        + "varying vec2 UV;\n"
        + "uniform sampler2D textureSampler;\n"
        + "void main()\n"
        + "{\n"
        + "   gl_FragColor = texture2D( textureSampler, UV );\n"
        + "}";

    /**
     * Also spelled out inside FRAGMENT_SHADER above; the two must stay equal.
     */
    final static String FRAGMENT_UNIFORM_SAMPLER = "textureSampler";

    final static String VERTEX_ATTRIB0_POSITION = "vertexPosition";

    final static String VERTEX_ATTRIB1_TEXCOORD = "vertexTexCoord";

    final static String VERTEX_UNIFORM_MVP = "mvpMatrix";

    final static String VERTEX_SHADER = ""
        + "attribute vec3 " + VERTEX_ATTRIB0_POSITION + ";\n"
        + "attribute vec2 " + VERTEX_ATTRIB1_TEXCOORD + ";\n"
        + "varying vec2 UV;\n"
        + "uniform mat4 " + VERTEX_UNIFORM_MVP + ";\n"
        + "void main()\n"
        + "{\n"
        + "    gl_Position = " + VERTEX_UNIFORM_MVP + " * vec4( "
        + VERTEX_ATTRIB0_POSITION + ", 1 );\n"
        + "    UV = " + VERTEX_ATTRIB1_TEXCOORD + ";\n"
        + "}";
  }
}
