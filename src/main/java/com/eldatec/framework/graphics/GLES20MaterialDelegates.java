/*
 * Registers material renderers, each with a shader compiled from its sources, under a MaterialType
 * whose value is the registration index, and applies materials while changing as little GL state
 * as possible. setMaterial switches renderer and shader only on the first call or when the
 * material type changes, and notifies renderers only when the material itself differs from the
 * current copy: onUnsetMaterial on the old renderer, then onSetMaterial with the new and previous
 * materials. deleteAllMaterials forgets every registration and resets both materials, but deletes
 * no shader.
 */
package com.eldatec.framework.graphics;

import android.util.SparseArray;

class GLES20MaterialDelegates {
	private final SparseArray<MaterialRenderer> materialRenderersArray = new SparseArray<MaterialRenderer>();
	private final SparseArray<Shader> materialTypeShaderMap = new SparseArray<Shader>();
	/**
	 * Both materials are owned copies that are changed through set() and never replaced;
	 * getMaterial hands out a copy of the current one.
	 */
	private Material currentMaterial = new Material();
	private Material lastMaterial = new Material();
	private MaterialRenderer currentMaterialRenderer;
	private GLES20ShaderDelegates shaderManager;

	public GLES20MaterialDelegates(GLES20ShaderDelegates shaderManager) {
		if (shaderManager == null)
			throw new IllegalArgumentException("null");

		this.shaderManager = shaderManager;
	}

	public MaterialType addMaterialRenderer(MaterialRenderer matRenderer) {
		if (matRenderer == null)
			throw new IllegalArgumentException("null");

		// find existing renderer
		MaterialRenderer mr;
		MaterialType type;
		int numMaterials = materialRenderersArray.size();
		// Renderers with identical vertex and fragment sources share one type; keys are 0, 1, 2 in
		// registration order, so the index found equals the key.
		for (int i = 0; i < numMaterials; i++) {
			mr = materialRenderersArray.valueAt(i);
			if (mr.getVertexShaderSource().equals(
					matRenderer.getVertexShaderSource())
					&& mr.getFragmentShaderSource().equals(
							matRenderer.getFragmentShaderSource())) {
				return new MaterialType(materialRenderersArray.indexOfValue(mr));
			}
		}

		// create new renderer if not found one
		type = new MaterialType(materialRenderersArray.size());

		// createShader returns null when compiling or linking fails; the renderer is then not
		// registered.
		Shader newShader = shaderManager.createShader(
				matRenderer.getVertexShaderSource(),
				matRenderer.getFragmentShaderSource(),
				matRenderer.createAttributesBindMap(),
				matRenderer.getMVPUniformName());
		// Nothing has been appended yet, so a failed shader leaves both maps unchanged.
		if (newShader == null)
			throw new IllegalStateException("shader not created");
		// Both maps use the same key, e.g. the third renderer registered goes under 2 in each.
		materialRenderersArray.append(type.getTypeValue(), matRenderer);
		materialTypeShaderMap.append(type.getTypeValue(), newShader);
		matRenderer.setup(newShader.getController());

		return type;
	}

	public Material getMaterial() {
		Material material = new Material();
		material.set(currentMaterial);
		return material;
	}

	public MaterialRenderer getMaterialRenderer(MaterialType type) {
		if (type == null)
			throw new IllegalArgumentException("null");

		return materialRenderersArray.get(type.getTypeValue());
	}

	public void setMaterial(Material material) {
		if (material == null)
			throw new IllegalArgumentException("null");

		boolean mustChangeMaterial = !currentMaterial.equals(material);
		boolean mustChangeMaterialRenderer = false;
		// With no renderer chosen yet, the renderer is always set, even when the material equals
		// the default and no onSetMaterial follows.
		if (currentMaterialRenderer == null)
			mustChangeMaterialRenderer = true;
		else if (!currentMaterial.getType().equals(material.getType()))
			mustChangeMaterialRenderer = true;

		if (mustChangeMaterial) {
			if (currentMaterialRenderer != null)
				currentMaterialRenderer.onUnsetMaterial();
			currentMaterial.set(material);
		}

		Shader shader = null;
		// Read after set(), so this is the new type when the material changed.
		int typeValue = currentMaterial.getType().getTypeValue();
		if (mustChangeMaterialRenderer) {
			currentMaterialRenderer = materialRenderersArray.get(typeValue);
			shader = materialTypeShaderMap.get(typeValue);
			// useShader marks the shader active, which the controller's uniform setters require.
			shaderManager.useShader(shader);
		}

		if (mustChangeMaterial) {
			// A change within the same type skipped the lookup above.
			if (shader == null)
				shader = materialTypeShaderMap.get(typeValue);

			currentMaterialRenderer.onSetMaterial(currentMaterial,
					lastMaterial, shader.getController());
			// lastMaterial now holds what the renderer was last set with, for the next
			// onSetMaterial.
			lastMaterial.set(currentMaterial);
		}
	}

	public void deleteAllMaterials() {
		materialRenderersArray.clear();
		materialTypeShaderMap.clear();
		currentMaterialRenderer = null;
		currentMaterial.set(new Material());
		lastMaterial.set(new Material());
	}
}
