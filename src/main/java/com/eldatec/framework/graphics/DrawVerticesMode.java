package com.eldatec.framework.graphics;

/**
 * The type of topological relation of the vertices to be drawn.
 */
public enum DrawVerticesMode {
	LIST, STRIP, FAN
}
