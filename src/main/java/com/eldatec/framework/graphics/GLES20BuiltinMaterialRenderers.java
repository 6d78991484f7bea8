/*
 * Three MaterialRenderer implementations, each pairing one shader set from
 * GLES20BuiltinShadersSources with the vertex attributes and texture state it needs: per-vertex
 * color only, one texture tinted by vertex color with an alpha test, and one texture alone.
 * createAttributesBindMap registers attributes in the order position, color, texture coordinates,
 * and AttributeBindMap numbers them from 0 in call order, so the locations follow the ATTRIBn
 * names. setup resolves the sampler uniform location that onSetMaterial later writes, so setup has
 * to run first; before that the field holds 0. onSetMaterial binds the material's first texture to
 * unit 0, and onUnsetMaterial unbinds GL_TEXTURE_2D.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;

/**
 * Collection of utility class providing implementations of the
 * general-purpose or non-trivial shading GLES20 required
 * by high-level classes or dynamic generation algorithm that can be 
 * considered built-in.
 *
 */
class GLES20BuiltinMaterialRenderers {

  /**
   * Not instantiable from outside; the class only holds the nested renderer classes.
   */
  private GLES20BuiltinMaterialRenderers() {
  }

  /**
	 * MaterialRenderer for rendering an untextured material,
	 * using a per-vertex color argument
	 */
  static public class ColorMaterialRenderer implements MaterialRenderer {

    @Override
    public AttributeBindMap createAttributesBindMap() {
      AttributeBindMap bindMap = new AttributeBindMap();
      // Position is added first and gets location 0, and color is added second and gets 1;
      // swapping the calls swaps the locations.
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.ColorShaderSources.VERTEX_ATTRIB0_POSITION,
          AttributeType.VERTEX);
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.ColorShaderSources.VERTEX_ATTRIB1_COLOR,
          AttributeType.COLOR);
      return bindMap;
    }

    @Override
    public String getFragmentShaderSource() {
      return GLES20BuiltinShadersSources.ColorShaderSources.FRAGMENT_SHADER;
    }

    @Override
    public String getMVPUniformName() {
      return GLES20BuiltinShadersSources.ColorShaderSources.VERTEX_UNIFORM_MVP;
    }

    @Override
    public String getVertexShaderSource() {
      return GLES20BuiltinShadersSources.ColorShaderSources.VERTEX_SHADER;
    }

    @Override
    public void onRender(Material material, ShaderController controller) {
    }

    @Override
    public void onSetMaterial(Material material, Material lastMaterial, ShaderController controller) {
    	// This shader samples no texture, so any 2D texture left bound by a previous material is
    	// unbound here.
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onUnsetMaterial() {

    }

    @Override
    public void setup(ShaderController shaderController) {
    }
  }

  /**
	 * MaterialRenderer for rendering a single-textured, alpha-tested,
	 * material, using a per-vertex color argument
	 */
  static public class SingleTextureColorMaterialRenderer implements
      MaterialRenderer {

    private int uniformLocationSampler;
    /**
     * One-element buffer reused for every sampler uniform write, so no new array is created on
     * each material switch.
     */
    private int[] intBuf = new int[1];

    @Override
    public AttributeBindMap createAttributesBindMap() {
      AttributeBindMap bindMap = new AttributeBindMap();
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.TextureColorShaderSources.VERTEX_ATTRIB0_POSITION,
          AttributeType.VERTEX);
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.TextureColorShaderSources.VERTEX_ATTRIB1_COLOR,
          AttributeType.COLOR);
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.TextureColorShaderSources.VERTEX_ATTRIB2_TEXCOORD,
          AttributeType.TEXCOORD_0);
      return bindMap;
    }

    @Override
    public String getFragmentShaderSource() {
      return GLES20BuiltinShadersSources.TextureColorShaderSources.FRAGMENT_SHADER;
    }

    @Override
    public String getMVPUniformName() {
      return GLES20BuiltinShadersSources.TextureColorShaderSources.VERTEX_UNIFORM_MVP;
    }

    @Override
    public String getVertexShaderSource() {
      return GLES20BuiltinShadersSources.TextureColorShaderSources.VERTEX_SHADER;
    }

    @Override
    public void onRender(Material material, ShaderController controller) {
    }

    @Override
    public void onSetMaterial(Material material, Material lastMaterial, ShaderController controller) {
      // The sampler is pointed at unit 0 only when there is no previous material or its type
      // differs; for a material of the same type, the value written earlier is relied on.
      if (lastMaterial == null || !material.getType().equals(lastMaterial.getType())) {
        intBuf[0] = 0;
        controller.setUniform(uniformLocationSampler, intBuf);
      }
      // Rebinds only when the first texture differs by equals; for example, two materials sharing
      // one texture skip the bind. Unit 0 is made active first to match the sampler value 0.
      if (lastMaterial == null || !material.getTexture(0).equals(lastMaterial.getTexture(0))) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, material.getTexture(0).getOpenglId());
      }
    }

    @Override
    public void onUnsetMaterial() {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setup(ShaderController shaderController) {
      // The name must equal the uniform declared in the fragment shader source, or no matching
      // uniform is found.
      uniformLocationSampler = shaderController.getUniformLocation(
          GLES20BuiltinShadersSources.TextureColorShaderSources.FRAGMENT_UNIFORM_SAMPLER);
    }
  }

  /**
	 * MaterialRenderer for rendering a single-textured material.
	 * 
	 */
  static public class SingleTextureMaterialRenderer implements MaterialRenderer {

    private int uniformLocationSampler;

    /**
     * Static, so this buffer is shared by all instances of this renderer, unlike the per-instance
     * buffer in the class above.
     */
    private static int[] intBuf = new int[1];

    @Override
    public AttributeBindMap createAttributesBindMap() {
      AttributeBindMap bindMap = new AttributeBindMap();
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.TextureShaderSources.VERTEX_ATTRIB0_POSITION,
          AttributeType.VERTEX);
      bindMap.addAttribute(
          GLES20BuiltinShadersSources.TextureShaderSources.VERTEX_ATTRIB1_TEXCOORD,
          AttributeType.TEXCOORD_0);
      return bindMap;
    }

    @Override
    public String getFragmentShaderSource() {
      return GLES20BuiltinShadersSources.TextureShaderSources.FRAGMENT_SHADER;
    }

    @Override
    public String getMVPUniformName() {
      return GLES20BuiltinShadersSources.TextureShaderSources.VERTEX_UNIFORM_MVP;
    }

    @Override
    public String getVertexShaderSource() {
      return GLES20BuiltinShadersSources.TextureShaderSources.VERTEX_SHADER;
    }

    @Override
    public void onRender(Material material, ShaderController controller) {
    }

    @Override
    public void onSetMaterial(Material material, Material lastMaterial, ShaderController controller) {
      // Unlike the color-texture renderer, this one binds the texture and writes the sampler on
      // every call, without comparing against lastMaterial.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, material.getTexture(0).getOpenglId());
      intBuf[0] = 0;
      controller.setUniform(uniformLocationSampler, intBuf);
    }

    @Override
    public void onUnsetMaterial() {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setup(ShaderController shaderController) {
      uniformLocationSampler = shaderController.getUniformLocation(
          GLES20BuiltinShadersSources.TextureShaderSources.FRAGMENT_UNIFORM_SAMPLER);
    }
  }
}
