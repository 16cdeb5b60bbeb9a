package com.gl.core;

import java.util.Random;

/**
 * Small math helpers.
 */
public class MathUtils {
	private static final Random random = new Random();

	/** Returns a random value from min (inclusive) to max (exclusive). */
	public static float random(float min, float max) {
		// Returns min when max equals min; all callers share one Random.
		return min + random.nextFloat() * (max - min);
	}
}
