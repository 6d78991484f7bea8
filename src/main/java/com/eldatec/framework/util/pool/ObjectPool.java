/*
 * Contract shared by the fixed and growing pools: hand out, take back, refill, and swap the
 * handler.
 */
package com.eldatec.framework.util.pool;

public interface ObjectPool<T> {
	
	T acquire();
	
	void release(T obj);
	
	void reset();
	
	void setHandler(PoolHandler<T> handler);
	
}
