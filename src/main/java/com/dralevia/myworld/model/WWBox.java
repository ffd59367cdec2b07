/*
 * Box shape with only constructors; its outline settings come from WWSimpleShape.
 */
package com.dralevia.myworld.model;

/**
 * A box shape.
 */
public class WWBox extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWBox() {
	}

	public WWBox(float sizeX, float sizeY, float sizeZ) {
		super(sizeX, sizeY, sizeZ);
	}
}
