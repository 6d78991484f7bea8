package com.eldatec.framework.graphics;

/**
 * Maps predefined attribute types to OpenGL indexes.
 */
class AttributeBindMap {
  /**
   * Indexed by AttributeType.ordinal(). -1 marks an unused type and a null name marks no
   * attribute.
   */
  private int[] attrLocations = new int[AttributeType.values().length];
  private String[] attrNames = new String[AttributeType.values().length];
  private int nextLocationIndex = 0;

  public AttributeBindMap() {
    for (int i = 0; i < attrLocations.length; ++i) {
        attrLocations[i] = -1;
    }
  }

  /**
	 * @return OpenGL location (index) for a certain AttributeType. -1 if no
	 * attribute is defined with that type.
	 */
  public int getAttributeLocation(AttributeType type) {
    return attrLocations[type.ordinal()];
  }

  /**
	 * @return name it was given to an attribute to be used by the shader for
	 * certain type. null if there is not an attribute for that type.
	 */
  public String getAttributeName(AttributeType type) {
    return attrNames[type.ordinal()];
  }

  /**
	 * Adds an attribute to the map
	 * @param name
	 * @param type
	 * @return OpenGL location (index) for the new attribute.
	 */
  public int addAttribute(String name, AttributeType type) {
    // Locations follow call order from 0. For example, VERTEX then COLOR gives 0 and 1, and
    // TEXCOORD_1 stays -1. Adding a type twice gives it a new location.
    attrLocations[type.ordinal()] = nextLocationIndex++;
    attrNames[type.ordinal()] = name;
    return getAttributeLocation(type);
  }
}
