/*
 * Tells an object pool how to create Vector2D instances and how to zero them for reuse.
 */
package com.cyrator.infection.free;

import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.util.pool.PoolHandler;

public class Vector2DPoolHandler implements PoolHandler<Vector2D>{

	@Override
	public Vector2D newObject() {
		return new Vector2D();
	}

	@Override
	public void resetObject(Vector2D vector) {
		vector.set(0.0f, 0.0f);
	}

}
