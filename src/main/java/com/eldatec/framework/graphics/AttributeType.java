package com.eldatec.framework.graphics;

/**
 * AttributeType enumerates all attribute types built-in shaders need to
 * supply vertex information to the GL pipeline.
 *
 */
enum AttributeType {
  /** Position of vertex */
  VERTEX,
  /** Vertex color (RGBA) */
  COLOR,
  /** Texture coordinates level 0 (UV) */
  TEXCOORD_0,
  /** Texture coordinates level 1 (UV) */
  TEXCOORD_1
}
