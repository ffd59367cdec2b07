/*
 * Sphere shape whose sizes are passed to WWSimpleShape as full extents.
 */
package com.dralevia.myworld.model;

/**
 * A sphere shape.
 */
public class WWSphere extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWSphere() {
	}

	public WWSphere(float sizeX, float sizeY, float sizeZ) {
		super(sizeX, sizeY, sizeZ);
	}
}
