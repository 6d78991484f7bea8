package com.eldatec.framework.graphics;

/**
 * Types of GL blend.
 */
public enum BlendType {
  /** None */
  NONE,
  /** Additive blend */
  ADDITIVE,
  /** Modulative blend */
  MULTIPLICATIVE,
  /** Mixes depending on alpha component of the color */
  INTERPOLATIVE
}
