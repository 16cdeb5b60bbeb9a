package com.gl.core;

/**
 * Ray and triangle intersection tests.
 */
public class Intersector {
	private static final float EPSILON = 1e-7f;

	/**
	 * Tests the ray against each triangle of vertices (x, y, z per vertex, three vertices per
	 * triangle). Returns true when any is hit; when intersection is not null the nearest hit point
	 * is written into it.
	 */
	public static boolean intersectRayTriangles(Ray ray, float[] vertices, Vector3 intersection) {
		float nearest = Float.MAX_VALUE;
		boolean hit = false;
		// Trailing values short of a whole triangle are skipped.
		for (int i = 0; i + 9 <= vertices.length; i += 9) {
			float t = intersectRayTriangle(ray, vertices, i);
			// On equal distances the earlier triangle is kept.
			if (t >= 0 && t < nearest) {
				nearest = t;
				hit = true;
			}
		}
		if (hit && intersection != null) {
			intersection.set(ray.origin.x + ray.direction.x * nearest,
					ray.origin.y + ray.direction.y * nearest,
					ray.origin.z + ray.direction.z * nearest);
		}
		return hit;
	}

	/**
	 * Moller-Trumbore test of the triangle starting at index i; returns the distance along the ray,
	 * or -1 when it misses.
	 */
	private static float intersectRayTriangle(Ray ray, float[] v, int i) {
		float e1x = v[i + 3] - v[i], e1y = v[i + 4] - v[i + 1], e1z = v[i + 5] - v[i + 2];
		float e2x = v[i + 6] - v[i], e2y = v[i + 7] - v[i + 1], e2z = v[i + 8] - v[i + 2];
		Vector3 d = ray.direction;
		// p = d x e2
		float px = d.y * e2z - d.z * e2y;
		float py = d.z * e2x - d.x * e2z;
		float pz = d.x * e2y - d.y * e2x;
		float det = e1x * px + e1y * py + e1z * pz;
		// A determinant near 0 means the ray runs parallel to the triangle's plane.
		if (det > -EPSILON && det < EPSILON)
			return -1;
		float invDet = 1f / det;
		float sx = ray.origin.x - v[i], sy = ray.origin.y - v[i + 1], sz = ray.origin.z - v[i + 2];
		float u = (sx * px + sy * py + sz * pz) * invDet;
		if (u < 0 || u > 1)
			return -1;
		// q = s x e1
		float qx = sy * e1z - sz * e1y;
		float qy = sz * e1x - sx * e1z;
		float qz = sx * e1y - sy * e1x;
		float w = (d.x * qx + d.y * qy + d.z * qz) * invDet;
		// u and w are barycentric coordinates; the hit lies inside when both are at least 0 and
		// their sum is at most 1.
		if (w < 0 || u + w > 1)
			return -1;
		float t = (e2x * qx + e2y * qy + e2z * qz) * invDet;
		// Hits behind the ray's origin count as misses.
		return t >= 0 ? t : -1;
	}
}
