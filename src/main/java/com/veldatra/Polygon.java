package com.veldatra;

/**
 * A closed polygon given as x,y pairs, used to hit-test touches on rotated items.
 */
public class Polygon {

	private final float[] xyPairs;

	/**
	 * xyPairs holds x0, y0, x1, y1 and so on. A trailing odd value is ignored.
	 */
	public Polygon(float[] xyPairs) {
		// Callers reuse their vertex array, so the polygon keeps its own copy.
		this.xyPairs = xyPairs.clone();
	}

	/**
	 * Even-odd rule: counts the edges a ray from the point to the right crosses; an odd count
	 * means inside.
	 */
	public boolean contains(int x, int y) {
		boolean inside = false;
		int n = xyPairs.length / 2;
		// j trails i and starts at the last vertex, so the last edge closes the polygon. Fewer
		// than three points are never inside.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			float xi = xyPairs[2 * i];
			float yi = xyPairs[2 * i + 1];
			float xj = xyPairs[2 * j];
			float yj = xyPairs[2 * j + 1];
			// Only edges that straddle y pass, so yj - yi is never 0 in the division below.
			if ((yi > y) != (yj > y)
					&& x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}
}
