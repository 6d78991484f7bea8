/*
 * Looks up named sub-textures in a map supplied by TextureAtlasBuilder; unknown names give null.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.SubTexture;

import java.util.HashMap;

public class TextureAtlas {

	private final HashMap<String, SubTexture> subTexturesMap;
	
	TextureAtlas(HashMap<String, SubTexture> subTexturesMap) 
	{
		this.subTexturesMap = subTexturesMap;
	}
	
	public SubTexture getSubTexture(String name) 
	{
		return subTexturesMap.get(name);
	}
	
}
