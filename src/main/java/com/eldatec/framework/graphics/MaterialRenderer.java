/*
 * Supplies shader sources, attribute bindings and the MVP uniform name for building a shader, plus
 * hooks called with its controller.
 */
package com.eldatec.framework.graphics;

public interface MaterialRenderer
{
    AttributeBindMap createAttributesBindMap();
    // methods used in shader creation from material renderer
    String getFragmentShaderSource();
    String getMVPUniformName();
    String getVertexShaderSource();

    void onRender(Material material, ShaderController controller);
    void onSetMaterial(Material material, Material lastMaterialSet, ShaderController controller);
    void onUnsetMaterial();
    void setup(ShaderController controller);
}
