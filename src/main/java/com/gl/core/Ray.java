package com.gl.core;

/**
 * A ray given by its origin and its unit direction.
 */
public class Ray {
	public final Vector3 origin;
	public final Vector3 direction;

	/**
	 * Both references are stored as given; direction is not normalised here.
	 */
	public Ray(Vector3 origin, Vector3 direction) {
		this.origin = origin;
		this.direction = direction;
	}
}
