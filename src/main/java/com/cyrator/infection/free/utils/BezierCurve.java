/*
 * Evaluates a cubic Bezier curve at a parameter, from four Vector2D points.
 */
package com.cyrator.infection.free.utils;

import com.eldatec.framework.math.Vector2D;

/**
 * Cubic Bezier curve from p0 to p3, bent by the control points c1 and c2.
 */
public class BezierCurve {

	private Vector2D p0, c1, c2, p3;

	/**
	 * The points are kept by reference, so they must not change while the curve is in use.
	 */
	public BezierCurve(Vector2D p0, Vector2D c1, Vector2D c2, Vector2D p3) {
		this.p0 = p0;
		this.c1 = c1;
		this.c2 = c2;
		this.p3 = p3;
	}

	/**
	 * @param t 0 gives p0 and 1 gives p3
	 * @return a new vector on each call
	 */
	public Vector2D getPosition(float t) {
		float u = 1 - t;
		// Bernstein weights, which sum to (u + t)^3 = 1; at t = 0.5 they are 0.125, 0.375, 0.375
		// and 0.125.
		float b0 = u * u * u, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
		return new Vector2D(b0 * p0.x + b1 * c1.x + b2 * c2.x + b3 * p3.x,
				b0 * p0.y + b1 * c1.y + b2 * c2.y + b3 * p3.y);
	}
}
