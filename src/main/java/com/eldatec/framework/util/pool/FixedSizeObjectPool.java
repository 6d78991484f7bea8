/*
 * A pool holding a fixed number of objects that the handler creates up front; every method is
 * synchronized. acquire pops a free object and resets it through the handler. release pushes any
 * non-null object back. reset drops the free stack and refills it with fresh objects.
 */
package com.eldatec.framework.util.pool;

import java.util.EmptyStackException;
import java.util.Stack;

public class FixedSizeObjectPool<T> implements ObjectPool<T> {

	private final Stack<T> freeObjects;
	private final int numObjects;
	private PoolHandler<T> handler;

	public FixedSizeObjectPool(int size, PoolHandler<T> handler) {
		if(handler == null) {
			throw new IllegalArgumentException("null");
		}
		if(size <= 0) {
			throw new IllegalArgumentException(Integer.toString(size));
		}
		this.freeObjects = new Stack<>();
		this.numObjects = size;
		this.handler = handler;
		reset();
	}

	@Override
	public synchronized T acquire() {
		T obj;
		try {
			// When the pool is exhausted, acquire throws NullPointerException instead of growing.
			obj = freeObjects.pop();
		} catch (EmptyStackException e) {
			throw new NullPointerException();
		}
		if(obj == null) {
			throw new NullPointerException();
		}
		handler.resetObject(obj);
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
		for(int i = 0; i < numObjects; i++) {
			// Objects still handed out are not counted here; releasing them after a reset makes
			// the free stack larger than size.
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
