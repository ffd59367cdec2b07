/*
 * Mutable float vector whose changing methods return this for chaining, while clone gives an
 * independent copy.
 */
package com.dralevia.myworld.model;

import java.io.Serializable;

/**
 * A 3D vector. add, subtract, scale and normalize change this vector and return it.
 */
public class WWVector implements Serializable, Cloneable {
	static final long serialVersionUID = 1L;

	public float x, y, z;

	public WWVector() {
	}

	public WWVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public WWVector set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public WWVector add(float dx, float dy, float dz) {
		return set(x + dx, y + dy, z + dz);
	}

	public WWVector add(WWVector v) {
		return add(v.x, v.y, v.z);
	}

	public WWVector subtract(WWVector v) {
		// Adds the negated components, changing this vector in place.
		return add(-v.x, -v.y, -v.z);
	}

	public WWVector scale(float s) {
		return set(x * s, y * s, z * s);
	}

	/**
	 * Scales each axis by its own factor.
	 */
	public WWVector scale(float sx, float sy, float sz) {
		return set(x * sx, y * sy, z * sz);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Makes this a unit vector; a zero vector stays zero.
	 */
	public WWVector normalize() {
		float l = length();
		// Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0); the zero check avoids
		// dividing by zero.
		return l == 0 ? this : scale(1 / l);
	}

	public float dot(WWVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	@Override
	public WWVector clone() {
		// A new instance with the same components, not Object.clone.
		return new WWVector(x, y, z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
