package com.eldatec.framework.graphics;

public class Color {
  /**
   * Four float components at 4 bytes each is 4 * 4 = 16.
   */
  static private final int sizeBytes = 16;
  private float[] components;

  /**
   * Clamps to [0, 1], so for example 1.5 becomes 1 and -0.2 becomes 0. NaN fails both comparisons
   * and is returned unchanged.
   */
  static private float formatValue(float v) {
    if (v > 1.0f) {
      v = 1.0f;
    } else if (v < 0.0f) {
      v = 0.0f;
    }
    return v;
  }

  /**
	 * Constructor
	 * Initializes to 1, 1, 1, 1 (white)
	 */
  public Color() {
    components = new float[] { 1, 1, 1, 1 };
  }

  /**
	 * Constructor
	 * 
	 * @param c
	 *            color to copy elements from
	 */
  public Color(Color c) {
    // No clamping here, since the source's components are already in range.
    components = new float[] { c.components[0], c.components[1],
        c.components[2], c.components[3] };
  }

  /**
	 * Constructor
	 * Alpha component is initialized to 1 (opaque).
	 * @param r red component of the color
	 * @param g green component of the color
	 * @param b blue component of the color
	 */
  public Color(float r, float g, float b) {
    components = new float[] { formatValue(r), formatValue(g),
        formatValue(b), 1 };
  }

  /**
	 * Constructor
	 * 
	 * @param r
	 *            red component of the color
	 * @param g
	 *            green component of the color
	 * @param b
	 *            blue component of the color
	 * @param a
	 *            alpha component of the color
	 */
  public Color(float r, float g, float b, float a) {
    components = new float[] { formatValue(r), formatValue(g),
        formatValue(b), formatValue(a) };
  }

  /** Alpha component */
  public float getA() {
    return components[3];
  }

  /** Blue component */
  public float getB() {
    return components[2];
  }

  /** Green component */
  public float getG() {
    return components[1];
  }

  /** Red component */
  public float getR() {
    return components[0];
  }

  /** Array with RGBA components of this color. */
  public float[] getRGBA() {
    // Returns the internal array, not a copy. Writes through it change this color and skip
    // clamping.
    return components;
  }

  /**
	 * Set All components, copying them from another color.
	 * 
	 * @param c
	 *            use this color to set the components.
	 */
  public void set(Color c) {
    components[0] = c.components[0];
    components[1] = c.components[1];
    components[2] = c.components[2];
    components[3] = c.components[3];
  }

  /**
	 * Set RGB components.
	 * Values are saturated up to a maximum of 1 and down to minimum of 0.
	 * Alpha component is initialized to 1 (opaque).
	 * 
	 * @param r
	 *            red component
	 * @param g
	 *            green component
	 * @param b
	 *            blue component
	 */
  public void set(float r, float g, float b) {
    components[0] = formatValue(r);
    components[1] = formatValue(g);
    components[2] = formatValue(b);
    components[3] = 1;
  }

  /**
	 * Set RGBA components.
	 * Values are saturated up to a maximum of 1 and down to minimum of 0
	 * 
	 * @param r
	 *            red component
	 * @param g
	 *            green component
	 * @param b
	 *            blue component
	 * @param a
	 *            alpha component
	 */
  public void set(float r, float g, float b, float a) {
    components[0] = formatValue(r);
    components[1] = formatValue(g);
    components[2] = formatValue(b);
    components[3] = formatValue(a);
  }

  /**
	 * Set RGB bytes components.
	 * Alpha component is initialized to 1 (opaque).
	 * @param r
	 *            Red component
	 * @param g
	 *            Green component
	 * @param b
	 *            Blue component
	 */
  public void set(byte r, byte g, byte b) {
    // The mask turns the signed byte into 0..255 before scaling. For example, (byte)-1 gives
    // 255/255 = 1.0 and (byte)0x80 gives 128/255, about 0.502.
    components[0] = formatValue((r & 0xFF) / 255f);
    components[1] = formatValue((g & 0xFF) / 255f);
    components[2] = formatValue((b & 0xFF) / 255f);
    components[3] = 1;
  }

  /**
	 * Set RGBA bytes components.
	 * @param r
	 *            Red component
	 * @param g
	 *            Green component
	 * @param b
	 *            Blue component
	 * @param a
	 *            Alpha component
	 */
  public void set(byte r, byte g, byte b, byte a) {
    components[0] = formatValue((r & 0xFF) / 255f);
    components[1] = formatValue((g & 0xFF) / 255f);
    components[2] = formatValue((b & 0xFF) / 255f);
    components[3] = formatValue((a & 0xFF) / 255f);
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this != o) {
      if (!(o instanceof Color)) {
        result = false;
      } else {
        Color c = (Color)o;
        // Exact float comparison, so colors that differ only by rounding are unequal.
        if (components[0] != c.components[0] 
        	|| components[1] != c.components[1]	
        	|| components[2] != c.components[2] 
        	|| components[3] != c.components[3]) {
          result = false;
        }
      }
    }
    return result;
  }

  static public int getSizeBytes() {
    return sizeBytes;
  }
}
