/*
 * Torus shape with only a default constructor; settings come from WWSimpleShape.
 */
package com.dralevia.myworld.model;

/**
 * A torus shape.
 */
public class WWTorus extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWTorus() {
	}
}
