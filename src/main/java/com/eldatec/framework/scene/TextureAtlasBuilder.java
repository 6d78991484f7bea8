/*
 * Collects named regions of one texture as SubTexture entries and wraps the map in a TextureAtlas.
 * addSubTexture returns the builder for chaining, and a repeated name replaces the earlier entry.
 */
package com.eldatec.framework.scene;

import com.eldatec.framework.graphics.SubTexture;
import com.eldatec.framework.graphics.Texture;
import com.eldatec.framework.graphics.TextureCoords;

import java.util.HashMap;

public class TextureAtlasBuilder {

	private HashMap<String, SubTexture> subTexturesMap;
	private final Texture texture;
	
	public TextureAtlasBuilder(Texture texture) {
		subTexturesMap = new HashMap<String, SubTexture>();
		if(texture == null) 
		{
			throw new IllegalArgumentException("null");
		}
		this.texture = texture;
	}
	
	public TextureAtlasBuilder addSubTexture(String name, TextureCoords coords) 
	{
		subTexturesMap.put(name, new SubTexture(texture, coords));
		return this;
	}
	
	public TextureAtlas build() {
		// The atlas receives this same map, so entries added after build also appear in it.
		return new TextureAtlas(subTexturesMap);
	}
	
}
