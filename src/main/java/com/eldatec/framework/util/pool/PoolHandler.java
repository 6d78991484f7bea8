/*
 * Creates objects for a pool and prepares a reused object before acquire returns it.
 */
package com.eldatec.framework.util.pool;

public interface PoolHandler<T> {

	T newObject();
	
	void resetObject(T obj);

}
