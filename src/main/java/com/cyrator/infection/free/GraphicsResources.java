/*
 * Declares an empty class with no fields or methods.
 */
package com.cyrator.infection.free;

public class GraphicsResources {
}
