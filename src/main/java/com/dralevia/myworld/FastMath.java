package com.dralevia.myworld;

/**
 * Small math helpers used by the worlds. Angles passed to sin and cos are in radians.
 */
public class FastMath {

	public static float random(float min, float max) {
		// From min up to but not including max, since Math.random() is below 1.
		return min + (float) Math.random() * (max - min);
	}

	/**
	 * A random value from min up to max in whole steps from min.
	 */
	public static float random(float min, float max, float step) {
		// Truncating to int gives whole steps from min, never reaching max: min 0, max 1, step
		// 0.25 gives 0, 0.25, 0.5 or 0.75.
		return min + step * (int) (Math.random() * (max - min) / step);
	}

	public static float min(float a, float b) {
		return a < b ? a : b;
	}

	public static float max(float a, float b) {
		return a > b ? a : b;
	}

	public static float abs(float a) {
		return a < 0 ? -a : a;
	}

	public static float sign(float a) {
		return a < 0 ? -1 : a > 0 ? 1 : 0;
	}

	public static float sin(float a) {
		return (float) Math.sin(a);
	}

	public static float cos(float a) {
		return (float) Math.cos(a);
	}
}
