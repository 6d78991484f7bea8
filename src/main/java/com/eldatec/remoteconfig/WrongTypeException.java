package com.eldatec.remoteconfig;

/**
 * Exception to throw when a config item is read as the wrong type
 * 
 */
public class WrongTypeException extends java.lang.RuntimeException {
	
	/**
	 * Unchecked. Thrown when the registered type differs from the type the read method expects.
	 */
	private static final long serialVersionUID = 1L;
}
