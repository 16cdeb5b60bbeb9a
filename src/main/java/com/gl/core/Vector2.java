package com.gl.core;

/**
 * A two-component float vector.
 */
public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/** Scales this vector in place to unit length; a zero vector stays zero. */
	public Vector2 nor() {
		// For example, (3, 4) has length 5 and becomes (0.6, 0.8).
		float len = (float) Math.sqrt(x * x + y * y);
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}
}
