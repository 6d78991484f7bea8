/*
 * Hands out three renderers, for colour, single texture, and colour with single texture, built
 * once when the class initializes and shared by every instance, so each getter always returns the
 * same object.
 */
package com.eldatec.framework.graphics;

public class GLES20MaterialRendererRepository implements
		MaterialRendererBuiltinRepository {

	private static final MaterialRenderer colorMaterialRenderer;
	private static final MaterialRenderer singleTextureMaterialRenderer;
	private static final MaterialRenderer coloredSingleTextureMaterialRenderer;

	static 
	{
		colorMaterialRenderer = new GLES20BuiltinMaterialRenderers.ColorMaterialRenderer();
		singleTextureMaterialRenderer = new GLES20BuiltinMaterialRenderers.SingleTextureMaterialRenderer();
		coloredSingleTextureMaterialRenderer = new GLES20BuiltinMaterialRenderers.SingleTextureColorMaterialRenderer();
	}
	
	/**
	 * Same instance on every call, so after its first registration addMaterialRenderer finds it
	 * again by its shader sources.
	 */
	@Override
	public MaterialRenderer getColoredMaterialRenderer() {
		return colorMaterialRenderer;
	}

	@Override
	public MaterialRenderer getTexturedMaterialRenderer() {
		return singleTextureMaterialRenderer;
	}

	@Override
	public MaterialRenderer getColoredTextureMaterialRenderer() {
		return coloredSingleTextureMaterialRenderer;
	}

}
