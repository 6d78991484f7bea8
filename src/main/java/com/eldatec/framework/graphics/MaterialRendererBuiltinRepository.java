package com.eldatec.framework.graphics;

/** gives access to the built in material renderers
 */
public interface MaterialRendererBuiltinRepository
{
    /**
     * Three fixed renderers: textured, colored-texture and plain colored.
     */
    public MaterialRenderer getTexturedMaterialRenderer();

    public MaterialRenderer getColoredTextureMaterialRenderer();

    public MaterialRenderer getColoredMaterialRenderer();

    
}
