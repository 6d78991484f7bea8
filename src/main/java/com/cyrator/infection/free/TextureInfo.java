/*
 * Holds where one sprite frame sits inside a larger container texture, in pixels, and turns that
 * placement into normalized texture coordinates at construction. Every field is set only through
 * private setters called from the constructor, and the TextureCoords are computed once there from
 * the frame origin, frame size and container size. When the frame lies inside the container, each
 * corner component falls between 0 and 1.
 */
package com.cyrator.infection.free;

import com.eldatec.framework.graphics.TextureCoords;
import com.eldatec.framework.math.Vector2D;

public class TextureInfo {

	private String fileName;
	private Vector2D frameSize;
	private Vector2D frameOrigin;
	private Vector2D spriteSourceOrigin;
	private Vector2D spriteSourceSize;
	private boolean rotated;
	private TextureCoords textureCoords;
	private Vector2D containerTextureSize;
	
	/**
	 * containerTextureSize needs nonzero x and y, because every corner is the frame's pixel
	 * position divided by the container width or height.
	 */
	public TextureInfo (String fileName, Vector2D frameOrigin, Vector2D frameSize, Vector2D spriteSourceOrigin, Vector2D spriteSourceSize, boolean rotated, Vector2D containerTextureSize) {
		setFileName(fileName);
    	setFrameOrigin(frameOrigin);
    	setFrameSize(frameSize);
    	setSpriteSourceOrigin(spriteSourceOrigin);
    	setSpriteSourceSize(spriteSourceSize);
    	setRotated(rotated);
    	setContainerTextureSize(containerTextureSize);
    	
		//Calculate the corner texture coordinates.
	    Vector2D topLeftCorner = new Vector2D(frameOrigin.x / containerTextureSize.x, (frameOrigin.y + frameSize.y)/containerTextureSize.y);
	    Vector2D topRightCorner = new Vector2D((frameOrigin.x + frameSize.x) / containerTextureSize.x, (frameOrigin.y + frameSize.y)/containerTextureSize.y);
	    // Example: frame origin (64, 32), size (32, 16), container 256×128 gives bottom-left
	    // (0.25, 0.25) and top-right (96/256, 48/128) = (0.375, 0.375); the top corners use origin
	    // y plus height.
	    Vector2D bottomLeftCorner = new Vector2D(frameOrigin.x / containerTextureSize.x, frameOrigin.y / containerTextureSize.y);
	    Vector2D bottomRightCorner = new Vector2D((frameOrigin.x + frameSize.x)/containerTextureSize.x, frameOrigin.y / containerTextureSize.y);
	    
	    //Rotated frames are stored turned in the container texture, so width and height swap and the corners are remapped.
	    if (isRotated()) {  	
	    	// The same frame rotated gives top-left (0.25, 0.25), top-right (0.25, 64/128 = 0.5),
	    	// bottom-left (80/256 = 0.3125, 0.25) and bottom-right (0.3125, 0.5), since height now
	    	// runs along x and width along y.
	    	topLeftCorner.set(frameOrigin.x / containerTextureSize.x, frameOrigin.y / containerTextureSize.y);
	    	topRightCorner.set(frameOrigin.x / containerTextureSize.x, (frameOrigin.y + frameSize.x)/containerTextureSize.y);
	    	bottomLeftCorner.set((frameOrigin.x + frameSize.y)/containerTextureSize.x, frameOrigin.y / containerTextureSize.y);
	    	bottomRightCorner.set((frameOrigin.x + frameSize.y)/containerTextureSize.x, (frameOrigin.y + frameSize.x)/containerTextureSize.y);      	
	    }
	    
		setTextureCoords(new TextureCoords(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner));
	}
	
	public String getFileName() {
		return fileName;
	}
	private void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Vector2D getFrameOrigin() {
		return frameOrigin;
	}
	private void setFrameOrigin(Vector2D frameOrigin) {
		this.frameOrigin = frameOrigin;
	}
	public Vector2D getFrameSize() {
		return frameSize;
	}
	private void setFrameSize(Vector2D frameSize) {
		this.frameSize = frameSize;
	}
	public Vector2D getSpriteSourceOrigin() {
		return spriteSourceOrigin;
	}
	private void setSpriteSourceOrigin(Vector2D spriteSourceOrigin) {
		this.spriteSourceOrigin = spriteSourceOrigin;
	}
	public boolean isRotated() {
		return rotated;
	}
	private void setRotated(boolean rotated) {
		this.rotated = rotated;
	}
	/**
	 * Computed only in the constructor, so later changes to the vectors returned by the other
	 * getters do not alter these coordinates.
	 */
	public TextureCoords getTextureCoords() {
		return textureCoords;
	}
	private void setTextureCoords(TextureCoords textureCoords) {
		this.textureCoords = textureCoords;
	}
	public Vector2D getContainerTextureSize() {
		return containerTextureSize;
	}
	private void setContainerTextureSize(Vector2D containerTextureSize) {
		this.containerTextureSize = containerTextureSize;
	}
	public Vector2D getSpriteSourceSize() {
		return spriteSourceSize;
	}
	private void setSpriteSourceSize(Vector2D spriteSourceSize) {
		this.spriteSourceSize = spriteSourceSize;
	}
	
	
}
