/*
 * A synchronized pool that starts with initialSize handler-made objects and grows on demand.
 * acquire pops and resets a free object. When none remain, it creates a new, unreset object and
 * counts it. release pushes back any non-null object. reset refills the free stack to the current
 * count, so growth survives resets.
 */
package com.eldatec.framework.util.pool;

import java.util.EmptyStackException;
import java.util.Stack;

public class VariableSizeObjectPool<T> implements ObjectPool<T> {
	
	private final Stack<T> freeObjects;
	private final int initialNumObjects;
	private int currentNumObjects;
	private PoolHandler<T> handler;
	
	public VariableSizeObjectPool(int initialSize, PoolHandler<T> handler) {
		if(handler == null) {
			throw new IllegalArgumentException("null");
		}
		// Zero is allowed, in which case the first acquire creates an object.
		if(initialSize < 0) {
			throw new IllegalArgumentException(Integer.toString(initialSize));
		}
		this.freeObjects = new Stack<>();
		this.initialNumObjects = initialSize;
		this.currentNumObjects = initialNumObjects;
		this.handler = handler;
		reset();
	}
	
	@Override
	public synchronized T acquire() {
		T obj;
		try {
			obj = freeObjects.pop();
			handler.resetObject(obj);
		} catch (EmptyStackException e) {
			obj = handler.newObject();
			// The count only rises. With initialSize 2, a third acquire without release raises it
			// to 3, and a later reset creates three fresh objects.
			currentNumObjects++;
		}
		return obj;
	}
	
	@Override
	public synchronized void release(T obj) {
		if(obj != null) {
			freeObjects.push(obj);
		}
	}
	
	@Override
	public synchronized void reset() {
		freeObjects.clear();
		for(int i = 0; i < currentNumObjects; i++) {
			freeObjects.add(handler.newObject());
		}
	}

	@Override
	public synchronized void setHandler(PoolHandler<T> handler) {
		if(handler == null) {
			throw new IllegalArgumentException("null");
		}
		this.handler = handler;
	}

}
