package com.eldatec.remoteconfig;

/**
 * Exception to throw when {@link ConfigItem} retrieval fails
 * 
 */
public class UndefinedConfigItemException extends java.lang.RuntimeException {

	/**
	 * Unchecked, so read methods need no throws clause. Thrown when the name was never registered.
	 */
	private static final long serialVersionUID = 1L;
}
